package details.bpel.callconverge.conditions.listedaction.oneaction;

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
 * unit testing for callconverge.bpel
 * (test case: looping through list of action and got matches )
 */

public class DetailsListDActionOneActionTest {
    /**
     * Runs the deployed process end to end against a mocked rules provider and checks both how
     * often the rules were fetched and the reply. All paths are relative, so the test must run
     * with the project root as the working directory.
     */
    @Test
    public void testCallConvergence() throws Exception {
        boolean explorer = false;// set to true to launch the service
                                 // explorer:
                                 // management console for dynamic testing
        // [1] set logs levels on demand
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20")
                .setLevel(Level.FINEST);
        // Levels set on java.util.logging loggers are global to the JVM, so they stay at FINEST
        // for any later tests in the same run.
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core")
                .setLevel(Level.FINEST);
        // Same name as the first logger above, so this is the logger already set to FINEST.
        Logger logger = Logger
                .getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
        logger.info("=====" + getClass().getSimpleName() + "=====");

        // [2] : get the Environment Factory
        ExecutionEnvironmentTestFactory envFact = ExecutionEnvironmentTestFactory
                .newInstance();

        // [3] : get the ExecutionEnvironment
        ExecutionEnvironmentTest env = envFact.newEnvironment(
                "TestEnvironnement", explorer);

        // [4] : Configure the execution environment, First, get a new BPEL
        // Engine
        Core core = BPELFactoryImpl.getInstance().newBPELEngine(
                DefaultBPELMessageConverter.get(), 1, MemoryReceiverImpl.class,
                1, TestSenderImpl.class);
        // The core is set before any endpoint is created or the process is stored, so keep new
        // setup steps after this line.
        env.setCore(core);

        // [5] : create the client endpoint (just to call the process)
        ClientEndpoint client = env.createClientEndpoint("client");

        // [6] : create the provider endpoint of the mocked rules service
        ProviderEndpoint ruleEP = env.createProviderEndpoint(
                "convergerulingSOAP", GetRules.class);

        // deploy BPEL model
        core.getModel().getRegistry().storeProcessDefinition(
                new URI("./src/test/resources/details/bpel/callconverge/"
                        + "conditions/listdaction/bpel/callconverge.bpel"),
                new ProcessContextDefinitionImpl(5));

        // load the input XML Message for calling the process
        File xmlFile = new File(
                "./src/test/resources/details/bpel/callconverge/"
                        + "conditions/listdaction/test/oneaction/"
                        + "convergeForkingAPIRequest.xml");

        // build a BPELExternalMessage with the service qname ...
        BPELExternalMessage message = MockServiceBuilder
                .buildEmptyMessage(
                        "http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
                        "ConvergeForkingAPIService", "ConvergeForkingAPIPort",
                        xmlFile, "getForkingProfileRequest",
                        "getForkingProfile");

        // [7] : call it synchronously
        ExternalMessage<?> response = client.sendSync(message);

        // [8] : creates the expected response
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
        Element content = MockServiceBuilder
                .buildContent(new File(
                        "./src/test/resources/details/bpel/callconverge/"
                                + "conditions/listdaction/test/oneaction/"
                                + "convergeForkingAPIResponse.xml"));
        // Only the content is set on the expected message, so the comparison rests on the response
        // XML file.
        expectedResponse.setContent(content);

        // [9] : make the assertion
        Assert.assertEquals("getRuleCalls:" + "1", "getRuleCalls:"
                + ruleEP.getMockService().getOperations().get(0)
                        .getSuccessfulInvocation());
        // Reached only if the mock's first and only operation, getRules, succeeded exactly once.
        // The replies are then compared as XML rather than as plain strings.
        Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(),
                response.toString()));
    }

}
