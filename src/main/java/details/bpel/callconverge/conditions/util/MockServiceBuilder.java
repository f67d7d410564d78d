/*
 * Static helpers that turn XML files into test messages and mock operations. buildContent parses a
 * file into its root element, and buildEmptyMessage wraps that element in a BPEL message addressed
 * by service QName, endpoint and operation. buildOperation calls buildEmptyMessage for the
 * request, reply and fault to assemble one operation for a mock service, while the tests use the
 * other two helpers to build the client request and the expected reply.
 */
package details.bpel.callconverge.conditions.util;

import com.ebmwebsourcing.easybpel.model.bpel.api.message.BPELExternalMessage;
import com.ebmwebsourcing.easybpel.model.bpel.impl.message.BPELExternalMessageImpl;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.OperationImpl;

import java.io.File;
import java.io.IOException;

import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class MockServiceBuilder {

    /**
     * Builds one operation owned by s; the reply file decides both the exchange pattern and
     * whether a reply message exists, and a fault message exists only when a fault file is given.
     */
    public static Operation buildOperation(final Service s, // parent service
                                           final String namespace,
                                           final String operationName,
                                           final String serviceName,
                                           final String endpointName,
                                           final File requestXmlFile,
                                           final String requestMessageName,
                                           final File responseXmlFile,
                                           final String responseMessageName,
                                           final File faultXmlFile,
                                           final String faultMessageName) throws JDOMException, IOException {

        // Example: the mocks here pass a reply file and a null fault file, giving in-out with in
        // and out set and fault null; a null reply file would give in-only with out null.
        final OperationImpl impl = new OperationImpl(
                operationName,
                responseXmlFile == null ? "in-only" : "in-out",
                s);

        // The request file is parsed unconditionally, unlike the reply and fault files.
        final BPELExternalMessage in = buildEmptyMessage(namespace, serviceName, endpointName, requestXmlFile, requestMessageName, operationName);

        BPELExternalMessage out = null;
        if (responseXmlFile != null) {
            out = buildEmptyMessage(namespace, serviceName, endpointName, responseXmlFile, responseMessageName, operationName);
        }

        BPELExternalMessage fault = null;
        if (faultXmlFile != null) {
            fault = buildEmptyMessage(namespace, serviceName, endpointName, faultXmlFile, faultMessageName, operationName);
        }

        impl.addMessageExchangeInstances(in, out, fault);

        return impl;
    }

    public static BPELExternalMessage buildEmptyMessage(final String namespace,
                                                        final String serviceName,
                                                        final String endpointName,
                                                        final File xmlFile,
                                                        final String messageName,
                                                        final String operationName) throws JDOMException, IOException {
        // The service is set as a QName of namespace and serviceName, while the endpoint is a
        // plain string.
        final BPELExternalMessage msg = new BPELExternalMessageImpl();
        msg.setService(new QName(namespace, serviceName));
        msg.setEndpoint(endpointName);
        msg.setOperationName(operationName);

        final Element content = buildContent(xmlFile);
        msg.setContent(content);

        return msg;
    }

    public static Element buildContent(final File xmlFile) throws JDOMException, IOException {
        // A fresh parser is made on each call; parse errors surface as JDOMException and
        // unreadable files as IOException, both passed on to the caller.
        final SAXBuilder parser = new SAXBuilder();
        // do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        final Document doc = parser.build(xmlFile);

        return doc.getRootElement();
    }
}
