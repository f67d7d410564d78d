/*
 * Stand-in for the BPEL engine's core: it keeps the deployed processes and starts an instance of
 * the one whose creating receive takes an incoming message.
 */
package com.ebmwebsourcing.easyviper.core.api;

import com.ebmwebsourcing.easybpel.model.bpel.impl.BPELProcess;
import com.ebmwebsourcing.easybpel.model.bpel.impl.message.BPELExternalMessageImpl;
import com.ebmwebsourcing.easybpel.model.bpel.impl.message.DefaultBPELMessageConverter;
import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;
import com.ebmwebsourcing.easyviper.core.impl.model.registry.ProcessContextDefinitionImpl;
import com.ebmwebsourcing.easyviper.environment.test.env.TestSenderImpl;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class Core {

    private final DefaultBPELMessageConverter converter;
    private final TestSenderImpl sender;
    private final List<BPELProcess> processes = new ArrayList<>();
    private final Model model = new Model();

    public Core(DefaultBPELMessageConverter converter, TestSenderImpl sender) {
        this.converter = converter;
        this.sender = sender;
    }

    public Model getModel() {
        return model;
    }

    public TestSenderImpl getSender() {
        return sender;
    }

    /** Runs a new instance of the process that takes the message and returns its reply. */
    public ExternalMessage<Element> accept(ExternalMessage<?> message) throws Exception {
        for (BPELProcess process : processes) {
            if (process.receives(message.getService(), message.getOperationName())) {
                ExternalMessage<Element> reply = new BPELExternalMessageImpl();
                reply.setService(message.getService());
                reply.setEndpoint(message.getEndpoint());
                reply.setOperationName(message.getOperationName());
                reply.setContent(process.run((Element) message.getContent(), converter, sender));
                return reply;
            }
        }
        throw new IllegalStateException("No deployed process receives " + message.getService() + " "
                + message.getOperationName());
    }

    public class Model {

        private final Registry registry = new Registry();

        public Registry getRegistry() {
            return registry;
        }
    }

    public class Registry {

        /** Reads the BPEL file at the URI's path, relative to the working directory, and keeps it. */
        public void storeProcessDefinition(URI uri, ProcessContextDefinitionImpl context) throws Exception {
            processes.add(new BPELProcess(new File(uri.getPath()), converter));
        }
    }
}
