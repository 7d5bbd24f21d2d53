/*
 * Turns a Folder into UTF-8 XML bytes by appending to one StringBuilder. encode writes the
 * wrapper, the name, and each extension in the set's iteration order, and element writes one tag
 * with its text escaped. No XML library is used, so the escaping in element is all that keeps
 * names and values from breaking the markup.
 */
package se.melterel.contactsync.sync.engine.pim.folder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Encodes a {@link Folder} as an OMA DS folder object (application/vnd.omads-folder+xml):
 * <pre>
 * &lt;Folder&gt;&lt;name&gt;...&lt;/name&gt;&lt;Ext&gt;&lt;XNam&gt;...&lt;/XNam&gt;&lt;XVal&gt;...&lt;/XVal&gt;&lt;/Ext&gt;...&lt;/Folder&gt;
 * </pre>
 * in UTF-8. An extension without value is written without XVal.
 */
public final class FolderEncoder {

    private FolderEncoder() {
    }

    /**
     * @throws IOException when the folder has no name, which the folder object requires
     */
    public static byte[] encode(Folder folder) throws IOException {
        // A null folder is reported the same way as a nameless one, as an IOException rather than
        // a NullPointerException.
        if (folder == null || folder.getName() == null) {
            throw new IOException("A folder object needs a name.");
        }
        StringBuilder xml = new StringBuilder();
        xml.append("<Folder>");
        element(xml, "name", folder.getName());
        for (Extension extension : folder.getExtensions()) {
            xml.append("<Ext>");
            element(xml, "XNam", extension.getName());
            // Only a null value leaves out XVal; an empty string still writes an empty XVal
            // element.
            if (extension.getValue() != null) {
                element(xml, "XVal", extension.getValue());
            }
            xml.append("</Ext>");
        }
        xml.append("</Folder>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>');
        // Each of the five XML special characters becomes its entity, for example "a&b" gives
        // "a&amp;b". The text must not be null.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    xml.append("&lt;");
                    break;
                case '>':
                    xml.append("&gt;");
                    break;
                case '&':
                    xml.append("&amp;");
                    break;
                case '"':
                    xml.append("&quot;");
                    break;
                case '\'':
                    xml.append("&apos;");
                    break;
                default:
                    xml.append(c);
                    break;
            }
        }
        xml.append("</").append(name).append('>');
    }
}
