/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by any registry): writes a SOAP 1.1
 * request envelope and reads the response body.
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public String encodingStyle;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request as SOAP 1.1 XML. */
    public String write() {
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"").append(XSD).append("\"><v:Header/><v:Body>");
        if (bodyOut instanceof SoapObject) {
            writeBody(xml, (SoapObject) bodyOut);
        }
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    /** Whether the body's elements carry the method's namespace prefix; else it is their default namespace. */
    protected boolean prefixesBody() {
        return true;
    }

    private void writeBody(StringBuilder xml, SoapObject body) {
        String prefix = prefixesBody() ? "n0:" : "";
        xml.append("<").append(prefix).append(body.getName()).append(prefixesBody() ? " xmlns:n0=\"" : " xmlns=\"")
                .append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyInfo(i).getName();
            // Each value is written as its String.valueOf text, so a nested SoapObject becomes its
            // toString text. ksoap2's serialization envelope writes it as child elements instead.
            xml.append("<").append(prefix).append(name).append(">").append(escape(String.valueOf(body.getProperty(i))))
                    .append("</").append(prefix).append(name).append(">");
        }
        xml.append("</").append(prefix).append(body.getName()).append(">");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the response body element: a fault, or an object with its child values. */
    public void parseBody(Element body) {
        Element first = firstElement(body);
        if (first == null) {
            bodyIn = null;
        } else if ("Fault".equals(first.getLocalName())) {
            // Only faultcode and faultstring are read. ksoap2's SoapFault also carries faultactor
            // and detail.
            bodyIn = new SoapFault(text(first, "faultcode"), text(first, "faultstring"));
        } else {
            bodyIn = readObject(first);
        }
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element property = (Element) child;
                if (firstElement(property) == null) {
                    object.addProperty(property.getLocalName(), new SoapPrimitive(property.getTextContent()));
                } else {
                    object.addProperty(property.getLocalName(), readObject(property));
                }
            }
        }
        return object;
    }

    private static Element firstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && localName.equals(((Element) child).getLocalName())) {
                return child.getTextContent();
            }
        }
        return null;
    }
}
