/*
 * Smack extension element for out-of-band data in the "jabber:iq:oob" namespace, carrying an
 * optional URL and description. It is built either from two strings or from a parsed
 * DefaultExtensionElement. toXML writes the two values back as child elements named url and desc.
 */
package com.pelrora.mfamily.utils;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;

public final class OobExtension implements ExtensionElement {
    private String description;
    private String url;

    public OobExtension(String desc, String url) {
        this.description = desc;
        this.url = url;
    }

    /**
     * Reads the same child names, url and desc, that toXML writes.
     */
    public OobExtension(DefaultExtensionElement ext) {
        this.url = ext.getValue("url");
        this.description = ext.getValue("desc");
    }

    /**
     * Checks only the namespace, not the element name.
     */
    public static boolean isOobElement(DefaultExtensionElement element) {
        return element.getNamespace().equals("jabber:iq:oob");
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final CharSequence toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\">");
        // A null field is left out rather than written as an empty element.
        if (this.url != null) {
            buf.append("<url>");
            buf.append(escapeXml(this.url));
            buf.append("</url>");
        }
        if (this.description != null) {
            buf.append("<desc>");
            buf.append(escapeXml(this.description));
            buf.append("</desc>");
        }
        buf.append("</" + getElementName() + ">");
        return buf.toString();
    }

    @Override
    public final String getElementName() {
        return "x";
    }

    @Override
    public final String getNamespace() {
        return "jabber:iq:oob";
    }

    // Element text must not break the surrounding XML
    private static String escapeXml(String text) {
        // Ampersands are replaced first, so the entities added afterwards are not escaped a second
        // time. Example: a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
