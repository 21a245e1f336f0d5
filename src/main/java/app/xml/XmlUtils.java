package app.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Small DOM helpers for reading gateway XML responses. Element names are matched without their
 * namespace prefix.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /** The document element of xml, or null when xml is null or not well formed. */
    public static Element parse(String xml) {
        // Blank input returns null without starting a parser.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getNodeName keeps the prefix, which is why matching goes
            // through localName.
            factory.setNamespaceAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Leading whitespace before an XML declaration is a parse error, hence the trim. The
            // text is parsed as UTF-8 bytes.
            Document document = builder.parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /** The local part of a node name: "ns:code" gives "code". */
    public static String localName(Node node) {
        String name = node.getNodeName();
        // Only the first colon splits, so "a:b:c" gives "b:c".
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /**
     * The first element called name below parent: only among its direct children, or anywhere below
     * it when deep is set. Null when there is none.
     */
    public static Element getChild(Element parent, String name, boolean deep) {
        if (parent == null) {
            return null;
        }
        NodeList nodes = parent.getChildNodes();
        // Direct children are checked first, so a direct match beats a deeper one that comes
        // earlier in the document.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // name must not be null.
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(node))) {
                return (Element) node;
            }
        }
        if (deep) {
            // Depth-first, one child subtree at a time in document order.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element found = getChild((Element) node, name, true);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** All direct child elements of parent called name, in document order. */
    public static ArrayList<Element> getChildren(Element parent, String name) {
        ArrayList<Element> list = new ArrayList<>();
        if (parent == null) {
            return list;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(node))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    /**
     * The trimmed text of the child called name (see getChild for deep), or null when there is no
     * such child.
     */
    public static String getChildText(Element parent, String name, boolean deep) {
        Element child = getChild(parent, name, deep);
        // getTextContent joins the text of all descendants, not only direct text nodes.
        return child == null ? null : child.getTextContent().trim();
    }

    /** XML-escapes text for use as element content. */
    public static String escape(String text) {
        // text must not be null.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                // Quotes are escaped too, so the result also fits in attribute values.
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
