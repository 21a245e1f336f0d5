package app.api;

import java.io.Serializable;

import api.ApiClient;
import app.xml.XmlUtils;

/**
 * A gateway XML request. toXml writes the request element, the merchant authentication of the
 * client and the request's own body; createResult reads the gateway's reply into the matching
 * result type. ApiClient.execute sends it.
 */
public abstract class RequestContext implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Namespace of gateway XML requests. */
    public static final String XMLNS = "urn:gartelix:gateway:xml:v1";

    /** The client the request is sent with; ApiClient.execute fills it in when it is unset. */
    public ApiClient merchant;

    /** Name of the request's root element. */
    public abstract String rootName();

    /** Appends the request's elements that follow the merchant authentication. */
    public abstract void appendBody(StringBuilder xml);

    /** Reads the gateway's reply; xml is null when no reply could be had. */
    public abstract Serializable createResult(String xml);

    /**
     * Built fresh on each call. rootName is called twice, so it must return the same name both
     * times.
     */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append('<').append(rootName()).append(" xmlns=\"").append(XMLNS).append("\">");
        // Without a client, no authentication element is written and the body follows the root
        // element directly.
        if (merchant != null) {
            merchant.appendAuthentication(xml);
        }
        appendBody(xml);
        xml.append("</").append(rootName()).append('>');
        return xml.toString();
    }

    /** Appends &lt;name&gt;value&lt;/name&gt; with the value escaped; a null value adds nothing. */
    public static void element(StringBuilder xml, String name, Object value) {
        if (value == null) {
            return;
        }
        // Only the value is escaped, so the name must already be a valid element name.
        xml.append('<').append(name).append('>')
                .append(XmlUtils.escape(String.valueOf(value)))
                .append("</").append(name).append('>');
    }
}
