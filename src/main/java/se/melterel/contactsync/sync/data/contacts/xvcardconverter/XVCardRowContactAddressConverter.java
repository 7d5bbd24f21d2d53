/*
 * Converts ADR rows to and from address DTOs, keeping the seven semicolon-separated parts in
 * order: PO box, extended address, street, city, region, postal code and country. Flags become the
 * DTO's flags when reading, and untyped row parameters when writing.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactAddressDTO;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRowParameter;

/**
 * Class to handle address vcard row.
 *
 */
public final class XVCardRowContactAddressConverter implements XVCardRowConverter {
    private static final int POSTAL_INDEX = 5;
    private static final int REGION_INDEX = 4;
    private static final int CITY_INDEX = 3;
    private static final int STREET_INDEX = 2;
    private static final int EXTENDED_ADDRESS_INDEX = 1;
    private static final int COUNTRY_NAME_INDEX = 6;
    private static final int PO_BOX_INDEX = 0;

    private XVCardRowContactAddressConverter() {
        super();
    }

    /**
     * Each decoded part is matched to a field by its position i; parts beyond index 6 are ignored,
     * and missing trailing parts leave their fields unset. For example, ";;Main St
     * 1;Springfield;;12345;" sets street Main St 1, city Springfield and postal code 12345 from
     * positions 2, 3 and 5.
     */
    static ContactAddressDTO getContactAddress(XVCardRow xVCardRow) throws IOException {
        ContactAddressDTO contactAddress = new ContactAddressDTO();
        int i = 0;
        String[] values = xVCardRow.getDecodedValueSplitBySemiColon();
        for (String value : values) {
            switch (i) {
            case PO_BOX_INDEX:
                contactAddress.setPobox(value);
                break;
            case STREET_INDEX:
                contactAddress.setStreet(value);
                break;
            case CITY_INDEX:
                contactAddress.setCity(value);
                break;
            case REGION_INDEX:
                contactAddress.setRegion(value);
                break;
            case COUNTRY_NAME_INDEX:
                contactAddress.setCountryName(value);
                break;
            case POSTAL_INDEX:
                contactAddress.setPostalCode(value);
                break;
            case EXTENDED_ADDRESS_INDEX:
                contactAddress.setExtendedAddress(value);
                break;
            default:
                break;
            }
            i++;
        }
        // Flags are read from the row's parameters through the shared helper, which may throw
        // IOException.
        contactAddress.setFlags(XVCardRowConverter.getFlags(xVCardRow));
        return contactAddress;
    }

    /**
     * Writes one ADR row per address, always with all seven parts in the order getContactAddress
     * reads them. Each flag becomes a parameter with no type, which getXVCardRowAsString writes as
     * the bare flag name. An empty collection gives no rows.
     */
    static Collection<XVCardRow> getXVCardRows(Collection<ContactAddressDTO> addresses) {
        Collection<XVCardRow> rows = new ArrayList<>();
        for (ContactAddressDTO address : addresses) {
            XVCardRow xVCardRow = new XVCardRow("ADR");
            List<String> values = new ArrayList<>();
            values.add(address.getPobox());
            values.add(address.getExtendedAddress());
            values.add(address.getStreet());
            values.add(address.getCity());
            values.add(address.getRegion());
            values.add(address.getPostalCode());
            values.add(address.getCountryName());
            xVCardRow.setValueParts(values);
            List<XVCardRowParameter> parameters = address.getFlags()
                    .stream()
                    .map(flag -> new XVCardRowParameter(null, flag.toVcardName()))
                    .collect(Collectors.toList());
            xVCardRow.getParameters().addAll(parameters);
            rows.add(xVCardRow);
        }
        return rows;
    }
}
