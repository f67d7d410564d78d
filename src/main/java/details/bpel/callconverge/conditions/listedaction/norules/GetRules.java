/*
 * Mock convergeruling provider for the norules scenario. When constructed, it names itself and
 * registers one getRules operation whose canned request and response come from the norules
 * resource folder.
 */
package details.bpel.callconverge.conditions.listedaction.norules;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

/**
 * Mock rule provider exposing the getRules operation.
 */
public class GetRules extends AbstractServiceImpl implements Service {

  public GetRules(ProviderEndpoint pep) throws Exception {
    super( pep );
    setName( new QName(
        "http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling" ) );
    // Must follow super( pep ), because getRules() reads the endpoint back through
    // getProviderEndpoint().
    getRules();
  }

  private void getRules() throws Exception {
    File in = new File(
        "./src/test/resources/details/bpel/callconverge/conditions/listdaction/test/norules/getRulesRequest.xml" );
    File out = new File(
        "./src/test/resources/details/bpel/callconverge/conditions/listdaction/test/norules/getRulesResponse.xml" );

    // Binds the operation to this service and to the endpoint's name, pairing getRulesRequest with
    // the request file and getRulesResponse with the response file.
    Operation getRules = MockServiceBuilder.buildOperation(
        this,
        "http://www.orange.com/ilab/uk/lsaa/convergeruling",
        "getRules",
        "convergeruling",
        getProviderEndpoint().getName(),
        in,
        "getRulesRequest",
        out,
        "getRulesResponse",
        null,
        null );
    // The test looks this operation up at index 0 of getOperations() to check its invocation
    // count.
    addOperation( getRules );
  }
}
