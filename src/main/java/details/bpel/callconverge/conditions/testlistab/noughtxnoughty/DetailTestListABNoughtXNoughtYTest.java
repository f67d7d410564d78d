package details.bpel.callconverge.conditions.testlistab.noughtxnoughty;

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
 * Runs callconverge.bpel against two mock services, using the request, mock replies and expected
 * reply from the noughtXnoughtY folder. The mock classes come from this package, so the data
 * folder and the package have to change together. Each mock has exactly one operation, which is
 * why the count checks read get(0).
 */
public class DetailTestListABNoughtXNoughtYTest {

	//create and activate external client of the BPEL process
	//create and activate the two mocked external services used in the BPEL process
	
	@Test
	public void testCallConvergence() throws Exception {
		
		// FINEST on both packages means a failed run leaves a full trace of how the process ran.
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
		Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
		
		// This is the same logger as above. The banner shows where this test's output starts when
		// several tests write to one log.
		Logger maestroLogger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
		maestroLogger.info("=====" + getClass().getSimpleName() + "=====");		
		//create new blank execution environment
		ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", false);
		//create new BPEL Core to test the BPEL process
		Core core = BPELFactoryImpl.getInstance().newBPELEngine(
				DefaultBPELMessageConverter.get(), 
				1, 
				MemoryReceiverImpl.class, 
				1, 
				TestSenderImpl.class);
		//Give the Core to the environment
		env.setCore(core);
		//bind the client and service to the eazybpel core through the environment
		ClientEndpoint client = env.createClientEndpoint("client");
		//Create and bind the mock service
		ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);
		//Create and bind the mock service
		ProviderEndpoint addBookEP = env.createProviderEndpoint("AddressBookSOAP", GetContactList.class);
	    //- Store callconverge.bpel
		core.getModel().getRegistry().storeProcessDefinition(
				new URI("./src/test/resources/details/bpel/callconverge/conditions/testlistab/bpel/callconverge.bpel"),
				new ProcessContextDefinitionImpl(5)
				);
		//send initial message
		File xmlFile = new File ("./src/test/resources/details/bpel/callconverge/conditions/testlistab/test/noughtXnoughtY/convergeForkingAPIRequest.xml");
		// The namespace, service and port name the endpoint this message is sent to, so they must
		// match what the stored callconverge.bpel declares. The body comes from xmlFile. The
		// assertions below expect exactly one successful call on each mock, and the reply is
		// compared by XML equivalence, not by exact text.
		BPELExternalMessage message = MockServiceBuilder.buildEmptyMessage( 
				"http://www.telco.example/ilab/uk/lsaa/convergeforking/2-0/", 
				"ConvergeForkingAPIService",
				"ConvergeForkingAPIPort",				
				xmlFile,
				"getForkingProfileRequest",
				"getForkingProfile"
				);
		//send the initial message and wait for the reply
		ExternalMessage<?> response = client.sendSync(message);
		//create the expected response message
		BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
		//build the content of the response
		Element content = MockServiceBuilder.buildContent(
			new File("./src/test/resources/details/bpel/callconverge/conditions/testlistab/test/noughtXnoughtY/convergeForkingAPIResponse.xml"));
		//set the content of the response
		expectedResponse.setContent(content);
		//Check that the only one call of the getRules receipt port is received
		Assert.assertEquals("getRuleCalls:1" , "getRuleCalls:"+ ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
		//Check that the only one call of the getContactList receipt port is received
		Assert.assertEquals("getContactsCalls:1" , "getContactsCalls:"+ addBookEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
		//Check the content of the sent and received message together
		Assert.assertTrue( XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()) );
	

	}
	
}
