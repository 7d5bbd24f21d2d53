/*
 * Maps one RestContact from the REST payload into a ContactDTO through a ContactDTOBuilder created
 * per call, so no state is kept between calls. Every nullable text field is turned into an empty
 * string, so the DTO never carries null for name parts, note, organization, role, title, address
 * parts, emails, phone numbers or urls. The birthday is parsed as an ISO date, the photo is
 * Base64-decoded, and the repeated fields are appended in the order the payload lists them.
 */
package se.melterel.contactsync.sync.data.contacts.converter

import android.util.Base64
import java.time.LocalDate
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTOBuilder
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactEmailAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactNameDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactOrganizationDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPhotoDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO

/**
 * Converts RestContact to ContactDTO
 */
class RestContactConverter : LogFacade {

    fun toContactDTO(restContact: RestContact): ContactDTO {
        val contactDTOBuilder = ContactDTOBuilder()

        // populate name info
        val contactNameDTO = ContactNameDTO(
            givenName = restContact.getGivenName() ?: "",
            familyName = restContact.getFamilyName() ?: "",
            middleName = restContact.getMiddleName() ?: "",
            suffixName = restContact.getSuffixName() ?: "",
            prefixName = restContact.getPrefixName() ?: ""
        )
        contactDTOBuilder.setContactName(contactNameDTO)

        // populate birthday
        if (restContact.getBirthday() != null) {
            try {
                // LocalDate.parse accepts only ISO-8601 dates such as "1980-02-29". A value like
                // "29/02/1980" throws, is logged, and leaves the birthday unset while the rest of
                // the contact is still built.
                val birthDate = LocalDate.parse(restContact.getBirthday())
                contactDTOBuilder.setBirthday(birthDate)
            } catch (e: Exception) {
                logger.info("Failed to parse birthday string ${restContact.getBirthday()}: ${e.message}")
            }
        }
        // Missing note, organization, department, role and title become empty strings rather than
        // being left unset on the builder.
        contactDTOBuilder.setNote(restContact.getNote() ?: "")
        contactDTOBuilder.setOrganizationName(
            ContactOrganizationDTO(
                organization = restContact.getOrganizationName() ?: "",
                department = restContact.getDepartmentName() ?: ""
            )
        )
        contactDTOBuilder.setRole(restContact.getRole() ?: "")
        contactDTOBuilder.setTitle(restContact.getTitle() ?: "")

        // populate photo
        restContact.getPhoto()?.let { photo ->
            val contactPhotoDTO = ContactPhotoDTO(
                hashValue = restContact.getPhotoHash()
            )
            // The photo hash is only recorded when a photo is present, because the whole block is
            // skipped when getPhoto() is null.
            contactPhotoDTO.mimeType = photo.getType()
            // Unlike the birthday, a Base64 decoding error is not caught here, so it propagates
            // out of toContactDTO.
            contactPhotoDTO.photoData = Base64.decode(photo.getData(), Base64.DEFAULT)
            contactDTOBuilder.setContactPhoto(contactPhotoDTO)
        }

        // populate addresses
        restContact.getAddresses().forEach { address ->
            contactDTOBuilder.addAddress(
                ContactAddressDTO(
                    street = address.getStreetAddress() ?: "",
                    postalCode = address.getPostalCode() ?: "",
                    city = address.getCityName() ?: "",
                    countryName = address.getCountryName() ?: "",
                    pobox = address.getPostOfficeBox() ?: ""
                )
            )
        }

        restContact.getEmailAddresses().forEach {
            // Each REST email entry yields exactly one DTO, even when its address is null, so the
            // DTO keeps the same number of emails as the payload.
            contactDTOBuilder.addEmailAddress(ContactEmailAddressDTO(it.getEmailAddress() ?: ""))
        }

        // Generic property is used as a container for a value.
        // This is used for telephone numbers and urls.

        restContact.getTelephoneNumbers().forEach {
            // Phone numbers and urls share ContactPropertyDTO and differ only in which builder
            // list they are added to.
            contactDTOBuilder.addPhoneNumber(
                ContactPropertyDTO().apply {
                    value = it.getTelephoneNumber() ?: ""
                }
            )
        }

        restContact.getUrls().forEach {
            contactDTOBuilder.addUrl(
                ContactPropertyDTO().apply {
                    value = it.getUrl() ?: ""
                }
            )
        }

        // The build step combines everything set above into the returned ContactDTO.
        return contactDTOBuilder.build()
    }

}
