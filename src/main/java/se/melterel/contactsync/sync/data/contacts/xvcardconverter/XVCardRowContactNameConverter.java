/*
 * Converts the N row to a name DTO by position and back, and also writes the FN row from the
 * formatted name. FN is only written: XVCardConverter ignores it on input.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactNameDTO;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;

/**
 * Class to handle name vcard row.
 *
 */
public final class XVCardRowContactNameConverter implements XVCardRowConverter {

    /**
     * Positions of the name parts in the N value: family, given, middle, prefix, suffix.
     */
    private static final int FAMILY_NAME_INDEX = 0;
    private static final int GIVEN_NAME_INDEX = 1;
    private static final int MIDDLE_NAME_INDEX = 2;
    private static final int PREFIX_NAME_INDEX = 3;
    private static final int SUFFIX_NAME_INDEX = 4;

    private XVCardRowContactNameConverter() {
        super();
    }

    /**
     * Each decoded part is assigned by its position i; parts after the suffix are ignored, and
     * missing parts stay unset. For example, "Doe;John;Q;Dr.;Jr." gives family Doe, given John,
     * middle Q, prefix Dr. and suffix Jr.
     */
    static ContactNameDTO getContactName(XVCardRow xVCardRow) throws IOException {
        ContactNameDTO nameDTO = new ContactNameDTO();
        int i = 0;
        String[] values = xVCardRow.getDecodedValueSplitBySemiColon();
        for (String value : values) {
            switch (i) {
            case FAMILY_NAME_INDEX:
                nameDTO.setFamilyName(value);
                break;
            case GIVEN_NAME_INDEX:
                nameDTO.setGivenName(value);
                break;
            case MIDDLE_NAME_INDEX:
                nameDTO.setMiddleName(value);
                break;
            case PREFIX_NAME_INDEX:
                nameDTO.setPrefixName(value);
                break;
            case SUFFIX_NAME_INDEX:
                nameDTO.setSuffixName(value);
                break;
            default:
                break;
            }
            i++;
        }
        return nameDTO;
    }

    /**
     * Always writes all five parts, null ones included, in the order getContactName reads them, so
     * part positions survive a round trip.
     */
    static XVCardRow getXVCardRow(ContactNameDTO contactName) {
        XVCardRow xVCardRow = new XVCardRow("N");
        List<String> valueParts = new ArrayList<>();
        valueParts.add(contactName.getFamilyName());
        valueParts.add(contactName.getGivenName());
        valueParts.add(contactName.getMiddleName());
        valueParts.add(contactName.getPrefixName());
        valueParts.add(contactName.getSuffixName());
        xVCardRow.setValueParts(valueParts);
        return xVCardRow;
    }

    /**
     * FN holds only the formatted name, as a single encoded value with no parts.
     */
    static XVCardRow getXVCardRowFormattedName(ContactNameDTO contactName) {
        XVCardRow xVCardRow = new XVCardRow("FN");
        xVCardRow.setAndEncodeValue(contactName.getFormattedName());
        return xVCardRow;
    }
}
