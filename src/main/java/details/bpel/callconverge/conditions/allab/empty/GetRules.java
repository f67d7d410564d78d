/*
 * Mock rule provider for the empty scenario, with one getRules operation that reads its expected
 * request and canned reply from XML files in the empty test folder. The constructor names the
 * service and registers the operation.
 */
package details.bpel.callconverge.conditions.allab.empty;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

/**
 * Mock convergeruling service answering getRules from test files.
 */
public class GetRules extends AbstractServiceImpl implements Service
{
  public GetRules(ProviderEndpoint pep)
    throws Exception
  {
    super(pep);
    // The name is set before the operation is built, since buildOperation is given this service.
    setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));
    // The operation is registered at construction, so it is ready as soon as the environment
    // creates the endpoint.
    this.getRules();
  }
  
  private void getRules()
    throws Exception
  {
	  File in = new File("./src/test/resources/details/bpel/callconverge/conditions/allab/test/empty/getRulesRequest.xml");
	  File out = new File("./src/test/resources/details/bpel/callconverge/conditions/allab/test/empty/getRulesResponse.xml");
    // The endpoint's name is forwarded, tying the operation to the endpoint that built this
    // service.
    Operation getRules = MockServiceBuilder.buildOperation(this,
        "http://www.orange.com/ilab/uk/lsaa/convergeruling",
        "getRules", "convergeruling",
        getProviderEndpoint().getName(),
        in, "getRulesRequest", out, "getRulesResponse", null, null);
    
    // This is the single operation that the test reads with get(0).
    this.addOperation(getRules);
  }
}
