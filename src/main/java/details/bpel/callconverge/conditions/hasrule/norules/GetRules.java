/*
 * Mock rules provider for the hasrules/norules case. Created by the environment for the
 * convergerulingSOAP endpoint, it names itself convergeruling and registers a single getRules
 * operation. That operation is answered from the getRulesRequest and getRulesResponse XML files in
 * the norules test folder.
 */
package details.bpel.callconverge.conditions.hasrule.norules;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {

    /**
     * Takes the endpoint it is bound to; the test passes this class, not an instance, to the
     * environment.
     */
    public GetRules(ProviderEndpoint pep) throws Exception {
        super(pep);
        
        // sets the service name
        setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));
        
        // creates the operations for this service
        getRules();
    }
    
    /**
     * Called from the constructor after super(pep), so the endpoint name read here is available.
     */
    private void getRules() throws Exception {
       
        File in =  new File ("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/norules/getRulesRequest.xml");
        File out = new File ("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/norules/getRulesResponse.xml");
        
        Operation getRules = MockServiceBuilder.buildOperation(this, "http://www.orange.com/ilab/uk/lsaa/convergeruling", "getRules", "convergeruling", getProviderEndpoint().getName(), in, "getRulesRequest", out, "getRulesResponse", null, null);
        // This is the only operation added, which is why the test reads it at index 0.
        addOperation(getRules);
    }
}
