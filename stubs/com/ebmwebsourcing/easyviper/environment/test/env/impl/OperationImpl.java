/*
 * Stand-in for the engine's test environment: a mock operation that answers an invocation from
 * the first registered exchange whose request is equivalent to the incoming one, and counts it.
 */
package com.ebmwebsourcing.easyviper.environment.test.env.impl;

import com.ebmwebsourcing.easybpel.model.bpel.impl.message.BPELExternalMessageImpl;
import com.ebmwebsourcing.easycommons.xml.XMLComparator;
import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class OperationImpl implements Operation {

    private final String name;
    private final List<MessageExchangeInstances> exchanges = new ArrayList<>();
    private int successfulInvocation;

    /** The pattern and the parent service are accepted; the exchanges alone decide the answers. */
    public OperationImpl(String name, String pattern, Service service) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addMessageExchangeInstances(ExternalMessage<Element> in, ExternalMessage<Element> out,
            ExternalMessage<Element> fault) {
        exchanges.add(new Exchange(in, out, fault));
    }

    public List<MessageExchangeInstances> getMessageExchangeInstances() {
        return exchanges;
    }

    public int getSuccessfulInvocation() {
        return successfulInvocation;
    }

    public ExternalMessage<Element> invoke(ExternalMessage<Element> request) {
        for (MessageExchangeInstances exchange : exchanges) {
            if (XMLComparator.isEquivalent(exchange.getIn().toString(), request.toString())) {
                successfulInvocation++;
                ExternalMessage<Element> out = exchange.getOut();
                ExternalMessage<Element> answer = new BPELExternalMessageImpl();
                answer.setService(out.getService());
                answer.setEndpoint(out.getEndpoint());
                answer.setOperationName(out.getOperationName());
                answer.setContent((Element) out.getContent().clone());
                return answer;
            }
        }
        throw new IllegalArgumentException("Operation " + name + " has no exchange for the request "
                + request);
    }

    private static final class Exchange implements MessageExchangeInstances {

        private final ExternalMessage<Element> in;
        private final ExternalMessage<Element> out;
        private final ExternalMessage<Element> fault;

        Exchange(ExternalMessage<Element> in, ExternalMessage<Element> out, ExternalMessage<Element> fault) {
            this.in = in;
            this.out = out;
            this.fault = fault;
        }

        public ExternalMessage<Element> getIn() {
            return in;
        }

        public ExternalMessage<Element> getOut() {
            return out;
        }
    }
}
