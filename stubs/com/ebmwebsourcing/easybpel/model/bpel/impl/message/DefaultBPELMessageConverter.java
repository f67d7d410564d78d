/*
 * Stand-in for the BPEL engine's message converter: it turns a message's content into the
 * engine's own XML tree and back.
 */
package com.ebmwebsourcing.easybpel.model.bpel.impl.message;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public class DefaultBPELMessageConverter {

    private static final DefaultBPELMessageConverter INSTANCE = new DefaultBPELMessageConverter();

    public static DefaultBPELMessageConverter get() {
        return INSTANCE;
    }

    /** Copies the content into a new document of the engine. */
    public org.w3c.dom.Element toEngine(Element content) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        String xml = new XMLOutputter().outputString(content);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** Copies an element of the engine into message content. */
    public Element toMessage(org.w3c.dom.Element element) {
        return new DOMBuilder().build(element);
    }
}
