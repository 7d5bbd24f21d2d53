/*
 * Models one country as read from JSON: its identity, background image and currency fields, plus
 * sets of contacts, FAQs, facts and trivia, whose element shapes are the nested classes. Contacts
 * nest one level further into phone numbers, addresses, URLs and emails. Every class skips unknown
 * JSON keys instead of failing. Every var property except those of the email entry has a private
 * setter, so only its own class can write it.
 */
package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CountryDTO {
    var backgroundImageHash: String? = null
        private set

    var backgroundImageMimeType: String? = null
        private set

    var backgroundImageSlug: String? = null
        private set

    var currencyCode: String? = null
        private set

    /**
     * The rate is kept as text, so callers must parse it before doing arithmetic with it.
     */
    var currencyRate: String? = null
        private set

    var currencyRateLastUpdated: String? = null
        private set

    var isoCode: String? = null
        private set

    var name: String? = null
        private set

    var slug: String? = null
        private set

    /**
     * Each set starts as an empty HashSet behind a read-only Set type, so readers get an empty set
     * rather than null when nothing was filled in. The element classes don't override equals, so
     * two entries collapse into one only when they are the same instance.
     */
    val contacts: Set<CountryContact> = HashSet()
    val faqs: Set<CountryFAQ> = HashSet()
    val facts: Set<CountryFact> = HashSet()
    val trivias: Set<CountryTrivia> = HashSet()


    /**
     * One contact entry with a category and a name, grouping its means of contact into four sets.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryContact {
        var category: String? = null
            private set

        var name: String? = null
            private set

        val phoneNumbers: Set<CountryContactPhoneNumber> = HashSet()
        val addresses: Set<CountryContactAddress> = HashSet()
        val urls: Set<CountryContactUrl> = HashSet()
        val emails: Set<CountryContactEmail> = HashSet()

        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactAddress {
            var city: String? = null
                private set;

            var countryName: String? = null
                private set;

            var extendedAddress: String? = null
                private set;

            var name: String? = null
                private set;

            var pobox: String? = null
                private set;

            var postalCode: String? = null
                private set;
            var region: String? = null
                private set;

            var street: String? = null
                private set;
        }

        // Unlike its sibling classes, both properties here have public setters, so any code may
        // change them.
        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactEmail {
            var email: String? = null;
            var name: String? = null
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactPhoneNumber {
            var name: String? = null
                private set

            var number: String? = null
                private set;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class CountryContactUrl {
            var name: String? = null
                private set

            var url: String? = null
                private set;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryFAQ {
        var answer: String? = null
            private set

        var question: String? = null
            private set
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryFact {
        var fact: String? = null
            private set

        var name: String? = null
            private set;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CountryTrivia {
        var text: String? = null
            private set;

        var title: String? = null
            private set;
    }
}
