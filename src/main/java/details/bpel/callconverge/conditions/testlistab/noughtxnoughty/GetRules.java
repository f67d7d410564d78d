/*
 * Mock convergeruling service for the noughtXnoughtY scenario; its constructor names the service,
 * then registers one getRules operation that replies with a canned XML response.
 */
package details.bpel.callconverge.conditions.testlistab.noughtxnoughty;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetRules extends AbstractServiceImpl implements Service {

	
	public GetRules(
			ProviderEndpoint pep) 
	throws Exception {
		// Must precede getRules, which reads the endpoint name through getProviderEndpoint.
		super(pep);
		setName(new QName("http://www.telco.example/ilab/uk/lsaa/convergeruling","convergeruling"));
		getRules();
	}

	private void getRules() throws Exception {
		// Paths are relative to the working directory, so these files are found only when the test
		// runs from the project root.
		File in = new File ("./src/test/resources/details/bpel/callconverge/conditions/testlistab/test/noughtXnoughtY/getRulesRequest.xml");
		File out = new File ("./src/test/resources/details/bpel/callconverge/conditions/testlistab/test/noughtXnoughtY/getRulesResponse.xml");
		Operation getRules = MockServiceBuilder.buildOperation(
				this,
				"http://www.telco.example/ilab/uk/lsaa/convergeruling",		// the operation target namespace 
				"getRules",
				"convergeruling",
				getProviderEndpoint().getName(),
				in,	// the operation input message
				"getRulesRequest",
				out,	// the operation output message
				"getRulesResponse",
				null,						
				null);
		// Registered as the only operation, so the test's getOperations().get(0) reaches it and
		// expects one successful invocation.
		addOperation(getRules);
	}

}
