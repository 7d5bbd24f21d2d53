/*
 * Turns a list of country transfer objects into domain Country objects sorted by name and ready
 * for display. toCountries drives the flow: each DTO is copied field by field through toCountry
 * and its nested to* helpers. Each country then gets flag drawables chosen from its ISO country
 * and currency codes, plus a map that groups its contacts by category. The finished list is
 * sorted, and one last pass marks the first country for each initial letter. Several !! assertions
 * mean that a null list, a null list element or a null contact category throws
 * NullPointerException instead of being skipped.
 */
package app.travelinfo

import app.travelinfo.Country.Contact
import app.travelinfo.Country.Contact.ContactAddress
import app.travelinfo.Country.Contact.ContactCategory
import app.travelinfo.Country.Contact.ContactCategory.SHOW_ALL
import app.travelinfo.Country.Contact.ContactEmail
import app.travelinfo.Country.Contact.ContactPhoneNumber
import app.travelinfo.Country.Contact.ContactUrl
import app.travelinfo.Country.Fact
import app.travelinfo.Country.Faq
import app.travelinfo.Country.Trivia
import app.travelinfo.CountryDTO.CountryContact
import app.travelinfo.CountryDTO.CountryContact.CountryContactAddress
import app.travelinfo.CountryDTO.CountryContact.CountryContactEmail
import app.travelinfo.CountryDTO.CountryContact.CountryContactPhoneNumber
import app.travelinfo.CountryDTO.CountryContact.CountryContactUrl
import app.travelinfo.CountryDTO.CountryFAQ
import app.travelinfo.CountryDTO.CountryFact
import app.travelinfo.CountryDTO.CountryTrivia
import java.util.TreeMap
import java.util.TreeSet
import no.telenor.sync.R

class CountryDomainConverter {

    /**
     * The flags and category map are set after toCountry because the map is built from the already
     * converted contacts. Sorting has to come before setFirstLetterVisibility, which marks the
     * first occurrence in list order. For example, Norway, Austria, Netherlands sorts to Austria,
     * Netherlands, Norway, and Austria and Netherlands get marked. sortedBy places null names
     * ahead of all others.
     */
    fun toCountries(countryDTOs: List<CountryDTO?>?): List<Country> {
        return countryDTOs!!.map { countryDTO ->
            val country = toCountry(countryDTO!!)

            // Unknown or null ISO codes fall back to the generic flag.
            country.countryFlag = getCountryFlag(country.isoCode)

            country.currencyFlag = getCurrencyFlag(country.currencyCode)

            // Throws NullPointerException if the contact set is null.
            val contacts = country.contacts!!

            // Contacts with a null category throw here as well as in toCountryContacts.
            country.contactCategoryMap = getContactCategoryMap(contacts)

            country
        }.sortedBy { it.name }.also { countries ->
            setFirstLetterVisibility(countries)
        }
    }

    /**
     * Copies only plain fields and nested collections: the slug becomes id and backgroundImageSlug
     * becomes backgroundImageId. Flags, the contact category map and first-letter visibility are
     * left for toCountries to set.
     */
    private fun toCountry(countryDTO: CountryDTO): Country {
        return Country().also { country ->
            with(country) {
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
    }

    /**
     * Each converted contact gets its category image before being collected. Because the result is
     * a set, converted contacts that are equal by Contact's equals collapse into one.
     */
    private fun toCountryContacts(contactDTOs: Set<CountryContact>): Set<Contact> {
        return contactDTOs.map { contactDTO ->
            val contact = toCountryContact(contactDTO)

            val category = contact.category!!

            contact.categoryImage = getCategoryImage(category)

            contact
        }.toSet()
    }

    /**
     * The category string is parsed here, so a null category in the DTO throws before the contact
     * is finished.
     */
    private fun toCountryContact(contactDTO: CountryContact): Contact {
        return Contact().also { contact ->
            with(contact) {
                name = contactDTO.name
                category = toCountryContactCategory(contactDTO.category)
                phoneNumbers = toCountryContactPhoneNumbers(contactDTO.phoneNumbers)
                addresses = toCountryContactAddresses(contactDTO.addresses)
                urls = toCountryContactUrls(contactDTO.urls)
                emails = toCountryContactEmails(contactDTO.emails)
            }
        }
    }

    /**
     * Four categories have their own drawable, and every other value, SHOW_ALL included, gets the
     * "other" drawable.
     */
    @Suppress("ReplaceWithEnumMap")
    private fun getCategoryImage(category: ContactCategory): Int {
        return when (category) {
            ContactCategory.EMERGENCY -> R.drawable.travel_info_contact_category_emergency
            ContactCategory.DIPLOMACY -> R.drawable.travel_info_contact_category_diplomacy
            ContactCategory.COMMUTE -> R.drawable.travel_info_contact_category_commute
            ContactCategory.INFO -> R.drawable.travel_info_contact_category_information
            else -> R.drawable.travel_info_contact_category_other
        }
    }

    /**
     * The !! throws on a null name before fromName runs, and how unknown names are handled is up
     * to ContactCategory.fromName.
     */
    private fun toCountryContactCategory(category: String?): ContactCategory {
        return ContactCategory.fromName(category!!)
    }

    /**
     * Mapping to a set means phone numbers that are equal after conversion are kept once; the same
     * applies to the other collection converters below.
     */
    private fun toCountryContactPhoneNumbers(phoneNumberDTOs: Set<CountryContactPhoneNumber>): Set<ContactPhoneNumber> {
        return phoneNumberDTOs.map(this::toCountryContactPhoneNumber).toSet()
    }

    private fun toCountryContactPhoneNumber(phoneNumberDTO: CountryContactPhoneNumber): ContactPhoneNumber {
        return ContactPhoneNumber().also { phoneNumber ->
            with(phoneNumber) {
                name = phoneNumberDTO.name
                number = phoneNumberDTO.number
            }
        }
    }

    /**
     * Every address field is copied as-is, including nulls, with no formatting or validation.
     */
    private fun toCountryContactAddresses(addressDTOs: Set<CountryContactAddress>): Set<ContactAddress> {
        return addressDTOs.map(this::toCountryContactAddress).toSet()
    }

    private fun toCountryContactAddress(addressDTO: CountryContactAddress): ContactAddress {
        return ContactAddress().also { address ->
            with(address) {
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
    }

    private fun toCountryContactUrls(urlDTOs: Set<CountryContactUrl>): Set<ContactUrl> {
        return urlDTOs.map(this::toCountryContactUrl).toSet()
    }

    private fun toCountryContactUrl(urlDTO: CountryContactUrl): ContactUrl {
        return ContactUrl().also { url ->
            with(url) {
                // The qualifier is required because the lambda parameter is also named url. A bare
                // url would resolve to that read-only parameter rather than to the property.
                this.url = urlDTO.url
                this.name = urlDTO.name
            }
        }
    }

    /**
     * Same one-to-one mapping as the other converters, written with an explicit lambda.
     */
    private fun toCountryContactEmails(emailDTOs: Set<CountryContactEmail>): Set<ContactEmail> {
        return emailDTOs.map { emailDTO ->
            toCountryContactEmail(emailDTO)
        }.toSet()
    }

    private fun toCountryContactEmail(emailDTO: CountryContactEmail): ContactEmail {
        return ContactEmail().also { email ->
            with(email) {
                name = emailDTO.name
                // Qualified for the same reason as in toCountryContactUrl: the lambda parameter
                // shadows the email property.
                email.email = emailDTO.email
            }
        }
    }

    /**
     * Question and answer pairs are copied unchanged, and equal converted entries collapse in the
     * set.
     */
    private fun toCountryFaqs(faqDTOs: Set<CountryFAQ>): Set<Faq> {
        return faqDTOs.map(this::toCountryFaq).toSet()
    }

    private fun toCountryFaq(faqDTO: CountryFAQ): Faq {
        return Faq().also { faq ->
            with(faq) {
                question = faqDTO.question
                answer = faqDTO.answer
            }
        }
    }

    private fun toCountryFacts(factDTOs: Set<CountryFact>): Set<Fact> {
        return factDTOs.map(this::toCountryFact).toSet()
    }

    private fun toCountryFact(factDTO: CountryFact): Fact {
        return Fact().also { fact ->
            with(fact) {
                name = factDTO.name
                // Qualified because the lambda parameter fact shadows the property of the same
                // name.
                fact.fact = factDTO.fact
            }
        }
    }

    /**
     * Trivia entries carry only text, so two entries with the same text may collapse depending on
     * Trivia's equals.
     */
    private fun toCountryTrivias(triviaDTOs: Set<CountryTrivia>): Set<Trivia> {
        return triviaDTOs.map(this::toCountryTrivia).toSet()
    }

    private fun toCountryTrivia(triviaDTO: CountryTrivia): Trivia {
        return Trivia().also { trivia ->
            with(trivia) {
                text = triviaDTO.text
            }
        }
    }

    /**
     * Matches two-letter ISO 3166-1 codes exactly and case-sensitively. For example, "NO" gives
     * the Norway flag, while "no", null or any unlisted code gives the generic flag.
     */
    @Suppress("ReplaceWithEnumMap")
    private fun getCountryFlag(isoCode: String?): Int {
        return when (isoCode) {
            "AE" -> R.drawable.flags_united_arab_emirates
            "AR" -> R.drawable.flags_argentina
            "AT" -> R.drawable.flags_austria
            "AU" -> R.drawable.flags_australia
            "AX" -> R.drawable.flags_aland_islands
            "BA" -> R.drawable.flags_bosnia_and_herzegovina
            "BD" -> R.drawable.flags_bangladesh
            "BE" -> R.drawable.flags_belgium
            "BG" -> R.drawable.flags_bulgaria
            "BR" -> R.drawable.flags_brazil
            "BS" -> R.drawable.flags_bahamas
            "CA" -> R.drawable.flags_canada
            "CH" -> R.drawable.flags_switzerland
            "CL" -> R.drawable.flags_chile
            "CN" -> R.drawable.flags_china
            "CY" -> R.drawable.flags_cyprus
            "CZ" -> R.drawable.flags_czech_republic
            "DE" -> R.drawable.flags_germany
            "DK" -> R.drawable.flags_denmark
            "DO" -> R.drawable.flags_dominican_republic
            "DZ" -> R.drawable.flags_algeria
            "EE" -> R.drawable.flags_estonia
            "EG" -> R.drawable.flags_egypt
            "ES" -> R.drawable.flags_spain
            "FI" -> R.drawable.flags_finland
            "FO" -> R.drawable.flags_faroe_islands
            "FR" -> R.drawable.flags_france
            "GB" -> R.drawable.flags_united_kingdom
            "GH" -> R.drawable.flags_ghana
            "GR" -> R.drawable.flags_greece
            "HK" -> R.drawable.flags_hong_kong
            "HR" -> R.drawable.flags_croatia
            "HU" -> R.drawable.flags_hungary
            "ID" -> R.drawable.flags_indonesia
            "IE" -> R.drawable.flags_ireland
            "IL" -> R.drawable.flags_israel
            "IN" -> R.drawable.flags_india
            "IS" -> R.drawable.flags_iceland
            "IT" -> R.drawable.flags_italy
            "JP" -> R.drawable.flags_japan
            "KE" -> R.drawable.flags_kenya
            "KR" -> R.drawable.flags_south_korea
            "LI" -> R.drawable.flags_liechtenstein
            "LT" -> R.drawable.flags_lithuania
            "LU" -> R.drawable.flags_luxembourg
            "LV" -> R.drawable.flags_latvia
            "MA" -> R.drawable.flags_morocco
            "MC" -> R.drawable.flags_monaco
            "MT" -> R.drawable.flags_malta
            "MX" -> R.drawable.flags_mexico
            "MY" -> R.drawable.flags_malaysia
            "NG" -> R.drawable.flags_nigeria
            "NL" -> R.drawable.flags_netherlands
            "NO" -> R.drawable.flags_norway
            "NZ" -> R.drawable.flags_new_zealand
            "PE" -> R.drawable.flags_peru
            "PH" -> R.drawable.flags_philippines
            "PK" -> R.drawable.flags_pakistan
            "PL" -> R.drawable.flags_poland
            "PT" -> R.drawable.flags_portugal
            "QA" -> R.drawable.flags_qatar
            "RO" -> R.drawable.flags_romania
            "RS" -> R.drawable.flags_serbia
            "SE" -> R.drawable.flags_sweden
            "SG" -> R.drawable.flags_singapore
            "SI" -> R.drawable.flags_slovenia
            "SK" -> R.drawable.flags_slovakia
            "TH" -> R.drawable.flags_thailand
            "TR" -> R.drawable.flags_turkey
            "TW" -> R.drawable.flags_taiwan
            "UA" -> R.drawable.flags_ukraine
            "US" -> R.drawable.flags_united_states
            "VN" -> R.drawable.flags_vietnam
            "ZA" -> R.drawable.flags_south_africa
            else -> R.drawable.flags_generic
        }
    }

    /**
     * Matches ISO 4217 codes exactly. EUR maps to the European Union flag rather than to any
     * single country, so euro countries such as AT or DE have no own entry here. Unlisted or null
     * codes give the generic flag.
     */
    @Suppress("ReplaceWithEnumMap")
    private fun getCurrencyFlag(currencyCode: String?): Int {
        return when (currencyCode) {
            "AED" -> R.drawable.flags_united_arab_emirates
            "ARS" -> R.drawable.flags_argentina
            "AUD" -> R.drawable.flags_australia
            "BAM" -> R.drawable.flags_bosnia_and_herzegovina
            "BDT" -> R.drawable.flags_bangladesh
            "BGN" -> R.drawable.flags_bulgaria
            "BRL" -> R.drawable.flags_brazil
            "BSD" -> R.drawable.flags_bahamas
            "CAD" -> R.drawable.flags_canada
            "CHF" -> R.drawable.flags_switzerland
            "CLP" -> R.drawable.flags_chile
            "CNY" -> R.drawable.flags_china
            "CZK" -> R.drawable.flags_czech_republic
            "DKK" -> R.drawable.flags_denmark
            "DOP" -> R.drawable.flags_dominican_republic
            "DZD" -> R.drawable.flags_algeria
            "EGP" -> R.drawable.flags_egypt
            "EUR" -> R.drawable.flags_european_union
            "GBP" -> R.drawable.flags_united_kingdom
            "GHS" -> R.drawable.flags_ghana
            "HKD" -> R.drawable.flags_hong_kong
            "HRK" -> R.drawable.flags_croatia
            "HUF" -> R.drawable.flags_hungary
            "IDR" -> R.drawable.flags_indonesia
            "ILS" -> R.drawable.flags_israel
            "INR" -> R.drawable.flags_india
            "ISK" -> R.drawable.flags_iceland
            "JPY" -> R.drawable.flags_japan
            "KES" -> R.drawable.flags_kenya
            "KRW" -> R.drawable.flags_south_korea
            "MAD" -> R.drawable.flags_morocco
            "MXN" -> R.drawable.flags_mexico
            "MYR" -> R.drawable.flags_malaysia
            "NGN" -> R.drawable.flags_nigeria
            "NOK" -> R.drawable.flags_norway
            "NZD" -> R.drawable.flags_new_zealand
            "PEN" -> R.drawable.flags_peru
            "PHP" -> R.drawable.flags_philippines
            "PKR" -> R.drawable.flags_pakistan
            "PLN" -> R.drawable.flags_poland
            "QAR" -> R.drawable.flags_qatar
            "RON" -> R.drawable.flags_romania
            "RSD" -> R.drawable.flags_serbia
            "SEK" -> R.drawable.flags_sweden
            "SGD" -> R.drawable.flags_singapore
            "THB" -> R.drawable.flags_thailand
            "TRY" -> R.drawable.flags_turkey
            "TWD" -> R.drawable.flags_taiwan
            "UAH" -> R.drawable.flags_ukraine
            "USD" -> R.drawable.flags_united_states
            "VND" -> R.drawable.flags_vietnam
            "ZAR" -> R.drawable.flags_south_africa
            else -> R.drawable.flags_generic
        }
    }

    /**
     * The TreeMap orders its keys by enum ordinal, so iteration follows ContactCategory's
     * declaration order regardless of insertion order. Each value is a TreeSet ordered by contact
     * name, and contacts whose names compare equal are kept only once per set. Null names sort
     * first instead of throwing. An empty input yields an empty map.
     */
    private fun getContactCategoryMap(contacts: Set<Contact>): Map<ContactCategory, Set<Contact>> {

        return TreeMap<ContactCategory, MutableSet<Contact>>(compareBy { it.ordinal }).apply {

                // SHOW_ALL is added only when there is at least one contact, so an empty category
                // list never shows an empty "all" entry.
                if (contacts.isNotEmpty()) {

                    // first, show all
                    put(
                        SHOW_ALL,

                        TreeSet<Contact>(compareBy(Contact::name)).apply {
                            // The SHOW_ALL set holds every contact, sorted by name.
                            addAll(contacts)
                        }
                    )
                }

                // Example: A and B are EMERGENCY and C is INFO. A creates a new EMERGENCY set and
                // stores it, B finds that set and is added to it, and C creates an INFO set. The
                // result is SHOW_ALL {A, B, C}, EMERGENCY {A, B} and INFO {C}.
                contacts.forEach { contact ->

                    val contactCollection =

                        getOrDefault(
                            contact.category!!,

                            TreeSet(compareBy<Contact> { it.name })
                        )

                    // The comparator decides membership, so a second contact with the same name in
                    // this category is not added.
                    contactCollection.add(contact)

                    // The write-back is required because getOrDefault does not store its default.
                    // Without it, the first contact of each category would be lost. Rewriting an
                    // existing key stores the same set again.
                    this[contact.category!!] = contactCollection
                }
            }
    }

    // marks the first country of each initial letter in the list
    private fun setFirstLetterVisibility(countries: List<Country>) {

        // Holds the initial letters already seen while walking the list in order.
        val trackedFirstLetters = mutableSetOf<String?>()

        // The letter check is case-sensitive, so "a" and "A" count as different letters. An empty
        // name throws from substring, and a null name gives a null letter that fails the !! below.
        countries.forEach { country ->

            val firstLetter = country.name?.substring(0, 1)

            // Only the first country for each letter passes this check. Later ones with the same
            // letter are skipped.
            if (firstLetter !in trackedFirstLetters) {

                trackedFirstLetters.add(firstLetter!!)

                // Only ever sets true, so countries that are not first keep whatever value Country
                // gave them initially.
                country.isFirstLetterVisible = true
            }
        }
    }
}
