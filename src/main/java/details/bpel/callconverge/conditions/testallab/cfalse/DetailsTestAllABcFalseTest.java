/*
 * Runs the testallab call-convergence BPEL process with the false-case request inside an in-memory
 * test environment. An engine core is attached to the environment, and a client endpoint and an
 * address book provider backed by GetContactList are created. The process definition from the
 * testallab folder is stored in the core's registry and the request is sent synchronously. The
 * test then requires exactly one successful getContactList invocation and a reply XML-equivalent
 * to the false-case response file.
 */
package details.bpel.callconverge.conditions.testallab.cfalse;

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

/**
 * No fields; the scenario's environment, engine and endpoints live only inside the test method.
 */
public class DetailsTestAllABcFalseTest {

    /**
     * The count check runs first. A process that skipped the address book fails with
     * getContactsCalls:0 where getContactsCalls:1 was expected.
     */
    @Test
    public void testCallConvergence() throws Exception {
        boolean explorer = false;

        // Sets both engine logger names to FINEST so the false-case run logs detailed engine
        // activity.
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);

        // Same logger name as the first level change above, used only to write the banner at INFO.
        Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");

        // The class-name banner separates this scenario's output from others in a shared log.
        logger.info("=====" + getClass().getSimpleName() + "=====");
		
		// Construct a new execution environment.
        ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory
                .newInstance().newEnvironment("TestEnvironnement", explorer);

        // configure the engine to use memory queue receivers
        Core core = BPELFactoryImpl.getInstance().newBPELEngine(
                DefaultBPELMessageConverter.get(), 1,
                MemoryReceiverImpl.class, 1, TestSenderImpl.class);
        // The core is attached before endpoints are created. The process definition is later
        // stored straight into this core's registry.
        env.setCore(core);

        // Build a client endpoint   
        ClientEndpoint client = env.createClientEndpoint("client");
        
        // Build an AddressBook service
        ProviderEndpoint addBookEP = env.createProviderEndpoint("AddressBookSOAP", GetContactList.class);

        // make the engine aware of the deployment of our process
        core.getModel().getRegistry().storeProcessDefinition(new URI("./src/test/resources/details/bpel/callconverge/conditions/testallab/bpel/callconverge.bpel"), new ProcessContextDefinitionImpl(5));
                
        //create client request message
        File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/testallab/test/false/convergeForkingAPIRequest.xml");

        // Builds the false-case request from its file and the namespace, service, port, message
        // and operation names it is addressed to.
        BPELExternalMessage message = 
        	MockServiceBuilder.buildEmptyMessage(
        			"http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
        			"ConvergeForkingAPIService", 
        			"ConvergeForkingAPIPort", 
        			xmlFile, 
        			"getForkingProfileRequest", 
        			"getForkingProfile");

        // Invoke synchronously on the client endpoint.
        ExternalMessage<?> response = client.sendSync(message);
        
        // Build the corresponding BPELMessage response
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();        
       // The expected message carries only the parsed content of the false-case response file. It
       // is compared to the reply by XML equivalence of their string forms.
       Element content = 
    	   MockServiceBuilder.buildContent(new File("./src/test/resources/details/bpel/callconverge/conditions/testallab/test/false/convergeForkingAPIResponse.xml"));
        expectedResponse.setContent(content);

        // Checking assertions 
        //0, We assert that AddBook  was called 1 time
        Assert.assertEquals("getContactsCalls:1", "getContactsCalls:" + addBookEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
        
        //1. We receive a response
        Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
    }
    
}
