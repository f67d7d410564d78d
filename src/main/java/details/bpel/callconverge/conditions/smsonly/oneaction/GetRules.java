/*
 * Mock rules provider for the oneaction scenario. Its constructor sets a fixed service QName and
 * then registers one getRules operation, whose request and reply are read from XML files in the
 * oneaction folder. The test in this package counts successful calls on the operation at index 0,
 * which is this one.
 */
package details.bpel.callconverge.conditions.smsonly.oneaction;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {
	
    /**
     * Called with the provider endpoint the environment creates; getRules depends on that endpoint
     * already being stored by super(pep).
     */
    public GetRules(ProviderEndpoint pep) throws Exception {    
        super(pep);
        setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));
        getRules();        
    }
    
    private void getRules() throws Exception {        

        File in = new File("./src/test/resources/details/bpel/callconverge/conditions/smsonly/test/oneaction/getRulesRequest.xml");
        File out = new File("./src/test/resources/details/bpel/callconverge/conditions/smsonly/test/oneaction/getRulesResponse.xml");
        // Builds the operation under the same namespace and local name as the service QName, bound
        // to this provider endpoint's name.
        Operation getRules = MockServiceBuilder.buildOperation(this, 
            "http://www.orange.com/ilab/uk/lsaa/convergeruling", 
            "getRules", "convergeruling", 
             getProviderEndpoint().getName(), 
             in, "getRulesRequest", out, "getRulesResponse", null, null);
        
        // Adding exactly one operation keeps index 0 in the test pointing at getRules.
        addOperation(getRules);              
    }
    
}
