/*
 * Mock rules partner for the addressbookall test; it mirrors the rules mock of the false case but
 * reads its request and reply from the addressbookall directory.
 */
package soa.bpel.callconverge.rules.addressbookall;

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
        // The operation is built and added inside the constructor, so the XML files are parsed
        // when the endpoint creates this service, and a bad file fails there.
        getRules();
    }

    private void getRules() throws Exception {
        File in  = new File("./src/test/resources/soa/bpel/callconverge/test/rules/addressbookall/getRulesRequest.xml");
        File out = new File("./src/test/resources/soa/bpel/callconverge/test/rules/addressbookall/getRulesResponse.xml");

        // A reply file is given and the fault is null, so the operation is in-out.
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
