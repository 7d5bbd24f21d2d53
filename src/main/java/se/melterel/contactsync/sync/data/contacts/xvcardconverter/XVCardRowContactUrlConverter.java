/*
 * Converts between xvcard rows and URL contact properties. getContactURL builds one property from
 * a row's decoded value and the flags derived from its parameters, and getXVCardRows turns
 * properties back into rows tagged "URL" through the shared helpers in XVCardRowConverter.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.io.IOException;
import java.util.Collection;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;

public final class XVCardRowContactUrlConverter implements XVCardRowConverter {

    private XVCardRowContactUrlConverter() {
    }

    /**
     * The IOException comes from decoding a quoted-printable value and is passed on to the caller.
     */
    static ContactPropertyDTO getContactURL(final XVCardRow xvcardRow) throws IOException {
        final ContactPropertyDTO contactUrl = new ContactPropertyDTO();

        contactUrl.setValue(xvcardRow.getDecodedValue());
        contactUrl.setFlags(XVCardRowConverter.getFlags(xvcardRow));

        return contactUrl;
    }

    static Collection<XVCardRow> getXVCardRows(final Collection<ContactPropertyDTO> contactUrls) {
        return XVCardRowConverter.getXVCardRows(contactUrls, "URL");
    }
}
