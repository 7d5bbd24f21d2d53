/*
 * Maps a contact's company, department, role and title to and from a single work-type Organization
 * data row. The outgoing direction returns a Delete for the Organization mimetype when all four
 * fields are empty, and otherwise an Insert carrying one row. The incoming direction, populate,
 * copies non-empty columns from an existing row back onto the DTO.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Organization as ORGANIZATION

import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO

class OrganizationConverter : DataTypeConverter {

    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation = convert(incomingContact)


    private fun convert(incomingContact: ContactDTO): ContactDataOperation {

        // When all four fields are empty, the contact has no organization, so the existing
        // Organization rows are removed instead of being replaced.
        if (incomingContact.role.isEmpty() && incomingContact.title.isEmpty() &&
                incomingContact.organizationName.organization.isEmpty() && incomingContact.organizationName.department.isEmpty()) {

            return ContactDataOperation.Delete(ORGANIZATION.CONTENT_ITEM_TYPE)
        }

        val values = ArrayList<ContentValues>()

        val valueChildItem = ContentValues()

        val orgName = incomingContact.organizationName
        val department = orgName.department
        // Only non-empty fields are put into the row, so a missing field leaves its column unset
        // rather than writing an empty string.
        if (department.isNotEmpty()) {
            valueChildItem.put(ORGANIZATION.DATA5, department)
        }

        val company = orgName.organization
        if (company.isNotEmpty()) {
            valueChildItem.put(ORGANIZATION.DATA1, company)
        }

        val role = incomingContact.role
        if (role.isNotEmpty()) {
            valueChildItem.put(ORGANIZATION.DATA6, role)
        }

        val title = incomingContact.title
        if (title.isNotEmpty()) {
            valueChildItem.put(ORGANIZATION.DATA4, title)
        }

        // Mimetype and TYPE_WORK are added only when some field was set. If none was, values stays
        // empty and the result below is Delete.
        if (valueChildItem.size() != 0) {
            valueChildItem.put(ORGANIZATION.MIMETYPE, ORGANIZATION.CONTENT_ITEM_TYPE)
            valueChildItem.put(ORGANIZATION.TYPE, ORGANIZATION.TYPE_WORK)
            values.add(valueChildItem)
        }

        return if(values.isEmpty()) {
            ContactDataOperation.Delete(ORGANIZATION.CONTENT_ITEM_TYPE)
        } else {
            ContactDataOperation.Insert(ORGANIZATION.CONTENT_ITEM_TYPE, values)
        }
    }

    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        val departmentValue = dataRow.getAsString(ORGANIZATION.DATA5) ?: ""
        val companyValue = dataRow.getAsString(ORGANIZATION.DATA1) ?: ""

        populateOrganizationNameIfNotEmpty(contactDTO, departmentValue, companyValue)

        val roleValue = dataRow.getAsString(ORGANIZATION.DATA6) ?: ""
        if (roleValue.isNotEmpty()) {
            contactDTO.role = roleValue
        }

        val titleValue = dataRow.getAsString(ORGANIZATION.DATA4) ?: ""
        if (titleValue.isNotEmpty()) {
            contactDTO.title = titleValue
        }
    }

    private fun populateOrganizationNameIfNotEmpty(contactDTO: ContactDTO, departmentValue: String, companyValue: String) {
        // Both fields are written once either one is non-empty. A row with department "Sales" and
        // no company therefore sets organization to "", replacing any earlier value.
        if (departmentValue.isNotEmpty() || companyValue.isNotEmpty()) {
            contactDTO.organizationName.apply {
                department = departmentValue
                organization = companyValue
            }
        }
    }
}
