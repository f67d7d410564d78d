/*
 * Stand-in for the BPEL engine's message API: a message whose content is an XML element.
 */
package com.ebmwebsourcing.easybpel.model.bpel.api.message;

import com.ebmwebsourcing.easyviper.core.api.soa.message.ExternalMessage;

import org.jdom.Element;

public interface BPELExternalMessage extends ExternalMessage<Element> {
}
