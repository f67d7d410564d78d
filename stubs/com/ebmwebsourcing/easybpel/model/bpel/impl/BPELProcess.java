/*
 * Stand-in for the BPEL engine's interpreter. It runs the part of WS-BPEL 2.0 that this suite's
 * processes use: process, variables (element-typed; an unset one reads as empty), sequence,
 * receive, reply, invoke, assign/copy and if/elseif/else. Expressions are XPath 3.1, evaluated by
 * Saxon with the process's namespace prefixes; $name is the variable's element.
 */
package com.ebmwebsourcing.easybpel.model.bpel.impl;

import com.ebmwebsourcing.easybpel.model.bpel.impl.message.BPELExternalMessageImpl;
import com.ebmwebsourcing.easybpel.model.bpel.impl.message.DefaultBPELMessageConverter;
import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;
import com.ebmwebsourcing.easyviper.environment.test.env.TestSenderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmEmptySequence;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.jdom.input.SAXBuilder;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BPELProcess {

    private static final String BPEL = "http://docs.oasis-open.org/wsbpel/2.0/process/executable";
    private static final Processor SAXON = new Processor(false);

    private final Element process;
    private final Element creatingReceive;
    private final Map<String, String> namespaces = new HashMap<>();
    private final List<String> variableNames = new ArrayList<>();

    public BPELProcess(File file, DefaultBPELMessageConverter converter) throws Exception {
        process = converter.toEngine(new SAXBuilder().build(file).getRootElement());
        NamedNodeMap attributes = process.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (XMLConstants.XMLNS_ATTRIBUTE.equals(attribute.getPrefix())) {
                namespaces.put(attribute.getLocalName(), attribute.getValue());
            }
        }
        for (Element variable : elements(process.getElementsByTagNameNS(BPEL, "variable"))) {
            variableNames.add(variable.getAttribute("name"));
        }
        Element receive = null;
        for (Element candidate : elements(process.getElementsByTagNameNS(BPEL, "receive"))) {
            if ("yes".equals(candidate.getAttribute("createInstance"))) {
                receive = candidate;
            }
        }
        creatingReceive = receive;
    }

    /** True where the process's creating receive takes this port type and operation. */
    public boolean receives(QName portType, String operation) {
        return creatingReceive != null && qName(creatingReceive, "portType").equals(portType)
                && creatingReceive.getAttribute("operation").equals(operation);
    }

    /** Runs a new instance on the request and returns what its reply sends. */
    public org.jdom.Element run(org.jdom.Element request, DefaultBPELMessageConverter converter,
            TestSenderImpl sender) throws Exception {
        Instance instance = new Instance(request, converter, sender);
        instance.execute(process);
        if (instance.reply == null) {
            throw new IllegalStateException("The process ended without a reply");
        }
        return instance.reply;
    }

    private static QName qName(Element element, String attribute) {
        String value = element.getAttribute(attribute);
        int colon = value.indexOf(':');
        String prefix = colon < 0 ? null : value.substring(0, colon);
        return new QName(element.lookupNamespaceURI(prefix), value.substring(colon + 1));
    }

    private static List<Element> elements(NodeList nodes) {
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Element child(Element parent, String localName) {
        for (Element child : children(parent)) {
            if (child.getLocalName().equals(localName)) {
                return child;
            }
        }
        return null;
    }

    private final class Instance {

        private final Map<String, Element> variables = new HashMap<>();
        private final org.jdom.Element request;
        private final DefaultBPELMessageConverter converter;
        private final TestSenderImpl sender;
        private org.jdom.Element reply;

        Instance(org.jdom.Element request, DefaultBPELMessageConverter converter, TestSenderImpl sender) {
            this.request = request;
            this.converter = converter;
            this.sender = sender;
        }

        void execute(Element activity) throws Exception {
            switch (activity.getLocalName()) {
                case "process":
                case "sequence":
                    for (Element child : children(activity)) {
                        execute(child);
                    }
                    break;
                case "receive":
                    // Each receive stores the instance's one request, with no wait and no check of
                    // partner link or operation, unlike WS-BPEL 2.0, where a later receive waits
                    // for its own incoming message.
                    variables.put(activity.getAttribute("variable"), converter.toEngine(request));
                    break;
                case "reply":
                    reply = converter.toMessage(variables.get(activity.getAttribute("variable")));
                    break;
                case "invoke":
                    invoke(activity);
                    break;
                case "assign":
                    for (Element copy : children(activity)) {
                        copy(copy);
                    }
                    break;
                case "if":
                    choose(activity);
                    break;
                case "variables":
                case "partnerLinks":
                case "import":
                    break;
                default:
                    // Other WS-BPEL 2.0 activities, such as empty, while, flow, scope and pick,
                    // end the run with this exception, though the standard defines them.
                    throw new UnsupportedOperationException("Activity " + activity.getLocalName()
                            + " is outside the stand-in's subset");
            }
        }

        private void invoke(Element invoke) throws Exception {
            ExternalMessage<org.jdom.Element> message = new BPELExternalMessageImpl();
            message.setService(qName(invoke, "portType"));
            message.setOperationName(invoke.getAttribute("operation"));
            message.setContent(converter.toMessage(variables.get(invoke.getAttribute("inputVariable"))));
            ExternalMessage<org.jdom.Element> answer = sender.sendSync(message);
            variables.put(invoke.getAttribute("outputVariable"), converter.toEngine(answer.getContent()));
        }

        /** Runs the activity of the first branch whose condition holds, or of the else branch. */
        private void choose(Element ifActivity) throws Exception {
            List<Element> branches = new ArrayList<>();
            branches.add(ifActivity);
            for (Element child : children(ifActivity)) {
                if (child.getLocalName().equals("elseif") || child.getLocalName().equals("else")) {
                    branches.add(child);
                }
            }
            for (Element branch : branches) {
                List<Element> parts = children(branch);
                boolean guarded = parts.get(0).getLocalName().equals("condition");
                if (!guarded || selector(parts.get(0)).effectiveBooleanValue()) {
                    execute(parts.get(guarded ? 1 : 0));
                    return;
                }
            }
        }

        /**
         * Copies a literal's element or an expression's result to a variable, which
         * becomes a copy of the element, or to the one element an expression selects: atomic
         * values set its text, nodes replace its children with copies of them.
         */
        private void copy(Element copy) throws Exception {
            Element from = child(copy, "from");
            Element to = child(copy, "to");
            List<Object> values = new ArrayList<>();
            Element literal = child(from, "literal");
            if (literal != null) {
                values.add(children(literal).get(0));
            } else {
                for (XdmItem item : selector(from).evaluate()) {
                    values.add(item instanceof XdmNode ? ((XdmNode) item).getExternalNode() : item.getStringValue());
                }
            }
            // A to-spec naming a variable replaces the whole variable, and any query child is left
            // unread, unlike WS-BPEL 2.0, where the query selects a place inside the variable.
            if (to.hasAttribute("variable")) {
                variables.put(to.getAttribute("variable"), converter.toEngine(converter.toMessage((Element) values.get(0))));
                return;
            }
            Element target = (Element) ((XdmNode) selector(to).evaluate().itemAt(0)).getExternalNode();
            target.setTextContent(null);
            for (Object value : values) {
                target.appendChild(value instanceof Node
                        ? target.getOwnerDocument().importNode((Node) value, true)
                        : target.getOwnerDocument().createTextNode((String) value));
            }
        }

        private XPathSelector selector(Element expression) throws SaxonApiException {
            XPathCompiler compiler = SAXON.newXPathCompiler();
            namespaces.forEach(compiler::declareNamespace);
            for (String name : variableNames) {
                compiler.declareVariable(new net.sf.saxon.s9api.QName(name));
            }
            // The expressionLanguage and queryLanguage attributes are never read and every
            // expression goes to Saxon's XPath compiler, while WS-BPEL 2.0 defaults to XPath 1.0.
            XPathSelector selector = compiler.compile(expression.getTextContent()).load();
            for (String name : variableNames) {
                Element value = variables.get(name);
                selector.setVariable(new net.sf.saxon.s9api.QName(name),
                        value == null ? XdmEmptySequence.getInstance() : SAXON.newDocumentBuilder().wrap(value));
            }
            return selector;
        }
    }
}
