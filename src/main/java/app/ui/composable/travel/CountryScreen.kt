/*
 * Renders a country's detail page as one vertically scrolling column: a top image loaded through
 * CountryViewModel, then contacts, currency, FAQs, facts and a trivia pager. User actions are
 * passed both to SharedCountryViewModel, which records the selected contact or trivia, and to the
 * caller's callbacks. Tapping a trivia item sets a local flag and stores the item in the shared
 * model. The bottom sheet reads that selection back as observed LiveData. TriviaBottomSheet draws
 * the sheet's content, and a themed preview shows it with sample text.
 */
package app.ui.composable.travel

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import app.entity.Country
import app.model.CountryViewModel
import app.model.SharedCountryViewModel
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.TextHeaderMedium
import app.ui.composable.TopScreenImage
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

@Composable
fun CountryScreen(
    country: Country?,
    onContactClick: (Country, Country.Contact) -> Unit,
    onTriviaClick: (Country.Trivia) -> Unit,
    onFaqEngaged: (Country) -> Unit,
    onCurrencyEngaged: (Country) -> Unit,
    onTriviaEngaged: (Country) -> Unit,
    modifier: Modifier = Modifier,
    countryViewModel: CountryViewModel,
    sharedCountryViewModel: SharedCountryViewModel,
    dimensions: Dimensions = LocalDimensions.current,
    context: Context = LocalContext.current,
) {
    // Local flag that opens the trivia sheet; the sheet's dismiss callback sets it back to false.
    // It uses remember, not a saveable variant, so it returns to false whenever this composable
    // leaves and re-enters the composition.
    var showTrivia by remember { mutableStateOf(false) }
    val trivia by sharedCountryViewModel.selectedTrivia.observeAsState()
    // The country must be non-null, since the !! throws on the first composition otherwise. After
    // this call the compiler treats country as non-null, so the later code reads its fields
    // without further checks. The image state stays null until the LiveData emits, so
    // TopScreenImage first receives a null bitmap.
    val image by countryViewModel.countryImage(country!!, context).observeAsState()
    val scrollState = rememberScrollState()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
    ) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            TopScreenImage(bitmap = image, title = country.name)
            Column(
                modifier = modifier.padding(vertical = dimensions.spacingM),
                verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
            ) {
                Column(
                    modifier = modifier.padding(start = dimensions.spacingPageHorizontal),
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
                ) {
                    // The isNullOrEmpty check is what makes the !! on the next lines hold. A null
                    // or empty contact list skips the section entirely.
                    if (!country.contacts.isNullOrEmpty()) {
                        CountryContactLayout(
                            contacts = country.contacts!!.toList(),
                            onContactClick = { contact ->
                                sharedCountryViewModel.selectContact(contact)
                                onContactClick(country, contact)
                            },
                        )
                    }
                    Column(
                        modifier = modifier.padding(end = dimensions.spacingPageHorizontal),
                        verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
                    ) {
                        // Unlike the sections around it, the currency section has no emptiness
                        // guard and is always shown.
                        CountryCurrencyLayout(
                            country = country,
                            onCurrencyEngaged = { onCurrencyEngaged(country) },
                        )
                        if (!country.faqs.isNullOrEmpty()) {
                            CountryFaqLayout(
                                faqs = country.faqs!!.toList(),
                                onFaqEngaged = {
                                    onFaqEngaged(country)
                                },
                            )
                        }
                        if (!country.facts.isNullOrEmpty()) {
                            CountryFactLayout(facts = country.facts!!.toList())
                        }
                    }
                }
                // The pager sits outside the column that adds page-side padding, so it is laid out
                // without that horizontal inset.
                if (!country.trivias.isNullOrEmpty()) {
                    CountryTriviaPager(
                        trivias = country.trivias!!.toList(),
                        onTriviaClick = {
                            sharedCountryViewModel.selectTrivia(it)
                            showTrivia = true
                            onTriviaClick(it)
                        },
                        onTriviaEngaged = { onTriviaEngaged(country) },
                    )
                }
            }
        }
    }
    // trivia is a delegated property, so the null check here cannot smart-cast it. The !! below
    // depends on this check within the same composition.
    if (showTrivia && trivia != null) {
        TelenorBottomSheet(onDismissRequest = { showTrivia = false }) {
            TriviaBottomSheet(
                title = trivia!!.title,
                text = trivia!!.text,
            )
        }
    }
}

/**
 * Takes a nullable title and text from a trivia entry and substitutes an empty string for null.
 * The text color defaults to the theme's on-modal-bottom-sheet color.
 */
@Composable
fun TriviaBottomSheet(
    title: String?,
    text: String?,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = colors.onModalBottomSheet,
) {
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
        TextHeaderMedium(
            text = title ?: "",
        )
        Text(
            text = text ?: "",
            color = color,
            style = styles.textXs,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun TriviaBottomSheetPreview() {
    // The sheet reads its spacing, colors and text styles from theme composition locals, so the
    // preview wraps it in the app theme.
    TelenorAppTheme {
        TriviaBottomSheet(
            title = "Trivia Title",
            text = "Trivia Text",
        )
    }
}
