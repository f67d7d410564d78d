/*
 * Stand-in for the BPEL engine's message API: a message addressed by service QName, endpoint and
 * operation name, carrying its content.
 */
package com.ebmwebsourcing.easyviper.core.api.soa.message;

import javax.xml.namespace.QName;

public interface ExternalMessage<T> {

    QName getService();

    void setService(QName service);

    String getEndpoint();

    void setEndpoint(String endpoint);

    String getOperationName();

    void setOperationName(String operationName);

    T getContent();

    void setContent(T content);
}
