/*
 * Runs the call-convergence process end to end against a rules mock and an address-book mock and
 * checks the reply and the call counts. A client endpoint sends one request built from a file. The
 * process, stored from the modified BPEL file, has to call each mock's single operation exactly
 * once. Its reply is compared as XML with an expected file.
 */
package soa.bpel.callconverge.rules.addressbookall;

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

public class ProcessRulesAddressbookAllTest {

    @Test
    public void testCallConvergence() throws Exception {

        // The levels are set before the engine is built, so its setup is logged at the same
        // detail.
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
        Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);

        Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
        logger.info("=====" + getClass().getSimpleName() + "=====");

        // -- Generate the test environment
        final ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment(
                "TestEnvironnement", false );

        // --- Set up a mock core ---
        final Core core = BPELFactoryImpl.getInstance().newBPELEngine(
                DefaultBPELMessageConverter.get(),
                1, MemoryReceiverImpl.class,
                1, TestSenderImpl.class);
        // The core is attached before the endpoints are declared, and the process is stored
        // through this core's own registry.
        env.setCore( core );

        // --- Declare services ---
        final ClientEndpoint    client   = env.createClientEndpoint( "client" );
        // Each mock builds its operation messages with the name of the endpoint it is created for.
        final ProviderEndpoint  ruleEP   = env.createProviderEndpoint( "convergerulingSOAP", GetRules.class );
        final ProviderEndpoint  addBookEP   = env.createProviderEndpoint( "AddressBookSOAP", GetContactList.class);

        // --- Deploy the model ---
        core.getModel().getRegistry().storeProcessDefinition(
                new URI(
                        "./src/test/resources/soa/bpel/callconverge/modified/callconverge.bpel"),
                new ProcessContextDefinitionImpl(5));

        // -- Build Request --
        String xmlRequest = "./src/test/resources/soa/bpel/callconverge/test/rules/addressbookall/convergeForkingAPIRequest.xml";
        // Paths are relative to the working directory, so the test has to run from the project
        // root.
        File xmlFile = new File(xmlRequest);
        // The client request targets service ConvergeForkingAPIService on port
        // ConvergeForkingAPIPort with operation getForkingProfile, and its content is parsed from
        // the request file.
        BPELExternalMessage message= MockServiceBuilder.buildEmptyMessage(
                "http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
                "ConvergeForkingAPIService",
                "ConvergeForkingAPIPort",
                xmlFile,
                "getForkingProfileRequest",
                "getForkingProfile");
        // -- Send the request
        final ExternalMessage<Element> response = client.sendSync(message);

        // -- Check response --
        BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
        // The expected message carries only content, so the check below depends on what the string
        // forms of the two messages contain.
        String xmlResponse = "./src/test/resources/soa/bpel/callconverge/test/rules/addressbookall/convergeForkingAPIResponse.xml";
        Element content = MockServiceBuilder.buildContent(new File(xmlResponse));
        expectedResponse.setContent(content);

        // check GetRules called
        Assert.assertEquals("getRuleCalls:1",
                "getRuleCalls:" + ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());

        // check GetAddressBook call
        Assert.assertEquals("getContactsCalls:1",
                "getContactsCalls:" + addBookEP.getMockService().getOperations().get(0).getSuccessfulInvocation());

        // The counters are checked before the XML, so a wrong number of partner calls fails first
        // with a labeled count such as getContactsCalls:0, before any mismatch in the reply is
        // reported.
        Assert.assertTrue(XMLComparator.isEquivalent(
                expectedResponse.toString(),
                response.toString()));

    }

}
