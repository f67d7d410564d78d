/*
 * Mock rules service for the SMS-action no-actions case. The test passes this class to
 * createProviderEndpoint, and the constructor receives that endpoint. The constructor names the
 * service and registers a single getRules operation built by MockServiceBuilder. That operation
 * pairs the noactions getRulesRequest.xml fixture with the canned getRulesResponse.xml reply, so
 * every rules call from the process gets the same answer.
 */
package details.bpel.callconverge.conditions.smsaction.noactions;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

/**
 * Only one operation is ever added, which is why the test can read its invocation count at
 * getOperations().get(0).
 */
public class GetRules extends AbstractServiceImpl implements Service {

    /**
     * super(pep) has to run first, because getRules calls getProviderEndpoint().getName() while
     * building the operation.
     */
    public GetRules(ProviderEndpoint pep) throws Exception {
        super(pep);
        // create the service name
        setName(new QName(
                "http://www.carrier.example/ilab/uk/lsaa/convergeruling",
                "convergeruling"));

        // now add operation dynamically
        getRules();
    }

    /**
     * will build the operation 'getRules' dynamically.
     * @throws Exception
     */
    private void getRules() throws Exception {

        // get xml-input file
        File in = new File(
                "./src/test/resources/details/bpel/callconverge/conditions/smsaction/"
                        + "test/noactions/getRulesRequest.xml");

        // get xml-output file
        File out = new File(
                "./src/test/resources/details/bpel/callconverge/conditions/smsaction/"
                        + "test/noactions/getRulesResponse.xml");

        // now build the operation
        Operation getRules = MockServiceBuilder.buildOperation(
                this, "http://www.carrier.example/ilab/uk/lsaa/convergeruling",
                "getRules", "convergeruling", getProviderEndpoint().getName(),
                in, "getRulesRequest", out, "getRulesResponse", null, null);

        // add the operation to the Service
        this.addOperation(getRules);

    }
}
