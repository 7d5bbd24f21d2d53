package zaldero.rpc.contacts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import se.melterel.keso.pim.zaldero.V30Consumer;
import se.melterel.keso.pim.zaldero.VException;
import se.melterel.keso.pim.zaldero.VNode;
import se.melterel.keso.pim.zaldero.VParser;

/**
 * vCard 3.0 specific VParser consumer that dispatches the parsed nodes to the
 * supplied {@link VCardIItemParser}.<br>
 */
class VCard30Consumer extends V30Consumer<String> {
    private String result;
    private boolean vCardOpened;
    private VCardIItemParser parser;

    /**
     * Creates a new vCard 3.0 specific consumer object, using the supplied
     * {@link VCardIItemParser} object to parse the actual contents of
     * the /zaldero nodes.<br>
     * 
     * @param parser
     *            the object that is used to dispatch the real
     *            contents of /zaldero nodes.<br>
     */
    public VCard30Consumer(VCardIItemParser parser) {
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
        // Only BEGIN:VCARD is handled here. VERSION and END go to the parser like any other
        // property.
        Collection<String> parameters = node.getParameters();

        try {
            Collection<String> parameterList = parameters;
            if (equalsNameAndValue(node, "BEGIN", "VCARD")) {
                vCardOpened = true;
            } else {
                if (parameterList == null) {
                    parser.onNode(node);
                } else {
                    ArrayList<String> p = new ArrayList<String>(parameterList.size());
                    for (String param : parameterList) {
                        // One raw parameter can yield several values. A null result adds none, and
                        // each value is upper-cased.
                        String[] s = parameters(param);
                        if (s != null) {
                            for (String ss : s) {
                                p.add(ss.toUpperCase());
                            }
                        }
                    }
                    parser.onNode(node, p.toArray(new String[p.size()]));
                }
            }
            // The node has already been passed to the parser when this throws for a missing
            // BEGIN:VCARD.
            if (!vCardOpened) {
                throw new VException("Malformed vCard item, no BEGIN:VCARD found!");
            }

        } catch (IOException e) {
            // IOException from splitting parameters is rethrown as a VException.
            throw new VException(e);
        }
    }

    @Override
    public String results() {
        return result;
    }
}
