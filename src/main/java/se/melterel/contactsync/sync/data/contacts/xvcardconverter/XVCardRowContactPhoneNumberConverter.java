/*
 * Converts TEL rows to generic property DTOs and back. Writing goes to the shared
 * XVCardRowConverter helper with the TEL tag.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.io.IOException;
import java.util.Collection;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;

/**
 * Class to handle phone number vcard row.
 *
 */
public final class XVCardRowContactPhoneNumberConverter implements XVCardRowConverter {

    private XVCardRowContactPhoneNumberConverter() {
        super();
    }

    /**
     * The whole decoded value is kept as the number, not split on semicolons, and flags are read
     * from the row parameters.
     */
    static ContactPropertyDTO getContactPhoneNumber(XVCardRow xVCardRow) throws IOException {
        ContactPropertyDTO contactPhoneNumber = new ContactPropertyDTO();
        contactPhoneNumber.setValue(xVCardRow.getDecodedValue());
        contactPhoneNumber.setFlags(XVCardRowConverter.getFlags(xVCardRow));
        return contactPhoneNumber;
    }

    static Collection<XVCardRow> getXVCardRows(Collection<ContactPropertyDTO> contactPhoneNumbers) {
        return XVCardRowConverter.getXVCardRows(contactPhoneNumbers, "TEL");
    }
}
