/*
 * Runs one end-to-end scenario of the call-converge BPEL process using the allab request. A test
 * environment and a BPEL engine are built, a mock rule provider is attached, the process
 * definition is stored, and a client endpoint sends the request synchronously. The test passes
 * only if the reply is XML-equivalent to the expected allab response file and the mock's operation
 * counts exactly one successful call. Setup runs in order: core, endpoints, process definition,
 * then the request.
 */
package details.bpel.callconverge.conditions.allab.allab;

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

public class DetailsAllABAllABTest
{
	@Test
	  public void testCallConvergence() throws Exception
	  {
	    // Both engine loggers are raised to FINEST so a failing run leaves a full trace; the
	    // banner line marks where this test's output begins.
	    Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20").setLevel(Level.FINEST);
	    Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.core").setLevel(Level.FINEST);
	    Logger logger = Logger.getLogger("com.ebmwebsourcing.orchestration.maestro.bpel20");
	    logger.info("=====" + getClass().getSimpleName() + "=====");
	    
	    ExecutionEnvironmentTest env = ExecutionEnvironmentTestFactory.newInstance().newEnvironment("TestEnvironnement", false);
	    
	    // The core is attached to the environment before any endpoint is created or any message is
	    // sent.
	    Core core = BPELFactoryImpl.getInstance().newBPELEngine(DefaultBPELMessageConverter.get(), 1, MemoryReceiverImpl.class, 1, TestSenderImpl.class);
	    env.setCore(core);
	    
	    ClientEndpoint client = env.createClientEndpoint("client");
	    // The environment receives the GetRules class, not an instance; GetRules registers its
	    // single getRules operation in its constructor, which the invocation check below reads
	    // back.
	    ProviderEndpoint ruleEP = env.createProviderEndpoint("convergerulingSOAP", GetRules.class);
	    
	    // All paths are relative, so the test must run from the project root; the other scenarios
	    // store this same .bpel file and differ only in their request and response files.
	    core.getModel().getRegistry().storeProcessDefinition(new URI("./src/test/resources/details/bpel/callconverge/conditions/allab/bpel/callconverge.bpel"), new ProcessContextDefinitionImpl(5));
	    
	    File xmlFile = new File("./src/test/resources/details/bpel/callconverge/conditions/allab/test/allab/convergeForkingAPIRequest.xml");
	    BPELExternalMessage message = MockServiceBuilder.buildEmptyMessage("http://www.orange.com/ilab/uk/lsaa/convergeforking/2-0/", "ConvergeForkingAPIService", "ConvergeForkingAPIPort", xmlFile, "getForkingProfileRequest", "getForkingProfile");
	    
	    // sendSync returns the process reply, and along the way the process is expected to call
	    // the rule endpoint once.
	    ExternalMessage<?> response = client.sendSync(message);
	    
	    BPELExternalMessage expectedResponse = new BPELExternalMessageImpl();
	    Element content = MockServiceBuilder.buildContent(new File("./src/test/resources/details/bpel/callconverge/conditions/allab/test/allab/convergeForkingAPIResponse.xml"));
	    expectedResponse.setContent(content);

	    // get(0) relies on GetRules adding exactly one operation; putting the count into the
	    // compared string makes a failure show the real value, e.g. getRuleCalls:0 when the rule
	    // service was never called.
	    Assert.assertEquals("getRuleCalls:1", "getRuleCalls:" + ruleEP.getMockService().getOperations().get(0).getSuccessfulInvocation());
	    // The check is XML equivalence of the two toString forms rather than exact text equality.
	    Assert.assertTrue(XMLComparator.isEquivalent(expectedResponse.toString(), response.toString()));
	  }
}
