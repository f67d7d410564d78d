/*
 * Stand-in for the engine's test environment: the base of a mock service bound to the provider
 * endpoint that creates it.
 */
package com.ebmwebsourcing.easyviper.environment.test.env.impl;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public abstract class AbstractServiceImpl implements Service {

    private final ProviderEndpoint providerEndpoint;
    private final List<Operation> operations = new ArrayList<>();
    private QName name;

    protected AbstractServiceImpl(ProviderEndpoint providerEndpoint) {
        this.providerEndpoint = providerEndpoint;
    }

    public ProviderEndpoint getProviderEndpoint() {
        return providerEndpoint;
    }

    public QName getName() {
        return name;
    }

    public void setName(QName name) {
        this.name = name;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public void addOperation(Operation operation) {
        operations.add(operation);
    }
}
