/*
 * Runs the call convergence BPEL process end to end against two mock services, then checks both
 * the calls made and the reply. It builds a test environment and a BPEL engine core. It registers
 * a client endpoint plus provider endpoints backed by GetRules and GetContactList, stores the
 * process definition, and sends one request synchronously. It then asserts that each mock
 * operation succeeded exactly once and that the reply is XML-equivalent to a stored expected
 * response.
 */
package soa.bpel.callconverge.rules.addressbooklist;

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

public class ProcessRulesAddressbookListTest {


    @Test
    public void testCallConvergence() throws Exception {
        
        // Both engine loggers are raised to FINEST so a failing run leaves the most detailed
        // engine output in the log.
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
        
        // Each provider endpoint is created from a mock service class. ruleEP and addBookEP are
        // kept so their invocation counts can be read after the run.
        ClientEndpoint client = env.createClientEndpoint("client");
        ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class) ;
        ProviderEndpoint addBookEP = env.createProviderEndpoint("AddressBookSOAP", GetContactList.class);
     

        // The process definition path is relative to the working directory, like every resource
        // path in this test.
        core.getModel()
                        .getRegistry()
                        .storeProcessDefinition(
                                        new URI(
                                                        "./src/test/resources/soa/bpel/callconverge/modified/callconverge.bpel"),
                                        new ProcessContextDefinitionImpl(5));

        final File xmlFile = new File(
                        "./src/test/resources/soa/bpel/callconverge/test/rules/addressbooklist/convergeForkingAPIRequest.xml");

        // The request is read from the scenario's request file and addressed to the forking API
        // service, port and getForkingProfile operation.
        BPELExternalMessage message = MockServiceBuilder
       
            .buildEmptyMessage(
                            "http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
                            "ConvergeForkingAPIService", "ConvergeForkingAPIPort",
                            xmlFile, "getForkingProfileRequest",
                "getForkingProfile");

        
        // sendSync returns the process reply directly. The call counters below are read only after
        // it has returned.
        ExternalMessage<?> response = client.sendSync(message);

        // Only the content of the expected message is set, from the stored response file. The
        // check below compares the serialized forms of the two messages.
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
        Element content = MockServiceBuilder
                        .buildContent(new File(
                        "./src/test/resources/soa/bpel/callconverge/test/rules/addressbooklist/convergeForkingAPIResponse.xml"));
        
        expectedResponse.setContent(content);

        // The count is joined into the string so a failure message shows which mock was off, for
        // example "getRuleCalls:0". get(0) holds because each mock service registers a single
        // operation.
        Assert.assertEquals("getRuleCalls:1","getRuleCalls:"+ ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation() );
        Assert.assertEquals("getContactsCalls:1","getContactsCalls:"+ addBookEP.getMockService().getOperations().get(0).getSuccessfulInvocation() );
       
        // Equivalence of the two serialized messages is asserted rather than plain string
        // equality.
        Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(),
                        response.toString()));

    }

}
