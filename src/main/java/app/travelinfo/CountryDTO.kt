/*
 * Describes the JSON shape of a country as read with Jackson. Every class ignores unknown
 * properties, so extra fields in the input are skipped instead of causing a failure. It follows
 * the structure of Country but keeps the contact category as a plain string and adds slug fields
 * that Country lacks. Scalar properties have private setters, so outside code can only read them.
 * Collections start as empty sets rather than null.
 */
package app.travelinfo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.HashSet

@JsonIgnoreProperties(ignoreUnknown = true)
class CountryDTO {
    /**
     * Read-only and never null: if the input lacks the key, the set stays empty instead of
     * becoming null as in Country.
     */
    val faqs: Set<CountryFAQ> = HashSet()
    val trivias: Set<CountryTrivia> = HashSet()
    val facts: Set<CountryFact> = HashSet()
    val contacts: Set<CountryContact> = HashSet()
    var isoCode: String? = null
        private set
    var name: String? = null
        private set
    var currencyCode: String? = null
        private set
    var currencyRate: String? = null
        private set
    var currencyRateLastUpdated: String? = null
        private set
    var backgroundImageSlug: String? = null
        private set
    var backgroundImageHash: String? = null
        private set
    var backgroundImageMimeType: String? = null
        private set
    /**
     * Separate from backgroundImageSlug; Country has no field of either name.
     */
    var slug: String? = null
        private set

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryFAQ {
        var question: String? = null
            private set
        var answer: String? = null
            private set
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryTrivia {
        var text: String? = null
            private set
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryFact {
        var name: String? = null
            private set
        var fact: String? = null
            private set
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryContact {
        /**
         * Raw category name; Country.Contact.ContactCategory.fromName turns such a string into a
         * category and maps any unrecognized name to SHOW_ALL.
         */
        var category: String? = null
            private set
        var name: String? = null
            private set
        val phoneNumbers: Set<CountryContactPhoneNumber> = HashSet()
        val addresses: Set<CountryContactAddress> = HashSet()
        val urls: Set<CountryContactUrl> = HashSet()
        val emails: Set<CountryContactEmail> = HashSet()

        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactPhoneNumber {
            var name: String? = null
                private set
            var number: String? = null
                private set
        }

        /**
         * Same fields as Country.Contact.ContactAddress, but with no formattedAddress.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactAddress {
            var name: String? = null
                private set
            var street: String? = null
                private set
            var extendedAddress: String? = null
                private set
            var pobox: String? = null
                private set
            var city: String? = null
                private set
            var postalCode: String? = null
                private set
            var region: String? = null
                private set
            var countryName: String? = null
                private set
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactUrl {
            var name: String? = null
                private set
            var url: String? = null
                private set
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactEmail {
            /**
             * Unlike the other classes here, these two properties have public setters.
             */
            var name: String? = null
            var email: String? = null
        }
    }
}
