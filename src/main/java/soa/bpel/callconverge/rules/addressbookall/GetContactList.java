/*
 * Mock address-book partner for the addressbookall rules test: it names itself AddressBook in its
 * own namespace and registers a single in-out operation, getContactList, built from request and
 * reply files in the addressbookall test directory.
 */
package soa.bpel.callconverge.rules.addressbookall;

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

    private void getContactList() throws Exception {
        File in  = new File("./src/test/resources/soa/bpel/callconverge/test/rules/addressbookall/getContactListRequest.xml");
        File out = new File("./src/test/resources/soa/bpel/callconverge/test/rules/addressbookall/getContactListResponse.xml");

        // No fault file is given, so the operation is in-out with a null fault; being the only
        // operation added, it is the one the test reads at index 0.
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
