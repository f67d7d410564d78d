/*
 * Runs the call convergence BPEL process for the empty scenario, with only a rules mock service
 * behind it. It sets up a test environment and engine core, and registers a client and a single
 * provider endpoint backed by this package's GetRules. It then stores the process definition and
 * sends one request synchronously. The test asserts that the rules operation succeeded once and
 * that the reply matches a stored expected response.
 */
package soa.bpel.callconverge.rules.empty;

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

public class ProcessRulesEmptyTest {


    @Test
    public void testCallConvergence() throws Exception {
        
        // Engine logging goes to FINEST so the process run can be followed in detail when the test
        // fails.
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20")
                        .setLevel(Level.FINEST);
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core")
                        .setLevel(Level.FINEST);
        Logger logger = Logger
                        .getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
        logger.info("=====" + this.getClass().getSimpleName() + "=====");

        ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory
                        .newInstance().newEnvironment("TestEnvironnement", false);
        
        Core core = BPELFactoryImpl.getInstance().newBPELEngine(
                        DefaultBPELMessageConverter.get(), 1,
                        MemoryReceiverImpl.class, 1, TestSenderImpl.class);
        
        env.setCore(core);
        
        ClientEndpoint client = env.createClientEndpoint("client");
        // No address book endpoint is created here, so this scenario checks only the rules call.
        // ruleEP is kept so its operation's invocation count can be read afterwards.
        ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class) ;
     

        // The same process definition path is used, relative to the working directory.
        core.getModel()
                        .getRegistry()
                        .storeProcessDefinition(
                                        new URI(
                                                        "./src/test/resources/soa/bpel/callconverge/modified/callconverge.bpel"),
                                        new ProcessContextDefinitionImpl(5));

        final File xmlFile = new File(
                        "./src/test/resources/soa/bpel/callconverge/test/rules/empty/convergeForkingAPIRequest.xml");

        // The request comes from the empty scenario's request file and targets the forking API
        // service, port and getForkingProfile operation.
        BPELExternalMessage message = MockServiceBuilder
       
            .buildEmptyMessage(
                            "http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
                            "ConvergeForkingAPIService", "ConvergeForkingAPIPort",
                            xmlFile, "getForkingProfileRequest",
                "getForkingProfile");

        
        // The reply is returned directly by sendSync. The rules counter is checked only once this
        // call has returned.
        ExternalMessage<?> response = client.sendSync(message);

        // The expected message carries only content, taken from the empty scenario's response
        // file.
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
        Element content = MockServiceBuilder
                        .buildContent(new File(
                        "./src/test/resources/soa/bpel/callconverge/test/rules/empty/convergeForkingAPIResponse.xml"));
        
        expectedResponse.setContent(content);

        // Expects exactly one successful rules invocation. get(0) is valid because GetRules
        // registers a single operation.
        Assert.assertEquals("getRuleCalls:1","getRuleCalls:"+ ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation() );
       
       
        // The serialized expected and actual messages must be XML-equivalent for the test to pass.
        Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(),
                        response.toString()));

    }

}
