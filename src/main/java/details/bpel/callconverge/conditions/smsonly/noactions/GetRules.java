/*
 * Mock rules service for the smsonly noactions case. Its constructor names the service in a
 * convergeruling namespace that differs from the smsaction mocks. It then adds one getRules
 * operation that pairs the noactions request and response resources under the endpoint's name.
 */
package details.bpel.callconverge.conditions.smsonly.noactions;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {
    public GetRules(ProviderEndpoint pep) throws Exception{
        super(pep);
        setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));

        // Runs after super(pep), because the operation is built from the endpoint that call
        // stores.
        getRules();
    }

    private void getRules() throws Exception {
        File in = new File("./src/test/resources/details/bpel/callconverge/conditions/smsonly/test/noactions/getRulesRequest.xml");
        File out = new File("./src/test/resources/details/bpel/callconverge/conditions/smsonly/test/noactions/getRulesResponse.xml");
        // Files in and out are matched to the getRulesRequest and getRulesResponse message names;
        // the last two arguments are null.
        Operation getRules = MockServiceBuilder.buildOperation(this,
                "http://www.orange.com/ilab/uk/lsaa/convergeruling",
                "getRules",
                "convergeruling",
                this.getProviderEndpoint().getName(),
                in,
                "getRulesRequest",
                out,
                "getRulesResponse",
                null,
                null);

        // The single operation added here is the one the test reads at index 0.
        addOperation(getRules);
    }
}
