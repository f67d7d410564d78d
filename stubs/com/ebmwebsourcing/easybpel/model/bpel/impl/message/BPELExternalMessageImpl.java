/*
 * Stand-in for the BPEL engine's message: its string form is its content as XML, so two messages
 * compare by content.
 */
package com.ebmwebsourcing.easybpel.model.bpel.impl.message;

import com.ebmwebsourcing.easybpel.model.bpel.api.message.BPELExternalMessage;

import javax.xml.namespace.QName;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class BPELExternalMessageImpl implements BPELExternalMessage {

    private QName service;
    private String endpoint;
    private String operationName;
    private Element content;

    public QName getService() {
        return service;
    }

    public void setService(QName service) {
        this.service = service;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public Element getContent() {
        return content;
    }

    public void setContent(Element content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return new XMLOutputter().outputString(content);
    }
}
