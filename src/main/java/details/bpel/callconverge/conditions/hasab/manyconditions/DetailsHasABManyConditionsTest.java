/*
 * Runs one request end to end through a BPEL engine in an in-memory test environment. It checks
 * that the process calls the mocked rule service exactly once and returns the expected XML. A
 * client endpoint and a provider endpoint backed by this package's GetRules mock are wired to the
 * engine, and then the process definition is registered. The request, read from a resource file,
 * is sent synchronously and the reply is compared with a response file. The definition is stored
 * before the send, and the mock's call count is read only after the reply has returned.
 */
package details.bpel.callconverge.conditions.hasab.manyconditions;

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

public class DetailsHasABManyConditionsTest {

	@Test
	public void testCallConvergence() throws Exception {

		// Both engine loggers go to FINEST so that a failing run leaves a full trace; neither
		// assertion depends on these levels.
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20")
				.setLevel(Level.FINEST);
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core")
				.setLevel(Level.FINEST);

		Logger logger = Logger
				.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
		logger.info("=====" + getClass().getSimpleName() + "=====");

		// Build VIPER test environment and declare clients and services
		ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory
				.newInstance().newEnvironment("TestEnvironnement", false);
		// The engine uses the default BPEL message converter with the in-memory receiver and test
		// sender classes. It is attached to the environment before any endpoint is created.
		Core core = BPELFactoryImpl.getInstance().newBPELEngine(
				DefaultBPELMessageConverter.get(), 1,
				MemoryReceiverImpl.class, 1, TestSenderImpl.class);

		env.setCore(core);

		ClientEndpoint client = env.createClientEndpoint("client");

		// The environment is given GetRules.class rather than an instance, which is why GetRules
		// has a public constructor taking a ProviderEndpoint. The class resolved here is this
		// package's GetRules.
		ProviderEndpoint ruleEP = env.createProviderEndpoint(
				"convergerulingSOAP", GetRules.class);

		// This relative path resolves against the working directory, so the test must run from the
		// project root. The same BPEL file serves the hasab onecondition test; only the request
		// and response files differ.
		core.getModel()
				.getRegistry()
				.storeProcessDefinition(
						new URI(
								"./src/test/resources/details/bpel/callconverge/conditions/hasab/bpel/callconverge.bpel"),
						new ProcessContextDefinitionImpl(5));

		File xmlFile = new File(
				"./src/test/resources/details/bpel/callconverge/conditions/hasab/test/manyconditions/convergeForkingAPIRequest.xml");
		// The message carries the service, port and operation names plus the payload read from the
		// request file.
		BPELExternalMessage message = MockServiceBuilder
				.buildEmptyMessage(
						"http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
						"ConvergeForkingAPIService", "ConvergeForkingAPIPort",
						xmlFile, "getForkingProfileRequest",
						"getForkingProfile");

		// The call is synchronous, so the mock's invocation count is final by the time it is read
		// below.
		ExternalMessage<?> response = client.sendSync(message);

		// The expected reply is wrapped in a message too, so both sides reach the comparison
		// through the same toString form.
		BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
		Element content = MockServiceBuilder
				.buildContent(new File(
						"./src/test/resources/details/bpel/callconverge/conditions/hasab/test/manyconditions/convergeForkingAPIResponse.xml"));
		expectedResponse.setContent(content);

		// Assert test result
		Assert.assertEquals("getRuleCalls:1", "getRuleCalls:"
				+ ruleEP.getMockService().getOperations().get(0)
						.getSuccessfulInvocation());

		// The count check above reads operation index 0, the only one GetRules adds, and its label
		// shows the count on failure; for example, two calls report getRuleCalls:2 against
		// getRuleCalls:1. This check then compares the reply with the expected file as XML rather
		// than as raw text.
		Assert.assertTrue(XMLComparator.isEquivalent(
				expectedResponse.toString(), response.toString()));

	}

}
