/*
 * Stand-in for the engine's test environment: binds a client and mock provider endpoints to a
 * core.
 */
package com.ebmwebsourcing.easyviper.environment.test.env.api;

import com.ebmwebsourcing.easyviper.core.api.Core;

public class ExecutionEnvironmentTest {

    private Core core;

    public void setCore(Core core) {
        this.core = core;
    }

    public ClientEndpoint createClientEndpoint(String name) {
        return new ClientEndpoint(core);
    }

    /** Creates the endpoint and its mock service, and makes it reachable by the core's sender. */
    public ProviderEndpoint createProviderEndpoint(String name, Class<? extends Service> serviceClass)
            throws Exception {
        ProviderEndpoint endpoint = new ProviderEndpoint(name, serviceClass);
        core.getSender().addProviderEndpoint(endpoint);
        return endpoint;
    }
}
