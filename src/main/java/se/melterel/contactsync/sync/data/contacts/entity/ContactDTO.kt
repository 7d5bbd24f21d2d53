/*
 * Holds one contact's fields in mutable form and computes a content hash over the fields a vCard
 * carries. Scalar fields are assigned directly, and the list fields grow only through the add
 * methods or through direct access to the exposed lists. vcardMatchingFieldsHash folds the scalar
 * fields first and then each list, in a fixed order, into one Int, and getHash gives that Int as a
 * string. lastModified and contactPhoto never enter the hash, so contacts that differ only there
 * hash the same.
 */
package se.melterel.contactsync.sync.data.contacts.entity

import java.time.LocalDate
import java.time.LocalDateTime

import org.apache.commons.lang3.StringUtils

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactEmailAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactNameDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactOrganizationDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPhotoDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO

/**
 * Open because XVCard extends it, and ContactDTOBuilder fills either type through the same
 * populate step.
 */
open class ContactDTO {

    /**
     * Nullable, yet vcardMatchingFieldsHash dereferences it with !!, so it must be non-null before
     * hashing or a NullPointerException follows.
     */
    @JvmField
    var contactName: ContactNameDTO? = ContactNameDTO()
    @JvmField
    var birthday: LocalDate? = null
    @JvmField
    var lastModified: LocalDateTime? = null
    /**
     * Non-null string fields default to empty, and the hash treats empty and blank values alike.
     */
    @JvmField
    var note: String = StringUtils.EMPTY
    @JvmField
    var organizationName: ContactOrganizationDTO = ContactOrganizationDTO()
    @JvmField
    var role: String = StringUtils.EMPTY
    @JvmField
    var title: String = StringUtils.EMPTY
    @JvmField
    var contactPhoto: ContactPhotoDTO? = null

    /**
     * The lists are fixed references exposed as mutable, so callers and the add methods all append
     * to the same instances.
     */
    @JvmField
    val phoneNumbers: MutableList<ContactPropertyDTO> = mutableListOf()
    @JvmField
    val emailAddresses: MutableList<ContactEmailAddressDTO> = mutableListOf()
    @JvmField
    val urls: MutableList<ContactPropertyDTO> = mutableListOf()
    @JvmField
    val labels: MutableList<ContactPropertyDTO> = mutableListOf()
    @JvmField
    val addresses: MutableList<ContactAddressDTO> = mutableListOf()

    fun addPhoneNumber(phoneNumber: ContactPropertyDTO) {
        phoneNumbers.add(phoneNumber)
    }

    fun addEmail(email: ContactEmailAddressDTO) {
        emailAddresses.add(email)
    }

    fun addUrl(url: ContactPropertyDTO) {
        urls.add(url)
    }

    fun addLabel(label: ContactPropertyDTO) {
        labels.add(label)
    }

    fun addAddress(address: ContactAddressDTO) {
        addresses.add(address)
    }

    fun hasPhoto(): Boolean = contactPhoto != null

    fun hasBirthday(): Boolean = birthday != null

    /**
     * Decimal string of vcardMatchingFieldsHash, so 3583 becomes "3583" and a negative hash keeps
     * its minus sign.
     */
    fun getHash(): String {
        return vcardMatchingFieldsHash().toString()
    }

    /**
     * Each step multiplies the running value by 59 and adds a field's hash, or adds 43 when the
     * field is null or blank, and Int overflow wraps silently. For example, a formattedName
     * hashing to 1 with no birthday gives (1 + 59) * 59 + 43 = 3583 before note is folded in.
     */
    fun vcardMatchingFieldsHash(): Int {
        var result =
            (contactName!!.formattedName.hashCode() + HASH_PRIME_START) * HASH_PRIME_START + if (birthday != null) birthday.hashCode() else HASH_PRIME_FACTOR
        result =
            HASH_PRIME_START * result + if (StringUtils.isNotBlank(note)) note.hashCode() else HASH_PRIME_FACTOR
        result =
            HASH_PRIME_START * result + if (StringUtils.isNotBlank(organizationName.organization)) organizationName.organization.hashCode() else HASH_PRIME_FACTOR
        result =
            HASH_PRIME_START * result + if (StringUtils.isNotBlank(organizationName.department)) organizationName.department.hashCode() else HASH_PRIME_FACTOR
        result =
            HASH_PRIME_START * result + if (StringUtils.isNotBlank(role)) role.hashCode() else HASH_PRIME_FACTOR
        result =
            HASH_PRIME_START * result + if (StringUtils.isNotBlank(title)) title.hashCode() else HASH_PRIME_FACTOR

        // The running hash goes in as hash, and 59 is the multiplier.
        result = calculateHashOnAllCollectionFields(HASH_PRIME_START, hash = result)

        return result
    }

    /**
     * The order phones, emails, urls, labels, addresses is part of the hash, so reordering these
     * steps changes the value computed for existing contacts.
     */
    private fun calculateHashOnAllCollectionFields(primeNumber: Int, hash: Int): Int {
        var result = hash
        result = primeNumber * result + hashCodeOfContactPropertyDTOs(phoneNumbers)
        result = primeNumber * result + hashCodeOfContactEmailDTOs(emailAddresses)
        result = primeNumber * result + hashCodeOfContactPropertyDTOs(urls)
        result = primeNumber * result + hashCodeOfContactPropertyDTOs(labels)
        result = primeNumber * result + hashCodeOfContactAddressDTOs(addresses)
        return result
    }

    override fun toString(): String =
        "ContactDTO{" +
                "contactName=" + contactName +
                ", birthday=" + birthday +
                ", lastModified=" + lastModified +
                ", note='" + note + '\'' +
                ", organizationName=" + organizationName +
                ", role='" + role + '\'' +
                ", title='" + title + '\'' +
                ", contactPhoto=" + contactPhoto +
                ", phoneNumbers=" + phoneNumbers +
                ", emailAddresses=" + emailAddresses +
                ", urls=" + urls +
                ", labels=" + labels +
                ", addresses=" + addresses +
                '}'

    companion object {
        /**
         * The multiplier and the value added for a missing or blank scalar field; changing either
         * changes every previously computed hash.
         */
        private const val HASH_PRIME_START = 59
        private const val HASH_PRIME_FACTOR = 43

        /**
         * Sums the element hashes, so element order inside a list does not matter, an empty list
         * adds 0 and a duplicate entry adds its hash twice. The two helpers below work the same
         * way.
         */
        private fun hashCodeOfContactPropertyDTOs(contactProperties: Collection<ContactPropertyDTO>): Int {
            var hash = 0
            for (contactPropertyDTO in contactProperties) {
                hash += contactPropertyDTO.hashCode()
            }
            return hash
        }

        private fun hashCodeOfContactEmailDTOs(addresses: Collection<ContactEmailAddressDTO>): Int {
            var hash = 0
            for (contactEmailAddressDTO in addresses) {
                hash += contactEmailAddressDTO.hashCode()
            }
            return hash
        }

        private fun hashCodeOfContactAddressDTOs(addresses: Collection<ContactAddressDTO>): Int {
            var hash = 0
            for (contactAddressDTO in addresses) {
                hash += contactAddressDTO.hashCode()
            }
            return hash
        }
    }

}
