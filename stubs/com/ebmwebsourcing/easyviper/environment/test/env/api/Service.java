/*
 * Stand-in for the engine's test environment: a mock service, named by the QName that a process
 * invokes, with its operations.
 */
package com.ebmwebsourcing.easyviper.environment.test.env.api;

import java.util.List;

import javax.xml.namespace.QName;

public interface Service {

    QName getName();

    List<Operation> getOperations();
}
