/*
 * Stand-in for the engine's test environment: the client that calls a deployed process.
 */
package com.ebmwebsourcing.easyviper.environment.test.env.api;

import com.ebmwebsourcing.easyviper.core.api.Core;
import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;

import org.jdom.Element;

public class ClientEndpoint {

    private final Core core;

    public ClientEndpoint(Core core) {
        this.core = core;
    }

    /** Runs the process that takes the message, in this thread, and returns its reply. */
    public ExternalMessage<Element> sendSync(ExternalMessage<?> message) throws Exception {
        return core.accept(message);
    }
}
