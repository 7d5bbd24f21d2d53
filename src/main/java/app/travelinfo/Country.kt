/*
 * Models one country's travel information as a Java-serializable object graph: FAQ, trivia, fact
 * and contact sets, currency data and background image references. Contacts carry a category enum
 * that ties each value to a string resource and turns unknown names into SHOW_ALL. They also hold
 * nested phone, address, URL and email entries. ContactAddress builds a single display line from
 * its optional parts.
 */
package app.travelinfo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.util.LinkedHashMap
import no.telenor.sync.R

/**
 * Holds data for one country.
 */
class Country : Serializable {

    var faqs: Set<Faq>? = null
    var trivias: Set<Trivia>? = null
    var facts: Set<Fact>? = null
    var contacts: Set<Contact>? = null
    var countryFlag = 0
    var currencyFlag = 0
    var id: String? = null
    var isoCode: String? = null
    var name: String? = null
    var backgroundImageId: String? = null
    var backgroundImageHash: String? = null
    var backgroundImageMimeType: String? = null
    var currencyCode: String? = null
    var currencyRate: String? = null
    var currencyRateLastUpdated: String? = null
    var firstLetterVisible: Boolean? = false
    /**
     * Marked transient, so Java serialization skips this map and it is not part of the stored
     * form.
     */
    @Transient
    var contactCategoryMap: Map<Contact.ContactCategory, Set<Contact>> = LinkedHashMap()

    class Faq : Serializable {
        var question: String? = null
        var answer: String? = null
    }

    class Trivia : Serializable {
        var text: String? = null
    }

    class Contact : Serializable {
        var category: ContactCategory? = null
        var name: String? = null
        var categoryImage = 0
        var phoneNumbers: Set<ContactPhoneNumber>? = null
        var addresses: Set<ContactAddress>? = null
        var urls: Set<ContactUrl>? = null
        var emails: Set<ContactEmail>? = null

        enum class ContactCategory constructor(val categoryRes: Int) : Serializable {
            SHOW_ALL(R.string.travel_info_contacts_filter_show_all),
            EMERGENCY(R.string.travel_info_contacts_filter_emergency),
            DIPLOMACY(R.string.travel_info_contacts_filter_diplomacy),
            COMMUTE(R.string.travel_info_contacts_filter_commute),
            INFO(R.string.travel_info_contacts_filter_information);

            companion object {
                /**
                 * valueOf needs the exact, case-sensitive constant name: "EMERGENCY" maps to
                 * EMERGENCY, while "emergency" or "HOSPITAL" fall back to SHOW_ALL instead of
                 * throwing.
                 */
                fun fromName(name: String): ContactCategory {
                    return try {
                        ContactCategory.valueOf(name)
                    } catch (e: IllegalArgumentException) {
                        SHOW_ALL
                    }

                }
            }
        }

        class ContactPhoneNumber : Serializable {
            var name: String? = null
            var number: String? = null
        }

        /**
         * Stops Jackson from writing the computed formattedAddress and from failing when that
         * property appears in input.
         */
        @JsonIgnoreProperties("formattedAddress")
        class ContactAddress : Serializable {
            var name: String? = null
            var street: String? = null
            var extendedAddress: String? = null
            var pobox: String? = null
            var city: String? = null
            var postalCode: String? = null
            var region: String? = null
            var countryName: String? = null

            /**
             * Joins the non-empty parts in the order street, extended address, PO box, postal
             * code, city, region, country, with ", " after each one except the country, then
             * strips a trailing separator; name is never included. Example: street "Main St",
             * postalCode "0150", city "Oslo", all else null gives "Main St, 0150, Oslo, " and then
             * "Main St, 0150, Oslo". If every part is empty, the result is empty.
             */
            val formattedAddress: String
                get() {
                    val addressBuilder = StringBuilder()
                    if (!street.isNullOrEmpty()) {
                        addressBuilder.append(street).append(", ")
                    }
                    if (!extendedAddress.isNullOrEmpty()) {
                        addressBuilder.append(extendedAddress).append(", ")
                    }
                    if (!pobox.isNullOrEmpty()) {
                        // The label is written with no space before the number, e.g. "Po Box:123".
                        addressBuilder.append("Po Box:").append(pobox).append(", ")
                    }
                    if (!postalCode.isNullOrEmpty()) {
                        addressBuilder.append(postalCode).append(", ")
                    }
                    if (!city.isNullOrEmpty()) {
                        addressBuilder.append(city).append(", ")
                    }
                    if (!region.isNullOrEmpty()) {
                        addressBuilder.append(region).append(", ")
                    }
                    if (!countryName.isNullOrEmpty()) {
                        addressBuilder.append(countryName)
                    }
                    return addressBuilder.toString().removeSuffix(", ")
                }
        }

        class ContactUrl : Serializable {
            var name: String? = null
            var url: String? = null
        }

        class ContactEmail : Serializable {
            var name: String? = null
            var email: String? = null
        }
    }

    class Fact : Serializable {
        var name: String? = null
        var fact: String? = null
    }

    companion object {

        /**
         * Java serialization checks this value on reading, so changing it makes previously
         * serialized Country objects fail to load.
         */
        private const val serialVersionUID = -8557979258184587342L
    }
}
