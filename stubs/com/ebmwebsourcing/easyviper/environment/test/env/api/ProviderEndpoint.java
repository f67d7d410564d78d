/*
 * Stand-in for the engine's test environment: a named endpoint served by a mock service.
 */
package com.ebmwebsourcing.easyviper.environment.test.env.api;

public class ProviderEndpoint {

    private final String name;
    private final Service mockService;

    /** Creates the mock service through its constructor taking this endpoint. */
    public ProviderEndpoint(String name, Class<? extends Service> serviceClass) throws Exception {
        this.name = name;
        this.mockService = serviceClass.getConstructor(ProviderEndpoint.class).newInstance(this);
    }

    public String getName() {
        return name;
    }

    public Service getMockService() {
        return mockService;
    }
}
