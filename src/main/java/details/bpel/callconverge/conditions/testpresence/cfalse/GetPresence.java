/*
 * Mock presence partner for the false case. On construction it names itself with the presence
 * service QName and registers one in-out operation, getPresence, whose request and reply come from
 * XML files in the false test directory.
 */
package details.bpel.callconverge.conditions.testpresence.cfalse;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetPresence extends AbstractServiceImpl implements Service {

    public GetPresence(final ProviderEndpoint pep) throws Exception {
        super(pep);
        setName(new QName("http://com.orange.ft.enabler.sei/PresenceEnabler/V1_0/PresenceQuerySEI", "PresenceEnablerRemote_V1_0"));
        // The operation is added during construction, so it exists as soon as the endpoint creates
        // this service; the test then reads it as operation 0.
        getPresence();
    }

    private void getPresence() throws Exception {
        final File in = new File("./src/test/resources/details/bpel/callconverge/conditions/testpresence/test/false/getPresenceRequest.xml");
        final File out = new File("./src/test/resources/details/bpel/callconverge/conditions/testpresence/test/false/getPresenceResponse.xml");

        // A reply file is given and no fault file, so buildOperation picks the in-out pattern and
        // leaves the fault message null.
        final Operation getPresence = MockServiceBuilder.buildOperation(
                this,
                "http://com.orange.ft.enabler.sei/PresenceEnabler/V1_0/PresenceQuerySEI",
                "getPresence",
                "PresenceEnablerRemote_V1_0",
                getProviderEndpoint().getName(),
                in,
                "getPresenceRequest",
                out,
                "getPresenceResponse",
                null,
                null);
        addOperation(getPresence);
    }
}
