/*
 * Mock rules service for the address book list scenario. Its constructor names the service with
 * the convergeruling QName and registers one getRules operation built by MockServiceBuilder. That
 * operation is built from this scenario's request and response files, so the endpoint created from
 * this class answers the process's rules call and records successful invocations.
 */
package soa.bpel.callconverge.rules.addressbooklist;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {

  
    public GetRules(ProviderEndpoint pep) throws Exception {
        super(pep);
        setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));
        getRules();
    }
    

    /**
     * Adds exactly one operation, which the test reaches with get(0). The file paths are relative
     * to the working directory, so the test must run from the project root to find them.
     */
    private void getRules() throws Exception {
        final File in = new File(
                "./src/test/resources/soa/bpel/callconverge/test/rules/addressbooklist/getRulesRequest.xml");
        final File out = new File(
                "./src/test/resources/soa/bpel/callconverge/test/rules/addressbooklist/getRulesResponse.xml");

        Operation getRules = MockServiceBuilder.buildOperation(
                this,
                "http://www.orange.com/ilab/uk/lsaa/convergeruling",
                "getRules",
                "convergeruling",
                getProviderEndpoint().getName(),
                in,
                "getRulesRequest",
                out,
                "getRulesResponse",
                null,
                null
                );
        addOperation(getRules);
    }

}
