/*
 * Runs the call-convergence BPEL process end to end for the manyactions scenario. A test
 * environment gets an engine core, a client endpoint and a convergerulingSOAP provider endpoint
 * backed by the GetRules mock, and the shared callconverge.bpel definition is then stored in the
 * core's registry. A getForkingProfile request read from XML is sent synchronously. The test
 * passes when the mock's first operation shows exactly one successful call and the reply is
 * XML-equivalent to the expected response file.
 */
package details.bpel.callconverge.conditions.listedaction.manyactions;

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
 * Call convergence test with many listed actions.
 */
public class DetailsListDActionManyActionsTest {
  
  @Test
  public void testCallConvergence() throws Exception {

    // Setting these two loggers to FINEST changes JVM-wide logger state, so the verbose level
    // stays on for any later test in the same run.
    Logger.getLogger( "com.ebmwebsourcing.orchestration.maestro.bpel20" ).setLevel( Level.FINEST );
    Logger.getLogger( "com.ebmwebsourcing.orchestration.maestro.core" ).setLevel( Level.FINEST );

    // initialize logger
    final Logger logger = Logger.getLogger( "com.ebmwebsourcing.orchestration.maestro.bpel20" );
    // Logs a banner such as =====DetailsListDActionManyActionsTest===== so this test's log output
    // can be told apart from other tests'.
    logger.info( "=====" + this.getClass().getSimpleName() + "=====" );

    // We create an execution environment.
    final ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance()
        .newEnvironment( "TestEnvironnement", false );

    // We get an instance of
    // Maestro
    // and add it in the environment.

    final Core core = BPELFactoryImpl.getInstance().newBPELEngine(
        DefaultBPELMessageConverter.get(),
        1,
        MemoryReceiverImpl.class,
        1,
        TestSenderImpl.class );

    // The core is attached before the endpoints are created and before the process definition is
    // stored on it, so the client, the mock provider and the process all go through this one
    // engine.
    env.setCore( core );

    // We add a client endpoint to the environment.
    final ClientEndpoint client = env.createClientEndpoint( "client" );

    // We add a fake service that will behave like a provider service (getRules).
    final ProviderEndpoint ruleEP = env.createProviderEndpoint( "convergerulingSOAP", GetRules.class );

    // We store the BPEL process in the environment.
    core.getModel()
        .getRegistry()
        .storeProcessDefinition(
            new URI( "./src/test/resources/details/bpel/callconverge/conditions/listdaction/bpel/callconverge.bpel" ),
            new ProcessContextDefinitionImpl( 5 ) );

    // Then we use the client endpoint to send the request.
    final File xmlFile = new File(
        "./src/test/resources/details/bpel/callconverge/conditions/listdaction/test/manyactions/convergeForkingAPIRequest.xml" );

    // Builds the request from the manyactions request file, addressed to the
    // ConvergeForkingAPIService service, the ConvergeForkingAPIPort port and the getForkingProfile
    // operation.
    final BPELExternalMessage message = MockServiceBuilder
        .buildEmptyMessage(
            "http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/",
            "ConvergeForkingAPIService",
            "ConvergeForkingAPIPort",
            xmlFile,
            "getForkingProfileRequest",
            "getForkingProfile" );

    // Waits for the process's reply. The getRules invocation count is read only after this call,
    // so it reflects the whole run.
    final ExternalMessage<?> response = client.sendSync( message );

    // Only the content of the expected message is set, taken from the manyactions response file.
    final BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
    final Element content = MockServiceBuilder
        .buildContent( new File(
            "./src/test/resources/details/bpel/callconverge/conditions/listdaction/test/manyactions/convergeForkingAPIResponse.xml" ) );
    expectedResponse.setContent( content );

    // Then, we can test the result
    Assert.assertEquals( "getRuleCalls:1", "getRuleCalls:"
        + ruleEP.getMockService().getOperations().get( 0 ).getSuccessfulInvocation() );

    // Reached only if the count check above passed. That check prefixes the count with
    // getRuleCalls:, so a failure reads, for example, expected getRuleCalls:1 but was
    // getRuleCalls:2. Both messages are then compared through their toString forms.
    Assert.assertTrue( XMLComparator.isEquivalent( expectedResponse.toString(), response.toString() ) );

  }
}
