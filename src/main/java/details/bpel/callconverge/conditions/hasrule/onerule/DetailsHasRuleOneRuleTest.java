/*
 * Runs one end-to-end check of a deployed BPEL process. It builds an engine inside a test
 * environment, registers a client and a mock rules provider backed by GetRules, deploys
 * callconverge.bpel from the hasrules resources, and sends one request read from the onerule
 * folder. It then requires two things: exactly one successful call to the mock getRules operation,
 * and a reply equivalent to the expected response file. The provider is registered before the
 * process is deployed and the request sent, so it already exists when the process calls it during
 * the run.
 */
package details.bpel.callconverge.conditions.hasrule.onerule;

import com.ebmwebsourcing.easybpel.model.bpel.api.message.BPELExternalMessage;
import com.ebmwebsourcing.easybpel.model.bpel.impl.BPELFactoryImpl;
import com.ebmwebsourcing.easybpel.model.bpel.impl.message.BPELExternalMessageImpl;
import com.ebmwebsourcing.easybpel.model.bpel.impl.message.DefaultBPELMessageConverter;
import com.ebmwebsourcing.easycommons.xml.XMLComparator;
import com.ebmwebsourcing.easyviper.core.api.Core;
import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;
import com.ebmwebsourcing.easyviper.core.impl.model.registry.ProcessContextDefinitionImpl;
import com.ebmwebsourcing.easyviper.environment.test.env.ExecutionEnvironmentTestFactory;
import com.ebmwebsourcing.easyviper.environment.test.env.TestSenderImpl;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ClientEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ExecutionEnvironmentTest;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.tools.MemoryReceiverImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;
import org.junit.Assert;
import org.junit.Test;

public class DetailsHasRuleOneRuleTest {

	/**
	 * Single scenario: the mock rules service answers with the onerule response file, and the
	 * process is expected to call it exactly once.
	 */
	@Test
	public void testCallConvergence() throws Exception {
			
		//Sets level of wanted log
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
		// Lets both engine loggers pass messages down to FINEST. The logger fetched next has the
		// same bpel20 name, so the banner it writes goes through the logger just configured.
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
		
		//Gets test logger
		Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
		logger.info("=====" + getClass().getSimpleName()  + "=====");
		
		//Creates test environment
		ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", false);
		
		//Creates orchestration engine
		Core core = BPELFactoryImpl.getInstance().newBPELEngine(DefaultBPELMessageConverter.get(),
				1,MemoryReceiverImpl.class,
				1, TestSenderImpl.class);
		// The core is set on the environment before the client and provider endpoints are created
		// and before the process is stored in the core's registry.
		env.setCore(core);
	
		//Creates client endpoint
		ClientEndpoint client = env.createClientEndpoint("client");
		
		//Creates mock convergeruling service endpoint
		ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);
		
		//deploys process
		core.getModel().getRegistry().storeProcessDefinition(new URI("./src/test/resources/details/bpel/callconverge/conditions/hasrules/bpel/callconverge.bpel"), new ProcessContextDefinitionImpl(5));	
				
		//sends input message
		File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/onerule/convergeForkingAPIRequest.xml");
		// Builds the incoming message from the request XML file, tagged with the forking API
		// namespace, service name and port name. The path is relative, so the test must run with
		// the project root as working directory.
		BPELExternalMessage in = MockServiceBuilder.buildEmptyMessage("http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/", "ConvergeForkingAPIService", "ConvergeForkingAPIPort", xmlFile, "getForkingProfileRequest", "getForkingProfile");
		// Sends synchronously and takes the process reply as the return value; this reply is what
		// the XML check below compares.
		ExternalMessage<?> result = client.sendSync(in);
		
		//Compare result to expected result
		BPELExternalMessage check = new BPELExternalMessageImpl();
		// The expected reply is a fresh message whose only set content is the element parsed from
		// the expected response file, so its string form can be compared with the real reply's.
		Element content = MockServiceBuilder.buildContent(new File("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/onerule/convergeForkingAPIResponse.xml"));
		check.setContent(content);
		
		// Index 0 is valid because GetRules adds exactly one operation, getRules. Prefixing both
		// sides with the label makes a failure read, for example, getRuleCalls:1 against
		// getRuleCalls:0 when the process never called the rules service.
		Assert.assertEquals("getRuleCalls:1", "getRuleCalls:" + ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
		// Equivalence is judged on the toString output of both messages, so the expected file must
		// hold the whole reply content the process returns.
		Assert.assertTrue(XMLComparator.isEquivalent(check.toString(), result.toString()));
	}
}
