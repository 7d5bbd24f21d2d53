/*
 * Maps the ORG row of a vCard both ways: getOrganization turns already split, decoded value parts
 * into an organization DTO, and getXVCardRow builds an ORG row from the DTO's organization and
 * department as two value parts.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactOrganizationDTO;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;

/**
 * Class to handle organization vcard row.
 *
 */
public final class VCardRowOrganizationConverter {

    private VCardRowOrganizationConverter() {
        super();
    }

    /**
     * Position 0 is the organization and position 1 the department; further parts are ignored, and
     * an empty array yields a DTO with neither field set. For example, {"Acme", "Sales", "x"}
     * gives organization Acme and department Sales.
     */
    public static ContactOrganizationDTO getOrganization(String[] decodedValueSplitBySemiColon) {
        ContactOrganizationDTO organization = new ContactOrganizationDTO();
        if (decodedValueSplitBySemiColon.length > 0) {
            organization.setOrganization(decodedValueSplitBySemiColon[0]);
            if (decodedValueSplitBySemiColon.length > 1) {
                organization.setDepartment(decodedValueSplitBySemiColon[1]);
            }
        }
        return organization;
    }

    /**
     * Always writes exactly two value parts, in the order getOrganization reads them, so a round
     * trip keeps both fields; a null department is added to the list as is.
     */
    static XVCardRow getXVCardRow(ContactOrganizationDTO organizationName) {
        XVCardRow xVCardRow = new XVCardRow("ORG");
        List<String> valueParts = new ArrayList<>();
        valueParts.add(organizationName.getOrganization());
        valueParts.add(organizationName.getDepartment());
        xVCardRow.setValueParts(valueParts);
        return xVCardRow;
    }
}
