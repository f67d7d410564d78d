/*
 * Runs the callconverge BPEL process end to end in an in-memory test environment. A client
 * endpoint sends a forking-profile request, and the test expects the process to call the GetRules
 * mock through the convergerulingSOAP provider endpoint. It then checks two things: that the mock
 * was invoked successfully exactly once, and that the reply is equivalent to a stored XML
 * response. The order of setup matters: the core is set on the environment before endpoints are
 * created, and the process definition is stored before the message is sent.
 */
package soa.bpel.callconverge.rules.presence;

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

/**
 * Run a scenario where a user calls converge.
 * Then the rule engine service is invoked
 * and the response is compared with the expected one.
 */

public class ProcessRulesPresenceTest {

	/**
	 * Runs a single synchronous request and response through the deployed process, so no waiting
	 * or polling is needed before the assertions.
	 */
	@Test
	public void testCallConvergence() throws Exception{
		// Passed to newEnvironment; false keeps the environment's explorer option off for
		// automated runs.
		boolean explorer = false;
		// FINEST on both engine loggers makes every step of the process execution visible in the
		// test log.
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
		// This is the same logger configured two lines above; it is used here only to mark where
		// this test's output begins.
		Logger orchestrationLogger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
		orchestrationLogger.info("=====" + this.getClass().getSimpleName() + "=====");


		//INSTALL THE ENVIRONMENT
		//Create the Environment
		ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", explorer);
		//Add a CORE
		Core core = BPELFactoryImpl.getInstance().newBPELEngine(DefaultBPELMessageConverter.get(), 1, MemoryReceiverImpl.class, 1, TestSenderImpl.class);	
		// The environment needs its core before it can create the endpoints that the process will
		// route through.
		env.setCore(core);

		//Creating the Partner Link References
		ClientEndpoint client = env.createClientEndpoint("client");
		// The endpoint name must match the partner link address used by the deployed process,
		// otherwise the rule call would not reach the GetRules mock.
		ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);



		//LAUNCH THE PROCESS
		core.getModel().getRegistry().storeProcessDefinition(new URI("./src/test/resources/soa/bpel/callconverge/modified/callconverge.bpel"), new ProcessContextDefinitionImpl(5));
		File xmlFile = new File("./src/test/resources/soa/bpel/callconverge/test/rules/presence/convergeForkingAPIRequest.xml");
		// The namespace, service, port and operation must match what the process exposes for
		// getForkingProfile so the message starts a new process instance.
		BPELExternalMessage message = MockServiceBuilder.buildEmptyMessage("http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/", "ConvergeForkingAPIService", "ConvergeForkingAPIPort", xmlFile, "getForkingProfileRequest", "getForkingProfile");
		// Blocks until the process replies.
		ExternalMessage<?> response = client.sendSync(message);

		//EXAMINE RESULTS
		//Testing the Responses
		BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
		// The expected reply is wrapped in a message object so that it is serialised through the
		// same toString as the actual response.
		final Element content = MockServiceBuilder.buildContent(new File("./src/test/resources/soa/bpel/callconverge/test/rules/presence/convergeForkingAPIResponse.xml"));
		expectedResponse.setContent(content);

		// The mock has only the one getRules operation, which is why index 0 is used; the string
		// prefix makes a failed count readable in the assertion message.
		Assert.assertEquals("getRuleCalls:1", "getRuleCalls:"+ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
		// The comparison is done with XMLComparator on the serialised XML rather than by plain
		// string equality.
		Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
	}
	
	
}
