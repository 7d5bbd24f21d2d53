/*
 * Holds a country's travel data as mutable, Java-serializable beans, including identity and
 * currency fields and a background image reference. It also has country and currency flag codes
 * and optional sets of contacts, FAQs, facts and trivia. Each contact carries a category, which
 * maps to a label string resource and an icon. A contact can also hold sets of phone numbers,
 * addresses, URLs and emails. Addresses build a display string that Jackson is told to ignore, so
 * serialized data that contains it can still be read back.
 */
package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import no.telenor.sync.R

class Country : Serializable {
    var id: String? = null
    var name: String? = null
    var isoCode: String? = null

    var currencyCode: String? = null
    var currencyRate: String? = null
    var currencyRateLastUpdated: String? = null

    var backgroundImageId: String? = null
    var backgroundImageHash: String? = null
    var backgroundImageMimeType: String? = null
    /**
     * Both flag codes start as "GENERIC" rather than null, and they keep that value until
     * something assigns them.
     */
    var countryFlagCode: String = "GENERIC"
    var currencyFlagCode: String = "GENERIC"
    var contacts: Set<Contact>? = null
    var faqs: Set<Faq>? = null
    var facts: Set<Fact>? = null
    var trivias: Set<Trivia>? = null

    class Faq : Serializable {
        var question: String? = null
        var answer: String? = null
    }

    class Fact : Serializable {
        var fact: String? = null
        var name: String? = null
    }

    class Trivia : Serializable {
        var title: String? = null
        var text: String? = null
    }

    class Contact : Serializable {
        var name: String? = null
        var category: ContactCategory? = null
        var phoneNumbers: Set<ContactPhoneNumber>? = null
        var addresses: Set<ContactAddress>? = null
        var urls: Set<ContactUrl>? = null
        var emails: Set<ContactEmail>? = null

        /**
         * Each category pairs an Android string resource id for its filter label with a drawable
         * resource id for its icon.
         */
        enum class ContactCategory(val categoryRes: Int, val categoryIcon: Int) : Serializable {
            EMERGENCY(R.string.travel_info_contacts_filter_emergency, R.drawable.critical),
            DIPLOMACY(R.string.travel_info_contacts_filter_diplomacy, R.drawable.globe),
            COMMUTE(R.string.travel_info_contacts_filter_commute, R.drawable.commute),
            INFO(R.string.travel_info_contacts_filter_information, R.drawable.info);

            companion object {
                /**
                 * Uses an exact, case-sensitive name match and returns null instead of throwing
                 * when nothing matches. For example, "INFO" gives INFO, while "info" or "OTHER"
                 * gives null.
                 */
                fun fromName(name: String): ContactCategory? {
                    for (e in entries)
                        if (e.name.equals(name))
                            return e
                    return null
                }
            }
        }

        class ContactPhoneNumber : Serializable {
            var name: String? = null
            var number: String? = null
        }

        class ContactUrl : Serializable {
            var name: String? = null
            var url: String? = null
        }

        class ContactEmail : Serializable {
            var name: String? = null
            var email: String? = null
        }

        @JsonIgnoreProperties("formattedAddress") //Ignore formattedAddress in case it is serialized, so that deserialization still works
        class ContactAddress : Serializable {
            var name: String? = null
            var countryName: String? = null
            var region: String? = null
            var postalCode: String? = null
            var city: String? = null
            var pobox: String? = null
            var street: String? = null
            var extendedAddress: String? = null

            /**
             * Appends each non-null, non-empty part in this order: street, extended address, "Po
             * Box:" with the box number, postal code, city, region and country. Every part except
             * the country gets a ", " separator, and removeSuffix drops the trailing separator
             * when the country is missing. For example, street "Main 1" plus city "Oslo" with no
             * country gives "Main 1, Oslo", and all parts empty gives "".
             */
            fun getFormattedAddress(): String {
                val address = StringBuilder()

                if (!street.isNullOrEmpty())
                    address.append("$street, ")

                if (!extendedAddress.isNullOrEmpty())
                    address.append("$extendedAddress, ")

                if (!pobox.isNullOrEmpty())
                    address.append("Po Box:$pobox, ")

                if (!postalCode.isNullOrEmpty())
                    address.append("$postalCode, ")

                if (!city.isNullOrEmpty())
                    address.append("$city, ")

                if (!region.isNullOrEmpty())
                    address.append("$region, ")

                if (!countryName.isNullOrEmpty())
                    address.append(countryName)

                return address.toString().removeSuffix(", ")
            }
        }
    }

    companion object {
        /**
         * Gives Java serialization a fixed version id for Country instead of one computed from the
         * class structure.
         */
        private const val serialVersionUID = -8557979258184587342L
    }
}
