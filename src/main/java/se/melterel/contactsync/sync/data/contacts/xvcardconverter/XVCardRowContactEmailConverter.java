/*
 * Converts EMAIL rows to email DTOs and back, carrying the address as the row value and each flag
 * as a row parameter.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactEmailAddressDTO;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRowParameter;

/**
 * Class to handle email address vcard row.
 *
 */
public final class XVCardRowContactEmailConverter implements XVCardRowConverter {

    private XVCardRowContactEmailConverter() {
        super();
    }

    /**
     * The address is the whole decoded value, not split on semicolons; flags come from the row
     * parameters through the shared helper, which may throw IOException.
     */
    static ContactEmailAddressDTO getContactEmail(XVCardRow xVCardRow) throws IOException {
        ContactEmailAddressDTO contactEmailAddress = new ContactEmailAddressDTO();
        contactEmailAddress.setEmailAddress(xVCardRow.getDecodedValue());
        contactEmailAddress.setFlags(XVCardRowConverter.getFlags(xVCardRow));
        return contactEmailAddress;
    }

    /**
     * One EMAIL row per address, with the value set through setAndEncodeValue and each flag added
     * as a parameter with no type, written as the bare flag name. An empty collection gives no
     * rows.
     */
    static Collection<XVCardRow> getXVCardRows(Collection<ContactEmailAddressDTO> contactEmailAddresses) {
        Collection<XVCardRow> rows = new ArrayList<>();
        for (ContactEmailAddressDTO contactEmailAddress : contactEmailAddresses) {
            XVCardRow xVCardRow = new XVCardRow("EMAIL");
            xVCardRow.setAndEncodeValue(contactEmailAddress.getEmailAddress());
            List<XVCardRowParameter> parameters = contactEmailAddress.getFlags()
                    .stream()
                    .map(flag -> new XVCardRowParameter(null, flag.toVcardName()))
                    .collect(Collectors.toList());
            xVCardRow.getParameters().addAll(parameters);
            rows.add(xVCardRow);
        }
        return rows;
    }

}
