/*
 * Converts contact URLs between the sync DTO and the provider's Website data rows. convert trims
 * and filters the incoming URLs into rows, or returns a Delete when none remain. populate turns
 * one provider row back into a flagged ContactPropertyDTO.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyFlag

internal class WebsiteConverter : DataTypeConverter {
    /**
     * Only these flags name a specific Website type. TYPE_OTHER is passed to determineAndroidType
     * as the fallback.
     */
    private val mParameterMap: Map<ContactPropertyFlag, Int> = mapOf(
        ContactPropertyFlag.WORK to CommonDataKinds.Website.TYPE_WORK,
        ContactPropertyFlag.HOME to CommonDataKinds.Website.TYPE_HOME,
    )

    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation = convert(incomingContact)

    private fun convert(incomingContact: ContactDTO): ContactDataOperation {
        if (incomingContact.urls.isEmpty()) {
            return ContactDataOperation.Delete(CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        }

        val filteredUrls = incomingContact.urls.map {
            it.apply { value = it.value.trim() }
        }.filter { it.value.isNotEmpty() }

        val dataRows = filteredUrls.map { urlDto ->
            val isPref = urlDto.flags.contains(ContactPropertyFlag.PREF)
            ContentValues().apply {
                put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                put(CommonDataKinds.Website.URL, urlDto.value)
                // PREF is removed before the type is chosen because it marks preference, not a
                // category. It sets both primary columns instead.
                put(CommonDataKinds.Website.TYPE, determineAndroidType(urlDto.flags.filter { it != ContactPropertyFlag.PREF }, mParameterMap, CommonDataKinds.Website.TYPE_OTHER))
                put(ContactsContract.Data.IS_PRIMARY, if (isPref) 1 else 0)
                put(ContactsContract.Data.IS_SUPER_PRIMARY, if (isPref) 1 else 0)
            }
        }

        // This branch is reached when every URL was blank, so blank-only input also clears the
        // website rows.
        return if (dataRows.isEmpty()) {
            ContactDataOperation.Delete(CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        } else {
            ContactDataOperation.Insert(CommonDataKinds.Website.CONTENT_ITEM_TYPE, dataRows)
        }
    }

    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        val urlValue = dataRow.getAsString(CommonDataKinds.Website.URL) ?: ""
        if (urlValue.isEmpty()) return

        val urlDto = ContactPropertyDTO()

        urlDto.value = urlValue

        if (dataRow.getIntAsBoolean(ContactsContract.Data.IS_PRIMARY, false)) {
            urlDto.addFlag(ContactPropertyFlag.PREF)
        }

        val type = dataRow.getAsInteger(CommonDataKinds.Website.TYPE)
        // A null type, or any type other than work or home, becomes OTHER. No custom label is
        // read.
        val flag = when (type) {
            CommonDataKinds.Website.TYPE_WORK -> ContactPropertyFlag.WORK
            CommonDataKinds.Website.TYPE_HOME -> ContactPropertyFlag.HOME
            else -> ContactPropertyFlag.OTHER
        }
        urlDto.addFlag(flag)
        contactDTO.addUrl(urlDto)
    }
}
