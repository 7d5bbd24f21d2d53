/*
 * Holds ready-made sample composables for the travel screens, with one nested object per screen
 * file, so each sample is reached by a path such as CountryListKt.lambda_3. Every field is a
 * @JvmField val on an object. Kotlin therefore stores it as a static field with no getter, and
 * builds the lambda once, when that object is first accessed, then reuses it. Each lambda builds
 * its own Country data and passes empty callbacks, so clicks and edits reach no handler outside
 * the called composable. Sibling lambdas in a group call the same composable and differ only in
 * the arguments noted beside them.
 */
package app.ui.composable.travel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.entity.Country
import app.ui.composable.MakeCallSendSMS
import app.ui.composable.Navigate
import app.ui.composable.OpenWebPage
import app.ui.composable.SendEmail
import app.ui.composable.TelenorCircularProgressIndicator
import no.telenor.sync.R

object ComposableSingletons {

    /**
     * Sample for CountryFactLayout, filled with numbered placeholder facts.
     */
    object CountryFactLayoutKt {
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CountryFactLayout(
                facts = buildList {
                    // The range 1..11 is inclusive, so the list holds eleven facts, "Some name1"
                    // through "Some name11", each with the matching "Some factN" text.
                    for (i in 1..11) {
                        add(
                            Country.Fact().apply {
                                name = "Some name$i"
                                fact = "Some fact$i"
                            }
                        )
                    }
                }
            )
        }
    }

    /**
     * Samples for the country list. The first two take a LazyItemScope receiver, so they can only
     * be invoked where such a scope is present, for example inside an item block of a lazy list.
     */
    object CountryListKt {
        @JvmField
        val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
            TelenorCircularProgressIndicator()
        }

        @JvmField
        val lambda_2: @Composable (LazyItemScope.() -> Unit) = {
            CountryListEmptyMessage()
        }

        /**
         * lambda_3 through lambda_10 all pass CountryList a new LazyListState, an empty string and
         * three empty callbacks. They differ only in the second argument (null, countries or
         * emptyList()) and in the last two booleans.
         */
        @JvmField
        val lambda_3: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                null,
                "",
                {},
                {},
                {},
                true,
                false
            )
        }

        /**
         * Same as lambda_3 except that the first boolean is false.
         */
        @JvmField
        val lambda_4: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                null,
                "",
                {},
                {},
                {},
                false,
                false
            )
        }

        /**
         * Passes the countries value instead of null, with both booleans false.
         */
        @JvmField
        val lambda_5: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                countries,
                "",
                {},
                {},
                {},
                false,
                false
            )
        }

        /**
         * An empty list rather than null, so this sample differs from lambda_4 only in that
         * argument.
         */
        @JvmField
        val lambda_6: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                emptyList(),
                "",
                {},
                {},
                {},
                false,
                false
            )
        }

        /**
         * lambda_7 to lambda_10 repeat the lambda_3 to lambda_6 set with the final boolean true.
         * Here lambda_7 has null with the first flag false, and lambda_8 has null with it true.
         */
        @JvmField
        val lambda_7: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                null,
                "",
                {},
                {},
                {},
                false,
                true
            )
        }

        @JvmField
        val lambda_8: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                null,
                "",
                {},
                {},
                {},
                true,
                true
            )
        }

        /**
         * Matches lambda_5 except for the final boolean.
         */
        @JvmField
        val lambda_9: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                countries,
                "",
                {},
                {},
                {},
                false,
                true
            )
        }

        /**
         * Matches lambda_6 except for the final boolean.
         */
        @JvmField
        val lambda_10: @Composable (() -> Unit) = {
            CountryList(
                LazyListState(),
                emptyList(),
                "",
                {},
                {},
                {},
                false,
                true
            )
        }
    }

    /**
     * Sample bottom sheet with a short title and a deliberately long body text, one literal
     * several lines wide.
     */
    object CountryScreenKt {
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            TriviaBottomSheet(
                triviaTitle = "Some trivia header",
                triviaText = """Some very long trivia text about probably nothing important but that could be considered interesting to the public viewer regarding this and that, everything and nothing at the same time, spoken in a language not always heard by the audience but by dogs."""
            )
        }
    }

    object CountryFaqLayoutKt {
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CountryFaqLayout(
                buildList {
                    // The inclusive range 1..5 yields five question and answer pairs, numbered 1
                    // to 5. The trailing {} is an empty callback.
                    for (i in 1..5) {
                        add(
                            Country.Faq().apply {
                                question = "Some question$i"
                                answer = "Some answer$i"
                            }
                        )
                    }
                },
                {}
            )
        }

        /**
         * A single FAQ entry rendered on its own, with an empty callback.
         */
        @JvmField
        val lambda_2: @Composable (() -> Unit) = {
            CountryFaqListItem(
                Country.Faq().apply {
                    question = "Some question"
                    answer = "Some answer"
                },
                {}
            )
        }
    }

    /**
     * Sample currency block for one country.
     */
    object CountryCurrencyLayoutKt {
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CountryCurrencyLayout(
                currencyInfo = Country().apply {
                    name = "Sweden"
                    isoCode = "SE"
                    currencyRateLastUpdated = "20240101T000000Z"
                    currencyRate = "0.972"
                    currencyCode = "SEK"
                    // The two flag codes are set only in this sample. The CurrencyLayout sample
                    // below leaves them unset.
                    countryFlagCode = "SE"
                    currencyFlagCode = "SEK"
                },
                convertCurrencyClick = {
                }
            )
        }
    }

    /**
     * Samples for the currency layout and its text field.
     */
    object CurrencyLayoutKt {
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CurrencyLayout(
                currencyInfo = Country().apply {
                    name = "Sweden"
                    isoCode = "SE"
                    currencyRateLastUpdated = "20240101T000000Z"
                    currencyRate = "0.972"
                    currencyCode = "SEK"
                },
                convertCurrencyClick = {
                }
            )
        }

        /**
         * Text field sample with a filled local value of "12.00".
         */
        @JvmField
        val lambda_2: @Composable (() -> Unit) = {
            CurrencyTextField(
                localCurrencyName = "SEK",
                countryCurrencyValue = "97.2",
                countryCurrencyCode = "SEK",
                localCurrencyValue = "12.00",
                updateLocalCurrencyValue = {

                }
            )
        }

        /**
         * Identical to lambda_2 except that localCurrencyValue is the empty string.
         */
        @JvmField
        val lambda_3: @Composable (() -> Unit) = {
            CurrencyTextField(
                localCurrencyName = "SEK",
                countryCurrencyValue = "97.2",
                countryCurrencyCode = "SEK",
                localCurrencyValue = "",
                updateLocalCurrencyValue = {

                }
            )
        }
    }

    /**
     * Sample contact list with four entries, one for each of the categories DIPLOMACY, EMERGENCY,
     * INFO and COMMUTE. The list is built with mutableListOf, and navigateToMaps is an empty
     * callback.
     */
    object CountryContactLayoutKt {
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CountryContactLayout(
                contacts = mutableListOf(
                    Country.Contact().apply {
                        // This name is much longer than the other three.
                        name = "The Norwegian Embassy which is located in the heart of Texas"
                        category = Country.Contact.ContactCategory.DIPLOMACY
                    },
                    Country.Contact().apply {
                        name = "Police"
                        category = Country.Contact.ContactCategory.EMERGENCY
                    },
                    Country.Contact().apply {
                        name = "Information of the country"
                        category = Country.Contact.ContactCategory.INFO
                    },
                    Country.Contact().apply {
                        name = "Bus station"
                        category = Country.Contact.ContactCategory.COMMUTE
                    },
                ),
                navigateToMaps = {

                }
            )
        }
    }

    /**
     * Each lambda passes its action string unchanged to one composable: to Navigate as an address,
     * to MakeCallSendSMS as a number, to SendEmail as an email address, and to OpenWebPage as a
     * link.
     */
    object CountryContactScreenKt {
        @JvmField
        val lambda_1: @Composable ((String) -> Unit) =
            { action: String ->
                Navigate(
                    address = action
                )
            }

        /**
         * stringResource is itself composable, so the chooser title is read from resources each
         * time this lambda runs in composition, and it follows the current configuration.
         */
        @JvmField
        val lambda_2: @Composable ((String) -> Unit) =
            { action: String ->
                MakeCallSendSMS(
                    dialogTitle = stringResource(
                        id = R.string.make_call_send_sms_chooser_title
                    ),
                    number = action
                )
            }

        @JvmField
        val lambda_3: @Composable ((String) -> Unit) =
            { action: String ->
                SendEmail(
                    emailAddress = action
                )
            }

        @JvmField
        val lambda_4: @Composable ((String) -> Unit) =
            { action: String ->
                OpenWebPage(
                    webLink = action
                )
            }
    }

    /**
     * Pager samples with three trivia items each and two empty callbacks.
     */
    object CountryTriviaPagerKt {
        /**
         * Every item has a title, and the first item's text is much longer than the other two.
         */
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CountryTriviaPager(
                listOf(Country.Trivia().apply {
                    title = "Some title"
                    text =
                        "Lorem ipsum bla bla bla  s\u00f6dlk sdlf\u00f6l sdfl\u00f6 ksf\u00f6s kdf\u00f6lskdf\u00f6slk d\u00f6skdf \u00f6lsdfk sl\u00f6ksd\u00f6lk fl\u00f6sk f\u00f6lsk f\u00f6lsdkf \u00f6slk\u00f6lsdk fsl kl\u00f6s kf\u00f6l ksfl\u00f6 ksl\u00f6dkf \u00f6lsdk fsd\u00f6l kfkl fjlsdjkf sdljflkdsj fklsdjf lksdf jsldkfj lksdjf lksj flksf jslkdjflsdkj sdlfj ksdf jksdfj sdklf jklsjdlksdjfsdlk f"
                }, Country.Trivia().apply {
                    title = "Some title"
                    text = "Trivia"
                }, Country.Trivia().apply {
                    title = "Some title"
                    text = "Trivia"
                }),
                {},
                {}
            )
        }

        /**
         * Same texts as lambda_1 but with no titles set.
         */
        @JvmField
        val lambda_2: @Composable (() -> Unit) = {
            CountryTriviaPager(
                listOf(Country.Trivia().apply {
                    text =
                        "Lorem ipsum bla bla bla  s\u00f6dlk sdlf\u00f6l sdfl\u00f6 ksf\u00f6s kdf\u00f6lskdf\u00f6slk d\u00f6skdf \u00f6lsdfk sl\u00f6ksd\u00f6lk fl\u00f6sk f\u00f6lsk f\u00f6lsdkf \u00f6slk\u00f6lsdk fsl kl\u00f6s kf\u00f6l ksfl\u00f6 ksl\u00f6dkf \u00f6lsdk fsd\u00f6l kfkl fjlsdjkf sdljflkdsj fklsdjf lksdf jsldkfj lksdjf lksj flksf jslkdjflsdkj sdlfj ksdf jksdfj sdklf jklsjdlksdjfsdlk f"
                }, Country.Trivia().apply {
                    text = "Trivia"
                }, Country.Trivia().apply {
                    text = "Trivia"
                }),
                {},
                {}
            )
        }

        /**
         * No titles, and the first text is short, so all three items are brief.
         */
        @JvmField
        val lambda_3: @Composable (() -> Unit) = {
            CountryTriviaPager(
                listOf(Country.Trivia().apply {
                    text = "Lorem ipsum bla bla bla bla bla bla"
                }, Country.Trivia().apply {
                    text = "Trivia"
                }, Country.Trivia().apply {
                    text = "Trivia"
                }),
                {},
                {}
            )
        }
    }

    /**
     * Sample for CountryListNoPermission, passing true and two empty callbacks.
     */
    object CountryListNoPermissionKt {
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CountryListNoPermission(
                true,
                {},
                {

                }
            )
        }
    }


    /**
     * Search filter samples. Each uses empty update callbacks, so the query and the visibility
     * stay as given.
     */
    object CountryListSearchFilterKt {
        /**
         * A non-empty query, with the list marked visible.
         */
        @JvmField
        val lambda_1: @Composable (() -> Unit) = {
            CountryListSearchFilter(
                searchQuery = "A search query",
                isCountryListVisible = true,
                updateSearchQuery = {

                },
                updateCountryListVisibility = {

                }
            )
        }

        /**
         * An empty query, with the list marked hidden.
         */
        @JvmField
        val lambda_2: @Composable (() -> Unit) = {
            CountryListSearchFilter(
                searchQuery = "",
                isCountryListVisible = false,
                updateSearchQuery = {

                },
                updateCountryListVisibility = {

                }
            )
        }
    }
}
