/*
 * Sends one synchronous request through a BPEL process in an in-memory test environment and checks
 * the reply plus the rules-service call count, using the oneaction resources. The engine is built,
 * set on the environment, and given a client endpoint and a provider endpoint backed by GetRules
 * before the process definition is stored. The reply must be XML-equivalent to the oneaction
 * response resource. The mock getRules operation must have exactly one successful invocation.
 * Resource paths are relative, so the working directory must be the project root.
 */
package details.bpel.callconverge.conditions.smsaction.oneaction;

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

public class DetailsSmsActionOneActionTest {

    @Test
    public void testCallConvergence() throws Exception {
        // Passed as the second argument of newEnvironment; only false is used here.
        boolean explorer = false;
        // TODO: input in the POM the log level
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
        // Logger levels are global to the JVM, so FINEST here stays in force for later tests in
        // the same run.
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
        Logger log = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
        // Logging the simple class name marks where this test's output starts.
        log.info("====="+this.getClass().getSimpleName()+"=====");
        ExecutionEnvironmentTest env =
                ExecutionEnvironmentTestFactory
                        .newInstance()
                        .newEnvironment("TestEnvironnement", explorer);

        // The 1 arguments are paired with MemoryReceiverImpl and TestSenderImpl. The core is set
        // on env before the endpoints below are created.
        Core core = BPELFactoryImpl.getInstance().newBPELEngine(DefaultBPELMessageConverter.get(), 1, MemoryReceiverImpl.class, 1, TestSenderImpl.class);
        env.setCore(core);

        ClientEndpoint client = env.createClientEndpoint("client");
        // The endpoint name convergerulingSOAP becomes the endpoint name of the getRules operation
        // that GetRules builds.
        ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);

        // Deployment
        core.getModel().getRegistry().storeProcessDefinition(
                new URI("./src/test/resources/details/bpel/callconverge/conditions/smsaction/bpel/callconverge.bpel"),
                new ProcessContextDefinitionImpl(5));


        // Prepare data
        File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/smsaction/test/oneaction/convergeForkingAPIRequest.xml");
        // The oneaction request file supplies the body; the other arguments address the process
        // operation by namespace, service, port and message names.
        BPELExternalMessage message = MockServiceBuilder.buildEmptyMessage(
                "http://www.carrier.example/ilab/uk/lsaa/convergeforking/2-0/",//targetNamespace
                "ConvergeForkingAPIService",//Service
                "ConvergeForkingAPIPort",//Port
                xmlFile,//existing XML file to fill the structure
                "getForkingProfileRequest",//Operation request message
                "getForkingProfile");//Operation

        // Invoke process
        ExternalMessage<?> response = client.sendSync(message);

        // Check
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
        // The expected reply is read from the oneaction response resource into a fresh message, so
        // both sides are compared in the same message form.
        Element content = MockServiceBuilder.buildContent(new File("./src/test/resources/details/bpel/callconverge/conditions/smsaction/test/oneaction/convergeForkingAPIResponse.xml"));
        expectedResponse.setContent(content);

        // Index 0 is the single getRules operation. No call, or a second call, yields a count
        // other than 1 and fails, with the actual count shown in the message.
        Assert.assertEquals("getRuleCalls:1", "getRuleCalls:"+ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());

        // The comparison runs on the toString output of both messages, so content is judged as XML
        // text, not by object identity.
        Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
    }
}
