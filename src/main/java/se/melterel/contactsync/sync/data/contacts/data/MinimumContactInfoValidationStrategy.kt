package se.melterel.contactsync.sync.data.contacts.data

import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.Data

import se.melterel.contactsync.sync.data.contacts.entity.RawContact

/**
 * Validation strategy that ensures a contact has at least a name and one other piece of information.
 * 
 * A VALID contact must have:
 * 1. A valid name (mandatory)
 * 2. At least one of:
 *    - A valid phone number
 *    - A valid email address
 *    - A valid postal address
 * 
 * A contact is considered INVALID if it has:
 * - No name
 * - Name but no other contact information (phone, email, or address)
 */
class MinimumContactInfoValidationStrategy : ContactValidationStrategy {

    /**
     * A contact with no data rows, or only rows of other MIME types, is invalid. Several rows of
     * one type are fine, because any single valid row sets its flag and flags never reset.
     */
    override fun isValid(rawContact: RawContact): Boolean {
        var hasValidName = false
        var hasValidPhone = false
        var hasValidEmail = false
        var hasValidAddress = false

        for (dataRow in rawContact.data) {
            val mimeType = dataRow.getAsString(Data.MIMETYPE)

            // A row with a null MIME type matches no branch and is skipped.
            when (mimeType) {
                StructuredName.CONTENT_ITEM_TYPE -> {
                    // Name is mandatory
                    if (!hasValidName && hasValidName(dataRow)) {
                        hasValidName = true
                    }
                }
                Phone.CONTENT_ITEM_TYPE -> {
                    if (!hasValidPhone && hasValidPhone(dataRow)) {
                        hasValidPhone = true
                    }
                }
                Email.CONTENT_ITEM_TYPE -> {
                    if (!hasValidEmail && hasValidEmail(dataRow)) {
                        hasValidEmail = true
                    }
                }
                StructuredPostal.CONTENT_ITEM_TYPE -> {
                    if (!hasValidAddress && hasValidPostalAddress(dataRow)) {
                        hasValidAddress = true
                    }
                }
                // Ignore other mime types like nicknames, organizations, etc.
                // These don't affect validity since they're not essential contact info
            }
        }

        val hasAnyIdentifyingInfo = hasValidPhone || hasValidEmail || hasValidAddress

        // Contact is valid if it has a name AND at least one other piece of contact info
        return hasValidName && hasAnyIdentifyingInfo
    }

    private fun hasValidName(dataRow: ContentValues): Boolean {
        val displayName = getDisplayNameFromData(dataRow)
        return displayName != null && displayName.isNotBlank()
    }

    private fun hasValidPhone(dataRow: ContentValues): Boolean {
        val phoneNumber = dataRow.getAsString(Phone.NUMBER)
        return !phoneNumber.isNullOrBlank()
    }

    private fun hasValidEmail(dataRow: ContentValues): Boolean {
        val email = dataRow.getAsString(Email.DATA1)
        return !email.isNullOrBlank()
    }

    private fun hasValidPostalAddress(dataRow: ContentValues): Boolean {
        // Only the formatted address counts, so a row with street or city but no formatted address
        // does not make the contact valid.
        val address = dataRow.getAsString(StructuredPostal.FORMATTED_ADDRESS)
        return !address.isNullOrBlank()
    }

    /**
     * Extracts a display name from a name data row.
     */
    fun getDisplayNameFromData(dataRow: ContentValues): String? {
        // First check if we have a full display name directly
        val displayName = dataRow.getAsString(StructuredName.DATA1)
        if (!displayName.isNullOrBlank()) {
            return displayName
        }

        // If no display name, try to build one from parts
        val givenName = dataRow.getAsString(StructuredName.DATA2)
        val familyName = dataRow.getAsString(StructuredName.DATA3)

        // Given "Anna" and a null family name, this returns "Anna"; with both null it returns
        // null. Empty parts are kept, so "" and "" give " ", which hasValidName then rejects as
        // blank.
        return listOfNotNull(givenName, familyName).takeIf { it.isNotEmpty() }?.joinToString(" ")
    }
}
