/*
 * Mock rule service for the test in this package. Its constructor names the service and registers
 * one getRules operation whose request and reply come from the haspresence XML resource files, so
 * the provider endpoint can answer the process and count successful calls.
 */
package details.bpel.callconverge.conditions.haspresence.manyconditions;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {

	@SuppressWarnings("unchecked")
	public GetRules(ProviderEndpoint pep) throws Exception {
		super(pep);
		// The service name is set before the operation is built and added.
		setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling",
				"convergeruling"));
		this.getRules();

	}

	@SuppressWarnings("unchecked")
	private void getRules() throws Exception {

		File in = new File(
				"./src/test/resources/details/bpel/callconverge/conditions/haspresence/test/manyconditions/getRulesRequest.xml");
		File out = new File(
				"./src/test/resources/details/bpel/callconverge/conditions/haspresence/test/manyconditions/getRulesResponse.xml");

		// The endpoint name comes from the endpoint passed to super(pep), so this method can run
		// only after that call. This is the only operation added, which is why the test reads it
		// at index 0.
		Operation getRules = MockServiceBuilder
				.buildOperation(
						this,
						"http://www.orange.com/ilab/uk/lsaa/convergeruling",
						"getRules", "convergeruling", this.getProviderEndpoint().getName(), in,
						"getRulesRequest", out, "getRulesResponse", null, null);
		this.addOperation(getRules);
	}
}
