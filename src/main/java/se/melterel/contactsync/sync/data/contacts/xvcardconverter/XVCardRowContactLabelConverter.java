/*
 * Converts LABEL rows to generic property DTOs holding the decoded value and the flags, and leaves
 * writing back to the shared XVCardRowConverter helper with the LABEL tag.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.io.IOException;
import java.util.Collection;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;

/**
 * Class to handle label vcard row.
 *
 */
public final class XVCardRowContactLabelConverter implements XVCardRowConverter {

    private XVCardRowContactLabelConverter() {
        super();
    }

    /**
     * The whole decoded value is kept, not split on semicolons; flags come from the row
     * parameters.
     */
    static ContactPropertyDTO getContactLabel(XVCardRow xVCardRow) throws IOException {
        ContactPropertyDTO contactLabel = new ContactPropertyDTO();
        contactLabel.setValue(xVCardRow.getDecodedValue());
        contactLabel.setFlags(XVCardRowConverter.getFlags(xVCardRow));
        return contactLabel;
    }

    static Collection<XVCardRow> getXVCardRows(Collection<ContactPropertyDTO> contactLabels) {
        return XVCardRowConverter.getXVCardRows(contactLabels, "LABEL");
    }
}
