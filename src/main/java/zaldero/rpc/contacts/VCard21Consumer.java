package zaldero.rpc.contacts;

import java.util.ArrayList;
import java.util.Collection;

import se.melterel.keso.pim.zaldero.V21Consumer;
import se.melterel.keso.pim.zaldero.VException;
import se.melterel.keso.pim.zaldero.VNode;
import se.melterel.keso.pim.zaldero.VParser;

/**
 * vCard 2.1 specific VParser consumer that dispatches the parsed nodes to the
 * supplied {@link VCardIItemParser}.<br>
 */
class VCard21Consumer extends V21Consumer<String> {
    /**
     * result stays null until close() runs. vCardOpened is reset on each open().
     */
    private String result;
    private boolean vCardOpened;
    private VCardIItemParser parser;

    /**
     * Creates a new vCard 2.1 specific consumer object, using the supplied
     * {@link VCardIItemParser} object to parse the actual contents of
     * the /zaldero nodes.<br>
     * 
     * @param parser
     *            the object that is used to dispatch the real
     *            contents of /zaldero nodes.<br>
     */
    public VCard21Consumer(VCardIItemParser parser) {
        this.parser = parser;
    }

    @Override
    public void open(VParser p) throws VException {
        vCardOpened = false;
        parser.onStart();
    }

    @Override
    public void close(VParser p) throws VException {
        result = parser.onStop();
    }

    @Override
    public void node(VNode node) throws VException {
        // BEGIN, VERSION and END are tried in this order. Every other property goes to the parser.
        if (equalsNameWithValueOrThrow(node, "BEGIN", "VCARD")) {
            vCardOpened = true;
        } else if (equalsNameWithValueOrThrow(node, "VERSION", "2.1")) {
            // The version line needs no handling.
        } else if (equalsNameWithValueOrThrow(node, "END", "VCARD")) {
            // Nothing under the sun; accept this as valid.
            // vCardOpened stays the same.
        } else {
            Collection<String> parameters = node.getParameters();
            if (parameters == null) {
                parser.onNode(node);
            } else {
                ArrayList<String> p = new ArrayList<String>(parameters.size());
                for (String param : parameters) {
                    // Each raw parameter yields exactly one value, upper-cased so the parser can
                    // match it regardless of case.
                    p.add(parameter(param).toUpperCase());
                }
                parser.onNode(node, p.toArray(new String[p.size()]));
            }
        }
        // The node has already been passed to the parser when this throws for a missing
        // BEGIN:VCARD.
        if (!vCardOpened) {
            throw new VException("Malformed vCard item, no BEGIN:VCARD found!");
        }
    }

    @Override
    public String results() {
        return result;
    }

}
