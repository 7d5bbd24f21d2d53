/*
 * Maps a contact's phone numbers to and from Phone data rows, translating between the DTO's
 * property flags and Android's phone TYPE constants. The outgoing direction builds one row per
 * non-blank number and returns an Insert of them all. When there are no such numbers it returns a
 * Delete of the Phone mimetype instead. populate turns one existing row back into a flagged entry
 * appended to the DTO. getAndroidType and the when block in populate are the two halves of the
 * flag-to-type mapping, so a change to one needs the matching change in the other.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract

import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyFlag
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.or

class PhoneConverter : DataTypeConverter {
    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation = convert(incomingContact)

    private fun convert(incomingContact: ContactDTO): ContactDataOperation {
        if (incomingContact.phoneNumbers.isEmpty()) return ContactDataOperation.Delete(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

        //trim phone numbers
        incomingContact.phoneNumbers.forEach {
            it.value = it.value.trim()
        }

        // Numbers made only of whitespace are now empty and are dropped. If every number was
        // blank, values stays empty and the result is Delete.
        val phoneNumberList = incomingContact.phoneNumbers.filter { it.value.isNotEmpty() }
        val values = ArrayList<ContentValues>()

        for (entry in phoneNumberList) {

            val isPreferred = entry.flags.contains(ContactPropertyFlag.PREF)
            // A PREF entry is marked both primary and super-primary. With several PREF entries,
            // each of them gets both columns set to 1.
            val isSuperPrimary = isPreferred

            val childValue = ContentValues()

            childValue.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            childValue.put(ContactsContract.CommonDataKinds.Phone.NUMBER, entry.value)
            // PREF is removed first because IS_PRIMARY carries it. So [CELL, PREF] maps to
            // TYPE_MOBILE instead of falling through to TYPE_OTHER.
            childValue.put(ContactsContract.CommonDataKinds.Phone.TYPE, getAndroidType(entry.flags.filter { it != ContactPropertyFlag.PREF }))
            childValue.put(ContactsContract.Data.IS_PRIMARY, if (isPreferred) 1 else 0)
            childValue.put(ContactsContract.Data.IS_SUPER_PRIMARY, if (isSuperPrimary) 1 else 0)

            values.add(childValue)
        }

        return if(values.isEmpty()) {
            ContactDataOperation.Delete(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        } else {
            ContactDataOperation.Insert(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values)
        }
    }

    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {

        val value = dataRow.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) ?: ""
        if (value.isEmpty()) {
            return
        }

        val contactPropertyDTO = ContactPropertyDTO()
        contactPropertyDTO.value = value

        // Only IS_PRIMARY is read back to restore PREF, and a missing value counts as false.
        val isPrimary = dataRow.getIntAsBoolean(ContactsContract.Data.IS_PRIMARY, false)
        if (isPrimary) {
            contactPropertyDTO.addFlag(ContactPropertyFlag.PREF)
        }

        val typeInt = dataRow.getAsInteger(ContactsContract.CommonDataKinds.Phone.TYPE)
        // A null or unlisted TYPE, including TYPE_OTHER, becomes the OTHER flag. TYPE_OTHER_FAX
        // gives just FAX, which getAndroidType maps back to TYPE_OTHER_FAX.
        when (typeInt) {
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> contactPropertyDTO.addFlag(ContactPropertyFlag.HOME)
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK -> contactPropertyDTO.addFlag(ContactPropertyFlag.WORK)
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> contactPropertyDTO.addFlag(ContactPropertyFlag.CELL)
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE -> {
                contactPropertyDTO.addFlag(ContactPropertyFlag.CELL)
                contactPropertyDTO.addFlag(ContactPropertyFlag.WORK)
            }
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME -> {
                contactPropertyDTO.addFlag(ContactPropertyFlag.FAX)
                contactPropertyDTO.addFlag(ContactPropertyFlag.HOME)
            }
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> {
                contactPropertyDTO.addFlag(ContactPropertyFlag.FAX)
                contactPropertyDTO.addFlag(ContactPropertyFlag.WORK)
            }
            ContactsContract.CommonDataKinds.Phone.TYPE_PAGER -> contactPropertyDTO.addFlag(ContactPropertyFlag.PAGER)
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER -> {
                contactPropertyDTO.addFlag(ContactPropertyFlag.PAGER)
                contactPropertyDTO.addFlag(ContactPropertyFlag.WORK)
            }
            ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX -> contactPropertyDTO.addFlag(ContactPropertyFlag.FAX)
            else -> contactPropertyDTO.addFlag(ContactPropertyFlag.OTHER)
        }

        contactDTO.addPhoneNumber(contactPropertyDTO)
    }

    private fun getAndroidType(flags: List<ContactPropertyFlag>): Int {
        // The combined flag value must equal one listed combination exactly. [CELL, WORK] gives
        // TYPE_WORK_MOBILE, while [CELL, HOME] matches nothing and falls to TYPE_OTHER.
        val flagType = ContactPropertyFlag.getLongRepresentation(flags)

        return when (flagType) {
            ContactPropertyFlag.HOME.longValue() -> ContactsContract.CommonDataKinds.Phone.TYPE_HOME

            ContactPropertyFlag.WORK.longValue() -> ContactsContract.CommonDataKinds.Phone.TYPE_WORK

            ContactPropertyFlag.CELL.longValue() -> ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE

            ContactPropertyFlag.CELL or ContactPropertyFlag.WORK -> ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE

            ContactPropertyFlag.FAX.longValue() -> ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX

            ContactPropertyFlag.FAX or ContactPropertyFlag.WORK -> ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK

            ContactPropertyFlag.FAX or ContactPropertyFlag.HOME -> ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME

            ContactPropertyFlag.PAGER.longValue() -> ContactsContract.CommonDataKinds.Phone.TYPE_PAGER

            ContactPropertyFlag.PAGER or ContactPropertyFlag.WORK -> ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER

            else -> ContactsContract.CommonDataKinds.Phone.TYPE_OTHER
        }
    }

}
