/*
 * Runs the converge process once against a ConvergeRule mock to check the endTimeRange public
 * condition. The provider endpoint is backed by this package's GetRules, whose reply rewrites
 * endTimeRangeCCondition from the current hour, so the rule the process sees depends on when the
 * test runs. A client sends the request from convergeForkingAPIRequest.xml and waits for the
 * reply. The test passes only if getRules succeeded exactly once and the reply is equivalent to
 * the reference response file.
 */
package details.bpel.callconverge.conditions.testendtimerange;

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
 * Call the converge process and test the public condition criterion endTimeRange,
 * At the end of the process, the getRules activity is expected to get called once.
 */
public class DetailsEndTimeRangeConditionsTest {
	
	@Test
	public void testCallConvergence() throws Exception	{
		
		// Trace output for both engine packages is raised to FINEST so the time-based condition
		// evaluation shows up in the log.
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
		
		Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");

		// Banner such as "=====DetailsEndTimeRangeConditionsTest=====" separates this run's trace
		// from other tests.
		logger.info("====="+getClass().getSimpleName()+"=====");
		
		ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", false);

		Core core = BPELFactoryImpl.getInstance().newBPELEngine(
				DefaultBPELMessageConverter.get(),
				1, MemoryReceiverImpl.class,
				1, TestSenderImpl.class);

		env.setCore(core);
		
		final ClientEndpoint client = env.createClientEndpoint("client");
		// GetRules here is the testendtimerange class; at 10:45 its reply carries "090000" as the
		// end time, so the expected response must hold whatever the hour.
		final ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);

		core.getModel().getRegistry().storeProcessDefinition(
				new URI("./src/test/resources/details/bpel/callconverge/conditions/testendtimerange/bpel/callconverge.bpel"),
				new ProcessContextDefinitionImpl(5));
		
		// Fixed relative paths under testendtimerange/test; the test fails if it is not run from
		// the project root.
		File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/testendtimerange/test/convergeForkingAPIRequest.xml");

		BPELExternalMessage message =
				MockServiceBuilder.buildEmptyMessage(
						"http://www.operator.example/ilab/uk/lsaa/convergeforking/2-0/",
						"ConvergeForkingAPIService",
						"ConvergeForkingAPIPort",
						xmlFile,
						"getForkingProfileRequest",
						"getForkingProfile");

		// Synchronous call into the process; the returned message is compared at the end.
		ExternalMessage<?> response = client.sendSync(message);
		
		BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
		Element content = MockServiceBuilder.buildContent(new File("./src/test/resources/details/bpel/callconverge/conditions/testendtimerange/test/convergeForkingAPIResponse.xml"));
		expectedResponse.setContent(content);
		
		// get(0) is the only operation GetRules adds; the expected count is 1 at any hour the test
		// runs.
		Assert.assertEquals("getRuleCalls:1",
				"getRuleCalls:" + ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
		
		
		// The reference reply is wrapped in a new message and both sides go through toString
		// before the XML equivalence check.
		Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
	}

}
