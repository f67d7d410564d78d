/*
 * Mock rules provider for the onerule scenario. Built for a provider endpoint, it takes the
 * convergeruling qualified name and registers one getRules operation whose request and response
 * documents come from the onerule XML files. The test reads the successful-invocation count of
 * this single operation.
 */
package details.bpel.callconverge.conditions.hasrule.onerule;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {

	/**
	 * The name is set and the operation added inside the constructor, so the service is complete
	 * as soon as construction returns.
	 */
	public GetRules(ProviderEndpoint pep) throws Exception {
		super(pep);
		this.setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));
		this.getRules();
	}

	private void getRules() throws Exception {
		// Relative paths, resolved against the working directory.
		File in = new File("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/onerule/getRulesRequest.xml");
		File out = new File("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/onerule/getRulesResponse.xml");
		// The operation is tied to this service, the convergeruling namespace and the provider
		// endpoint's name; the last two arguments are passed as null.
		Operation ruleOp = MockServiceBuilder.buildOperation(this,
				"http://www.orange.com/ilab/uk/lsaa/convergeruling",
				"getRules", "convergeruling", this.getProviderEndpoint().getName(),
				in, "getRulesRequest", out, "getRulesResponse", null, null);
		this.addOperation(ruleOp);		
	}
}
