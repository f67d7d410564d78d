/*
 * Mock ConvergeRule service whose constructor names the service and registers a single getRules
 * operation. The operation replies with the fixed content of getRulesResponse.xml, so the
 * endDateRange outcome depends only on the files.
 */
package details.bpel.callconverge.conditions.testenddaterange;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

/**
 * ConvergeRule mock service exposing the getRules operation.
 */
public class GetRules extends AbstractServiceImpl implements Service {

	/**
	 * Constructs the ConvergeRule mock service and its operations.
	 * @param pep
	 * @throws Exception
	 */
	public GetRules(ProviderEndpoint pep) throws Exception {
		super(pep);
		setName(new QName("http://www.operator.example/ilab/uk/lsaa/convergeruling", "convergeruling"));

		getRules();
	}

	private void getRules() throws Exception {
		// Request element "getRulesRequest" and reply element "getRulesResponse" are read from
		// these files, resolved against the working directory.
		File in = new File("./src/test/resources/details/bpel/callconverge/conditions/testenddaterange/test/getRulesRequest.xml");
		File out = new File("./src/test/resources/details/bpel/callconverge/conditions/testenddaterange/test/getRulesResponse.xml");
		
		Operation getRules =
				MockServiceBuilder.buildOperation(
						this,
						"http://www.operator.example/ilab/uk/lsaa/convergeruling",
						"getRules",
						"convergeruling",
						getProviderEndpoint().getName(),
						in,
						"getRulesRequest",
						out,
						"getRulesResponse",
						null,
						null);
		
		// The single operation added here is the one the test reads as get(0) to count calls.
		addOperation(getRules);
	}

}
