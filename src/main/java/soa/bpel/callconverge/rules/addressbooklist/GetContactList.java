/*
 * Mock address book service for the call convergence test. Its constructor names the service with
 * the AddressBook QName and registers one operation built by MockServiceBuilder. The operation is
 * built from a request file and a response file, so the provider endpoint created from this class
 * can answer the process's getContactList call and count successful invocations.
 */
package soa.bpel.callconverge.rules.addressbooklist;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetContactList extends AbstractServiceImpl implements Service {

  
    public GetContactList(ProviderEndpoint pep) throws Exception {
        super(pep);
        setName(new QName("http://www.example.org/AddressBook/", "AddressBook"));
        getContactList();
    }
    
    /**
     * Builds and registers the only operation of this service. The test reads it back as operation
     * index 0, so adding another operation ahead of it would shift that index. The paths are
     * relative and resolve against the working directory.
     */
    private void getContactList() throws Exception {
        final File in = new File(
                "./src/test/resources/soa/bpel/callconverge/test/rules/addressbooklist/getContactListRequest.xml");
        final File out = new File(
                "./src/test/resources/soa/bpel/callconverge/test/rules/addressbooklist/getContactListResponse.xml");

        Operation getContactList = MockServiceBuilder.buildOperation(
                this,
                "http://www.example.org/AddressBook/",
                "getContactList",
                "AddressBook",
                getProviderEndpoint().getName(),
                in,
                "getContactList",
                out,
                "getContactListResponse",
                null,
                null
                );
        addOperation(getContactList);
    }

}
