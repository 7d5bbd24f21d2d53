/*
 * Converts contact payloads from the REST client into view entities, turns a built entity into
 * labelled detail rows, and decodes a contact photo from Base64. toContactViewEntityList sends
 * each contact through toContactViewEntity, which copies the scalar fields into a
 * ContactViewEntity.Builder, derives the display name and picture flag, then appends each list
 * value. toContactViewItems later reads such an entity back out in a fixed row order. The class
 * keeps no state between calls.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain

import android.text.TextUtils
import android.util.Base64

import no.telenor.sync.R

import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.net.restclient.payload.RestContactPhoto
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity

class ContactDetailsDomainConverter {

    /**
     * Keeps the input order, and an empty list gives an empty list.
     */
    fun toContactViewEntityList(restContacts: List<RestContact>) =
            restContacts.map(this::toContactViewEntity)

    private fun toContactViewEntity(restContact: RestContact): ContactViewEntity {
        val builder = ContactViewEntity.Builder()
        builder.setRestContact(restContact)
        builder.setId(restContact.id)
        builder.setBirthday(restContact.birthday)
        builder.setPhotoHash(restContact.photoHash)
        builder.setAnniversary(restContact.anniversary)
        builder.setPrefixName(restContact.prefixName)
        builder.setGivenName(restContact.givenName)
        builder.setMiddleName(restContact.middleName)
        builder.setNickName(restContact.nickName)
        builder.setFamilyName(restContact.familyName)
        builder.setSuffixName(restContact.suffixName)
        builder.setNote(restContact.note)
        builder.setOrganizationName(restContact.organizationName)
        builder.setDepartmentName(restContact.departmentName)
        builder.setRole(restContact.role)
        builder.setLastModified(restContact.lastModified)
        builder.setTitle(restContact.title)
        // True only when photoHash is neither null nor empty, so a blank hash counts as no
        // picture.
        builder.setHasPicture(!TextUtils.isEmpty(restContact.photoHash))
        builder.setDisplayName(getDisplayName(
                restContact.givenName,
                restContact.middleName,
                restContact.familyName))

        // Each address is stored as the text of its toString(), so the shown form depends on that
        // class.
        for (address in restContact.addresses) {
            builder.addAddress(address.toString())
        }
        for (emailAddress in restContact.emailAddresses) {
            // The !! throws NullPointerException on any entry with a null value, which fails the
            // whole contact (and list) conversion; the loops below for phones, relations and URLs
            // behave the same.
            builder.addEmailAddress(emailAddress.emailAddress!!)
        }
        for (telephoneNumber in restContact.telephoneNumbers) {
            builder.addTelephoneNumber(telephoneNumber.telephoneNumber!!)
        }
        for (relation in restContact.relations) {
            builder.addRelation(relation.personRelation!!)
        }
        for (url in restContact.urls) {
            builder.addUrl(url.url!!)
        }

        return builder.build()
    }

    /**
     * Joins the non-empty parts with single spaces and drops the trailing space; e.g. " Anna ",
     * null, "Berg" gives "Anna Berg", and three null or empty parts give null.
     */
    private fun getDisplayName(givenName: String?, middleName: String?, familyName: String?): String? {
        val nameParts = StringBuilder()
        val parts = listOf(givenName, middleName, familyName)
        for (part in parts) {
            var namePart = part
            if (namePart != null && namePart.isNotEmpty()) {
                // Trims control characters and spaces, like String.trim()
                namePart = namePart.trim { it <= ' ' }
                nameParts.append(namePart).append(' ')
            }
        }
        if (nameParts.isNotEmpty()) {
            return nameParts.toString().dropLast(1)
        }
        return null
    }

    fun toPhotoViewEntity(contactId: String, restContactPhoto: RestContactPhoto): PhotoViewEntity {
        // Base64.decode throws IllegalArgumentException when the data is not valid Base64, so no
        // entity is returned in that case.
        val data = Base64.decode(restContactPhoto.data, Base64.DEFAULT)

        val entity = PhotoViewEntity()
        entity.restContactPhoto = restContactPhoto
        entity.id = contactId
        entity.data = data
        return entity
    }

    /**
     * The detail rows of a contact in the order of the backup details screen: addresses, phones,
     * e-mails, websites, organization, birthday, notes. Empty values give no row.
     */
    fun toContactViewItems(contactViewEntity: ContactViewEntity): List<ContactViewItem> {
        val items = ArrayList<ContactViewItem>()
        // Both helpers append to items in call order, so the order of the calls below sets the
        // order of the rows; null lists and empty strings add nothing.
        fun addAll(header: Int, values: List<String>?, type: ContactViewItem.Type) =
            values.orEmpty().filter { it.isNotEmpty() }.forEach { items.add(ContactViewItem(header, it, type)) }
        // Single values get no row when null or empty, and are always typed OTHER.
        fun add(header: Int, value: String?) =
            value?.takeIf { it.isNotEmpty() }?.let { items.add(ContactViewItem(header, it, ContactViewItem.Type.OTHER)) }
        addAll(R.string.contact_label_postal, contactViewEntity.addresses, ContactViewItem.Type.ADDRESS)
        addAll(R.string.contact_label_phone, contactViewEntity.telephoneNumbers, ContactViewItem.Type.PHONE)
        addAll(R.string.contact_label_email, contactViewEntity.emailAddresses, ContactViewItem.Type.EMAIL)
        addAll(R.string.contact_label_website, contactViewEntity.urls, ContactViewItem.Type.OTHER)
        add(R.string.contact_label_organization, contactViewEntity.organizationName)
        add(R.string.contact_label_birthday, contactViewEntity.birthday)
        add(R.string.contact_label_notes, contactViewEntity.note)
        return items
    }
}
