/*
 * Drives one end-to-end run of a BPEL process in an in-memory test environment and checks both the
 * reply and how often each mocked partner was called. A new engine is wired into the environment,
 * and two provider endpoints are registered whose services are GetRules and GetPresence from this
 * package. The process definition is stored, then one request is sent from a client endpoint. The
 * expected reply is parsed from a file next to the request, and the mocks' invocation counters are
 * read only after sendSync has returned.
 */
package details.bpel.callconverge.conditions.testpresence.cfalse;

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

public class DetailTestPresenceCFalseTest {

    /**
     * Runs the testpresence process against the rules and presence mocks of the false case: the
     * rule wants a presence the callee does not have.
     */
    @Test
    public void testCallConvergence() throws Exception {
        boolean explorer = false;
        // Both engine loggers are raised to FINEST through java.util.logging; the bpel20 logger is
        // then fetched again to print a banner naming this class.
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
        Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
        logger.info("=====" + getClass().getSimpleName() + "=====");

        ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", explorer);
        // The engine is built and attached with setCore before any endpoint is created, and the
        // process below is stored through this same core's registry.
        Core core = BPELFactoryImpl.getInstance().newBPELEngine(DefaultBPELMessageConverter.get(), 1, MemoryReceiverImpl.class, 1, TestSenderImpl.class);
        env.setCore(core);

        ClientEndpoint client = env.createClientEndpoint("client");
        // Each provider endpoint is given the mock class that serves it; the mock's constructor
        // takes that endpoint and uses its name for the messages of its single operation.
        ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);
        ProviderEndpoint presenceEP = env.createProviderEndpoint("PresenceEnablerRemote_V1_0SOAP", GetPresence.class);

        // This relative URI and the file paths below resolve against the working directory, so the
        // test has to run from the project root.
        core.getModel().getRegistry().storeProcessDefinition(
                new URI("./src/test/resources/details/bpel/callconverge/conditions/testpresence/bpel/callconverge.bpel"),
                new ProcessContextDefinitionImpl(5));

        File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/testpresence/test/false/convergeForkingAPIRequest.xml");
        BPELExternalMessage message = MockServiceBuilder.buildEmptyMessage(
                "http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
                "ConvergeForkingAPIService",
                "ConvergeForkingAPIPort",
                xmlFile,
                "getForkingProfileRequest",
                "getForkingProfile");

        // The reply comes straight back from sendSync; the call counters below are read only after
        // it.
        ExternalMessage<?> response = client.sendSync(message);

        // Only content is set on the expected message, so the comparison below rests on what the
        // string forms of the two messages contain.
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
        Element content = MockServiceBuilder.buildContent(
                new File("./src/test/resources/details/bpel/callconverge/conditions/testpresence/test/false/convergeForkingAPIResponse.xml"));
        expectedResponse.setContent(content);

        // Each mock has its one operation at index 0, called exactly once.
        Assert.assertEquals("getRuleCalls:1", "getRuleCalls:" + ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
        // Comparing labeled strings rather than raw numbers puts the count in the failure text: a
        // second presence call would compare getPresenceCalls:1 with getPresenceCalls:2.
        Assert.assertEquals("getPresenceCalls:1", "getPresenceCalls:" + presenceEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
        Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
    }

}
