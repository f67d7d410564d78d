/*
 * Mock rule-engine service. On construction it names itself and registers a single getRules
 * operation built from a stored request file and a stored response file, so that calls reaching
 * its provider endpoint receive the fixed response.
 */
package soa.bpel.callconverge.rules.presence;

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

	private void getRules() throws Exception{

		// Relative paths are resolved against the JVM working directory, so the test must be run
		// from the project root.
		File in = new File("./src/test/resources/soa/bpel/callconverge/test/rules/presence/getRulesRequest.xml");
		File out = new File("./src/test/resources/soa/bpel/callconverge/test/rules/presence/getRulesResponse.xml");
		// The request and response element names must match the root elements in the two XML
		// files, and the operation is bound to this service's provider endpoint name.
		Operation getRules = MockServiceBuilder.buildOperation(this, "http://www.orange.com/ilab/uk/lsaa/convergeruling", "getRules", "convergeruling", this.getProviderEndpoint().getName(), in, "getRulesRequest", out, "getRulesResponse", null, null);
		this.addOperation(getRules);

	}

}
