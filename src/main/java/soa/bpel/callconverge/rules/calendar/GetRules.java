/*
 * Mock rules service for the calendar scenario. The constructor gives the service the
 * convergeruling QName, then registers one getRules operation. MockServiceBuilder builds that
 * operation from a request file and a response file under the calendar test resources. The test
 * passes this class to createProviderEndpoint, and the constructor's ProviderEndpoint parameter
 * supplies the endpoint name that goes into the operation.
 */
package soa.bpel.callconverge.rules.calendar;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

/**
 * Same mock as in the empty scenario, but it reads the request and response files of the calendar
 * scenario.
 */
public class GetRules extends AbstractServiceImpl implements Service {

  
    public GetRules(ProviderEndpoint pep) throws Exception {
        super(pep);
        setName(new QName("http://www.orange.com/ilab/uk/lsaa/convergeruling", "convergeruling"));
        getRules();
    }
    

    /**
     * Both paths are relative, so java.io.File resolves them against the JVM's working directory;
     * the test has to run from the project root for them to reach the calendar files.
     */
    private void getRules() throws Exception {
        final File in = new File(
                "./src/test/resources/soa/bpel/callconverge/test/rules/calendar/getRulesRequest.xml");
        final File out = new File(
                "./src/test/resources/soa/bpel/callconverge/test/rules/calendar/getRulesResponse.xml");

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
                null
                );
        // ProcessRulesCalendarTest reads getOperations().get(0) to count calls, so getRules must
        // stay the first operation added here.
        addOperation(getRules);
    }

}
