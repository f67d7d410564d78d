/*
 * Stand-in for the engine's test environment: the sender that takes a process's invocations to
 * the mock provider endpoints.
 */
package com.ebmwebsourcing.easyviper.environment.test.env;

import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class TestSenderImpl {

    private final List<ProviderEndpoint> providerEndpoints = new ArrayList<>();

    public void addProviderEndpoint(ProviderEndpoint endpoint) {
        providerEndpoints.add(endpoint);
    }

    /** Answers from the operation of that name on the mock service named by the message's service. */
    public ExternalMessage<Element> sendSync(ExternalMessage<Element> message) {
        for (ProviderEndpoint endpoint : providerEndpoints) {
            Service service = endpoint.getMockService();
            if (service.getName().equals(message.getService())) {
                for (Operation operation : service.getOperations()) {
                    if (operation.getName().equals(message.getOperationName())) {
                        return operation.invoke(message);
                    }
                }
            }
        }
        throw new IllegalStateException("No provider endpoint offers " + message.getService() + " "
                + message.getOperationName());
    }
}
