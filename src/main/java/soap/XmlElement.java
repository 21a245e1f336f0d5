package soap;

import java.util.ArrayList;

/**
 * One XML element: a name, and either a text value or child elements. toString writes the element
 * and its children as XML. The text is written as given, so callers escape it where needed.
 */
public class XmlElement {
    public final String name;
    public String value;
    public final ArrayList<XmlElement> children = new ArrayList<>();

    public XmlElement(String name) {
        this.name = name;
    }

    public XmlElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public XmlElement(String name, Object value) {
        // Null stays null so no text is written; any other object is written in its String.valueOf
        // form.
        this(name, value == null ? null : String.valueOf(value));
    }

    public XmlElement addChild(XmlElement child) {
        children.add(child);
        // Returns the child rather than this, so nested elements can be built by chaining.
        return child;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(name).append('>');
        // A null value writes just the tags; a value and children can both be written, text first.
        if (value != null) {
            sb.append(value);
        }
        for (XmlElement child : children) {
            sb.append(child.toString());
        }
        sb.append("</").append(name).append('>');
        return sb.toString();
    }
}
