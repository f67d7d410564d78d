/*
 * Runs one end-to-end JUnit check of the BPEL process under the hasrules resource folder, using
 * the manyrules request. It starts a test environment with a BPEL engine and a client endpoint. It
 * adds a mock rules provider backed by GetRules and stores the process definition from its .bpel
 * file. It then sends the request file synchronously and checks two things: the mock's getRules
 * operation succeeded exactly once, and the reply matches the expected manyrules response file.
 * All paths are relative to the working directory, which must be the project root.
 */
package details.bpel.callconverge.conditions.hasrule.manyrules;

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
 * Keeps no fields, so each run builds its own environment, engine, endpoints and process
 * registration.
 */
public class DetailsHasRuleManyRulesTest {

    @Test
    public void testCallConvergence() throws Exception {
        // Sets both engine loggers to FINEST for tracing. The levels are JVM-wide and persist for
        // later tests in the same run.
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);

        // Reuses the bpel20 logger to print =====DetailsHasRuleManyRulesTest===== as a marker in
        // the log.
        Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
        logger.info("=====" + this.getClass().getSimpleName() + "=====");

////////////////////////////////////////// Initialize //////////////////////////////////////////////////

        // Our unique environment for this test.
        ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", false);

        // Our fake core.
        Core core = BPELFactoryImpl.getInstance().newBPELEngine(
                DefaultBPELMessageConverter.get(), 
                1,
                MemoryReceiverImpl.class,
                1,
                TestSenderImpl.class);
        // The core is set on the environment before the client and provider endpoints are created
        // from it.
        env.setCore(core);

        // Our client.
        ClientEndpoint client = env.createClientEndpoint("client");

        // Our web services.
        ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);


        // Launch our manager orchestration.
        core.getModel().getRegistry().storeProcessDefinition(
                new URI("./src/test/resources/details/bpel/callconverge/conditions/hasrules/bpel/callconverge.bpel"),
                new ProcessContextDefinitionImpl(5));

////////////////////////////////////////// Execution //////////////////////////////////////////////////
        
        // Initiator - client request
        File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/manyrules/convergeForkingAPIRequest.xml");
        // Wraps the manyrules request file as a getForkingProfileRequest for the getForkingProfile
        // operation of ConvergeForkingAPIService on ConvergeForkingAPIPort.
        BPELExternalMessage message = MockServiceBuilder.buildEmptyMessage("http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/", "ConvergeForkingAPIService", "ConvergeForkingAPIPort", xmlFile, "getForkingProfileRequest", "getForkingProfile");
        // The process definition is stored before this send. The send is synchronous, so the
        // response and the mock's invocation count are final by the checks below.
        ExternalMessage<?> response = client.sendSync(message);
        
        // expected response
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
        // The expected reply comes from the manyrules response file and is wrapped in a fresh
        // message, so both sides are compared as message strings.
        Element content = MockServiceBuilder.buildContent(new File("./src/test/resources/details/bpel/callconverge/conditions/hasrules/test/manyrules/convergeForkingAPIResponse.xml"));
        expectedResponse.setContent(content);

   
////////////////////////////////////////// Check //////////////////////////////////////////////////

        Assert.assertEquals("getRuleCalls:1", "getRuleCalls:" + ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
        // Fails unless XMLComparator judges the expected and actual message strings equivalent.
        Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
    }
}
