/*
 * Turns a RawContact into an IItem. The id comes from the raw contact id, and the parent id joins
 * the account name and type, for example "con-name:type". A deleted contact becomes a delete
 * marker that carries no data. Any other contact is converted to an XVCard by
 * ContactProviderDataConverter, then to a string by XVCardConverter, logged, and stored as UTF-8
 * bytes.
 */
package se.melterel.contactsync.sync.data.contacts.encode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.contacts.converter.ContactProviderDataConverter;
import se.melterel.contactsync.sync.data.contacts.entity.RawContact;
import se.melterel.contactsync.sync.data.contacts.util.VCardDebugFormatter;
import se.melterel.contactsync.sync.data.contacts.vcard.XVCard;
import se.melterel.contactsync.sync.data.contacts.xvcardconverter.XVCardConverter;
import se.melterel.contactsync.sync.rpc.IItem;

public class EncodingStrategyContact implements EncodingStrategy<RawContact> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EncodingStrategyContact.class);

    private final ContactProviderDataConverter mContactProviderConverter;
    private final XVCardConverter mXVCardConverter;

    public EncodingStrategyContact(ContactProviderDataConverter contactProviderConverter,
                                   XVCardConverter xvCardConverter) {
        mContactProviderConverter = contactProviderConverter;
        mXVCardConverter = xvCardConverter;
    }

    @Override
    public IItem encode(RawContact rawContact) throws IOException {
        LOGGER.info("encoding rawcontact {}", rawContact.getRawContactId());
        IItem iItem = new IItem();
        iItem.id = String.valueOf(rawContact.getRawContactId());
        iItem.moreData = false;

        // Parent id is built from the account name and type
        iItem.parentId = "con-" + rawContact.getAccountName() + ":" + rawContact.getAccountType();

        // A delete marker keeps only its id, its parent id and the delete flag; data, size and
        // contentType are not set.
        if (rawContact.getDeleted()) {
            iItem.delete = true;
        } else {
            XVCard xvCard = mContactProviderConverter.populateContactForVcard(rawContact);
            String vCardString = mXVCardConverter.xvCardToString(xvCard);
            // The photo is shortened only in the log line; the full vCard is still encoded into
            // the data below.
            LOGGER.info("outgoing vcard: {}", VCardDebugFormatter.INSTANCE.truncateVCardPhoto(vCardString));
            iItem.data = vCardString.getBytes(StandardCharsets.UTF_8);
            // The size counts UTF-8 bytes, not characters, so a non-ASCII letter such as "é" adds
            // 2.
            iItem.size = iItem.data.length;
            iItem.contentType = "text/x-vcard";
        }

        return iItem;
    }

}
