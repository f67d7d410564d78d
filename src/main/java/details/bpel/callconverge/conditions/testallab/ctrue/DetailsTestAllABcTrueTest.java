/*
 * Drives one synchronous request through the BPEL converge process with all tested conditions
 * true, then checks both the reply and how often the mocked address book was called. An engine
 * core is built and attached to a test environment, which then gets a client endpoint and a
 * provider endpoint backed by GetContactList, and the process definition is stored from a BPEL
 * file. The request is built from an XML file and sent through the client. The test expects
 * exactly one successful getContactList invocation and a reply equivalent to a reference XML file.
 * All paths are relative, so the test has to run with the project root as working directory.
 */
package details.bpel.callconverge.conditions.testallab.ctrue;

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
 * Call the converge process with all tested conditions true.
 * At the end of the process, the getContactList operation is expected to get called once.
 */

public class DetailsTestAllABcTrueTest {
	
	@Test
	public void testCallConvergence() throws Exception	{
		
		// Both engine loggers go to FINEST so the whole process run is traced; the logger fetched
		// next is the same instance as this one, since getLogger returns one logger per name.
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
		
		Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");

		// Prints a banner such as "=====DetailsTestAllABcTrueTest=====" to mark where this test's
		// trace starts in a shared log.
		logger.info("====="+getClass().getSimpleName()+"=====");
		
		ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", false);

		Core core = BPELFactoryImpl.getInstance().newBPELEngine(
				DefaultBPELMessageConverter.get(),
				1, MemoryReceiverImpl.class,
				1, TestSenderImpl.class);

		env.setCore(core);
		
		final ClientEndpoint client = env.createClientEndpoint("client");
		// The provider endpoint "AddressBookSOAP" is served by a GetContactList instance; the
		// assertion below reads its call count through this reference.
		final ProviderEndpoint addBookEP = env.createProviderEndpoint("AddressBookSOAP", GetContactList.class);

		core.getModel().getRegistry().storeProcessDefinition(
				new URI("./src/test/resources/details/bpel/callconverge/conditions/testallab/bpel/callconverge.bpel"),
				new ProcessContextDefinitionImpl(5));
		
		File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/testallab/test/true/convergeForkingAPIRequest.xml");

		BPELExternalMessage message =
				MockServiceBuilder.buildEmptyMessage(
						"http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
						"ConvergeForkingAPIService",
						"ConvergeForkingAPIPort",
						xmlFile,
						"getForkingProfileRequest",
						"getForkingProfile");

		// Blocks until the process replies; the reply is kept for the XML comparison at the end.
		ExternalMessage<?> response = client.sendSync(message);
		
		BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
		Element content = MockServiceBuilder.buildContent(new File("./src/test/resources/details/bpel/callconverge/conditions/testallab/test/true/convergeForkingAPIResponse.xml"));
		expectedResponse.setContent(content);
		
		// get(0) is the single operation GetContactList adds; the prefix on both sides makes a
		// failure show, for example, "getContactsCalls:0" against the expected
		// "getContactsCalls:1".
		Assert.assertEquals("getContactsCalls:1",
				"getContactsCalls:" + addBookEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
		
		
		// The expected content is set on a fresh message object so that both sides are rendered by
		// toString before the XML equivalence check.
		Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
	}

}
