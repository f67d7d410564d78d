/*
 * Mock rules partner for the false case, built like GetPresence: it names itself convergeruling in
 * the ruling namespace and registers one operation, getRules, read from request and reply files in
 * the false test directory.
 */
package details.bpel.callconverge.conditions.testpresence.cfalse;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {

    public GetRules(final ProviderEndpoint pep) throws Exception {
        super(pep);
        setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));
        getRules();
    }

    private void getRules() throws Exception {
        // Both files are parsed at construction, so a missing or malformed file makes the
        // constructor throw rather than the later call.
        final File in = new File("./src/test/resources/details/bpel/callconverge/conditions/testpresence/test/false/getRulesRequest.xml");
        final File out = new File("./src/test/resources/details/bpel/callconverge/conditions/testpresence/test/false/getRulesResponse.xml");

        // A reply file and no fault file yield an in-out operation with a null fault; the endpoint
        // name is taken from the endpoint this service was built for.
        final Operation getRules = MockServiceBuilder.buildOperation(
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
                null);
        addOperation(getRules);
    }
}
