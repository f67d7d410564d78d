/*
 * Stand-in for the engine's test environment: a mock operation answering from its registered
 * message exchanges.
 */
package com.ebmwebsourcing.easyviper.environment.test.env.api;

import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;

import java.util.List;

import org.jdom.Element;

public interface Operation {

    String getName();

    void addMessageExchangeInstances(ExternalMessage<Element> in, ExternalMessage<Element> out,
            ExternalMessage<Element> fault);

    List<MessageExchangeInstances> getMessageExchangeInstances();

    /** How many invocations were answered. */
    int getSuccessfulInvocation();

    /** Answers with a copy of the response of the first exchange whose request is equivalent. */
    ExternalMessage<Element> invoke(ExternalMessage<Element> request);

    /** A registered request with the response and fault that go with it. */
    interface MessageExchangeInstances {

        ExternalMessage<Element> getIn();

        ExternalMessage<Element> getOut();
    }
}
