/*
 * Turns a list of country DTOs into sorted Country models. toCountries maps each DTO through
 * toCountry, which copies the plain fields and hands each nested set (contacts, FAQs, facts,
 * trivia) to a pair of helpers: one maps the set, the other builds a single item. After copying,
 * toCountries derives the two flag codes from the ISO and currency codes. When
 * isNorwegianLanguage() is false, it also swaps the name for an English country name taken from
 * the ISO code. The converter holds no state, so one instance can be reused across calls.
 */
package app.domain

import app.entity.Country
import app.entity.CountryDTO
import app.util.isNorwegianLanguage
import java.util.Locale

class CountryDomainConverter() {
    // Entity to local data model
    fun toCountries(countryDTOs: List<CountryDTO>): List<Country> {
        // Flag codes are computed after toCountry so that isoCode and currencyCode are already set
        // on the receiver. Sorting comes last, so the order follows whichever name each country
        // ends up with; null names sort first under Kotlin's sortedBy.
        return countryDTOs.map {
            toCountry(it).apply {
                countryFlagCode = getCountryFlagCode(this)
                currencyFlagCode = getCurrencyFlagCode(this)
                // If the English lookup yields null (no ISO code, or a failure inside Locale), the
                // DTO's name is overwritten and the country carries a null name.
                if (!isNorwegianLanguage()) {
                    name = getIsoCodeName(isoCode)
                }
            }
        }.sortedBy { country -> country.name }
    }

    private fun toCountry(countryDTO: CountryDTO): Country {
        return Country().apply {
            // The DTO slug becomes the model id, just as the background image slug becomes
            // backgroundImageId.
            id = countryDTO.slug
            name = countryDTO.name
            isoCode = countryDTO.isoCode
            currencyCode = countryDTO.currencyCode
            currencyRate = countryDTO.currencyRate
            currencyRateLastUpdated = countryDTO.currencyRateLastUpdated
            backgroundImageId = countryDTO.backgroundImageSlug
            backgroundImageHash = countryDTO.backgroundImageHash
            backgroundImageMimeType = countryDTO.backgroundImageMimeType
            contacts = toCountryContacts(countryDTO.contacts)
            faqs = toCountryFaqs(countryDTO.faqs)
            facts = toCountryFacts(countryDTO.facts)
            trivias = toCountryTrivias(countryDTO.trivias)
        }
    }

    private fun toCountryContacts(contactDTOs: Set<CountryDTO.CountryContact>): Set<Country.Contact> {
        // Contacts are ordered by name before toSet, and the LinkedHashSet it returns keeps that
        // order. The other nested sets keep the iteration order of their source sets.
        return contactDTOs.map {
            toCountryContact(it)
        }.sortedBy { it.name }.toSet()
    }

    private fun toCountryContact(contactDTO: CountryDTO.CountryContact): Country.Contact {
        return Country.Contact().apply {
            name = contactDTO.name
            category = toCountryContactCategory(contactDTO.category)
            phoneNumbers = toCountryContactPhoneNumbers(contactDTO.phoneNumbers)
            addresses = toCountryContactAddresses(contactDTO.addresses)
            urls = toCountryContactUrls(contactDTO.urls)
            emails = toCountryContactEmails(contactDTO.emails)
        }
    }

    private fun toCountryContactCategory(category: String?): Country.Contact.ContactCategory? {
        return Country.Contact.ContactCategory.fromName(category!!)
    }

    private fun toCountryContactPhoneNumbers(phoneNumberDTOs: Set<CountryDTO.CountryContact.CountryContactPhoneNumber>): Set<Country.Contact.ContactPhoneNumber> {
        return phoneNumberDTOs.map {
            toCountryContactPhoneNumber(it)
        }.toSet()
    }

    private fun toCountryContactPhoneNumber(phoneNumberDTO: CountryDTO.CountryContact.CountryContactPhoneNumber): Country.Contact.ContactPhoneNumber {
        return Country.Contact.ContactPhoneNumber().apply {
            name = phoneNumberDTO.name
            number = phoneNumberDTO.number
        }
    }

    private fun toCountryContactAddresses(addressDTOs: Set<CountryDTO.CountryContact.CountryContactAddress>): Set<Country.Contact.ContactAddress> {
        return addressDTOs.map {
            toCountryContactAddress(it)
        }.toSet()
    }

    private fun toCountryContactAddress(addressDTO: CountryDTO.CountryContact.CountryContactAddress): Country.Contact.ContactAddress {
        return Country.Contact.ContactAddress().apply {
            name = addressDTO.name
            countryName = addressDTO.countryName
            region = addressDTO.region
            postalCode = addressDTO.postalCode
            city = addressDTO.city
            pobox = addressDTO.pobox
            street = addressDTO.street
            extendedAddress = addressDTO.extendedAddress
        }
    }

    private fun toCountryContactUrls(urlDTOs: Set<CountryDTO.CountryContact.CountryContactUrl>): Set<Country.Contact.ContactUrl> {
        return urlDTOs.map {
            toCountryContactUrl(it)
        }.toSet()
    }

    private fun toCountryContactUrl(urlDTO: CountryDTO.CountryContact.CountryContactUrl): Country.Contact.ContactUrl {
        return Country.Contact.ContactUrl().apply {
            url = urlDTO.url
            name = urlDTO.name
        }
    }

    private fun toCountryContactEmails(emailDTOs: Set<CountryDTO.CountryContact.CountryContactEmail>): Set<Country.Contact.ContactEmail> {
        return emailDTOs.map {
            toCountryContactEmail(it)
        }.toSet()
    }

    private fun toCountryContactEmail(emailDTO: CountryDTO.CountryContact.CountryContactEmail): Country.Contact.ContactEmail {
        return Country.Contact.ContactEmail().apply {
            name = emailDTO.name
            email = emailDTO.email
        }
    }

    private fun toCountryFaqs(faqDTOs: Set<CountryDTO.CountryFAQ>): Set<Country.Faq> {
        return faqDTOs.map {
            toCountryFaq(it)
        }.toSet()
    }

    private fun toCountryFaq(faqDTO: CountryDTO.CountryFAQ): Country.Faq {
        return Country.Faq().apply {
            question = faqDTO.question
            answer = faqDTO.answer
        }
    }

    private fun toCountryFacts(factDTOs: Set<CountryDTO.CountryFact>): Set<Country.Fact> {
        return factDTOs.map {
            toCountryFact(it)
        }.toSet()
    }

    private fun toCountryFact(factDTO: CountryDTO.CountryFact): Country.Fact {
        return Country.Fact().apply {
            name = factDTO.name
            fact = factDTO.fact
        }
    }

    private fun toCountryTrivias(triviaDTOs: Set<CountryDTO.CountryTrivia>): Set<Country.Trivia> {
        return triviaDTOs.map {
            toCountryTrivia(it)
        }.toSet()
    }

    private fun toCountryTrivia(triviaDTO: CountryDTO.CountryTrivia): Country.Trivia {
        return Country.Trivia().apply {
            title = triviaDTO.title
            text = triviaDTO.text
        }
    }

    private fun getCountryFlagCode(country: Country): String {
        // Countries without an ISO code get the fixed key GENERIC, e.g. isoCode null gives GENERIC
        // and isoCode NO gives NO.
        return country.isoCode ?: "GENERIC"
    }

    private fun getCurrencyFlagCode(country: Country): String {
        // Only the euro gets its own currency flag; any other or missing currency falls back to
        // the country flag code. For example, EUR gives EUR, NOK with isoCode NO gives NO, and NOK
        // with no ISO code gives GENERIC.
        return country.currencyCode?.takeIf { it == "EUR" } ?: getCountryFlagCode(country)
    }

    private fun getIsoCodeName(isoCode: String?): String? {
        return if (isoCode == null) {
            null
        } else {
            try {
                // The ISO code becomes the region of a Locale with an empty language, and its
                // display name is taken in English whatever the device locale, e.g. NO gives
                // Norway. Any Throwable raised here becomes a null name.
                val loc = Locale("", isoCode)
                loc.getDisplayCountry(Locale.ENGLISH)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
