/*
 * Collects contact fields step by step and writes them into a new ContactDTO or XVCard. Setters
 * and add methods return the builder for chaining and only record values. build and buildAsXVCard
 * both create an empty target and pass it to populateContact, which replaces nulls with empty
 * defaults. The builder keeps its state after building, so it can produce several objects.
 */
package se.melterel.contactsync.sync.data.contacts.entity

import java.time.LocalDate
import java.time.LocalDateTime

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactEmailAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactNameDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactOrganizationDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPhotoDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO
import se.melterel.contactsync.sync.data.contacts.vcard.XVCard

class ContactDTOBuilder {

    /**
     * Starts as an empty name object, while the other scalars start null. Passing null to
     * setContactName leaves the built contact with a null name, which breaks its hash.
     */
    private var contactName: ContactNameDTO? = ContactNameDTO()
    private var birthday: LocalDate? = null
    private var lastModified: LocalDateTime? = null
    /**
     * Nullable only here, because populateContact turns a null note, role or title into an empty
     * string.
     */
    private var note: String? = null
    private var organizationName: ContactOrganizationDTO? = null
    private var role: String? = null
    private var title: String? = null
    private var contactPhoto: ContactPhotoDTO? = null

    private val phoneNumbers = mutableListOf<ContactPropertyDTO>()
    private val emailAddresses = mutableListOf<ContactEmailAddressDTO>()
    private val urls = mutableListOf<ContactPropertyDTO>()
    private val labels = mutableListOf<ContactPropertyDTO>()
    private val addresses = mutableListOf<ContactAddressDTO>()

    fun setContactName(contactName: ContactNameDTO?) = apply { this.contactName = contactName }
    fun setBirthday(birthday: LocalDate?) = apply { this.birthday = birthday }
    fun setLastModified(lastModified: LocalDateTime?) = apply { this.lastModified = lastModified }
    fun setNote(note: String?) = apply { this.note = note }
    fun setOrganizationName(organizationName: ContactOrganizationDTO?) =
        apply { this.organizationName = organizationName }

    fun setRole(role: String?) = apply { this.role = role }
    fun setTitle(title: String?) = apply { this.title = title }
    fun setContactPhoto(contactPhoto: ContactPhotoDTO?) =
        apply { this.contactPhoto = contactPhoto }

    fun addPhoneNumber(phoneNumber: ContactPropertyDTO) = apply { phoneNumbers.add(phoneNumber) }

    fun addEmailAddress(emailAddress: ContactEmailAddressDTO) =
        apply { emailAddresses.add(emailAddress) }

    fun addUrl(url: ContactPropertyDTO) = apply { urls.add(url) }
    fun addLabel(label: ContactPropertyDTO) = apply { labels.add(label) }
    fun addAddress(address: ContactAddressDTO) = apply { addresses.add(address) }

    fun build(): ContactDTO {
        val contactDTO = ContactDTO()
        populateContact(contactDTO)
        return contactDTO
    }

    fun buildAsXVCard(): XVCard {
        val xVCard = XVCard()
        populateContact(xVCard)
        return xVCard
    }

    /**
     * List contents are copied with addAll, so later add calls on the builder do not reach an
     * already built contact, but the element objects themselves are shared.
     */
    private fun populateContact(contact: ContactDTO) {
        contact.apply {
            // The name and photo are assigned by reference, and so is an organization when one was
            // set. Contacts built from one builder therefore share these objects, and an edit to
            // one shows in the others.
            contactName = this@ContactDTOBuilder.contactName
            birthday = this@ContactDTOBuilder.birthday
            lastModified = this@ContactDTOBuilder.lastModified
            note = this@ContactDTOBuilder.note.orEmpty()
            // A missing organization becomes a new empty ContactOrganizationDTO, keeping the field
            // non-null as ContactDTO requires.
            organizationName = this@ContactDTOBuilder.organizationName ?: ContactOrganizationDTO()
            role = this@ContactDTOBuilder.role.orEmpty()
            title = this@ContactDTOBuilder.title.orEmpty()
            contactPhoto = this@ContactDTOBuilder.contactPhoto
            this.phoneNumbers.addAll(this@ContactDTOBuilder.phoneNumbers)
            this.emailAddresses.addAll(this@ContactDTOBuilder.emailAddresses)
            this.urls.addAll(this@ContactDTOBuilder.urls)
            this.labels.addAll(this@ContactDTOBuilder.labels)
            this.addresses.addAll(this@ContactDTOBuilder.addresses)
        }
    }
}
