/*
 * Renders a two-way currency converter: two decimal text fields side by side, one for a base
 * currency and one for the country's currency, with the rate's last-update time below them. Typing
 * in either field stores that raw text and recomputes the other field through getCurrencyText,
 * which multiplies by the country rate going from base to country and divides going back. Shown
 * amounts use a comma as decimal separator and are rounded to two places, and fromDisplayCurrency
 * turns the comma back into a dot before parsing. The Country must carry a rate, currency code and
 * update timestamp, since all three are asserted non-null.
 */
package app.ui.composable.travel

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.entity.Country
import app.ui.composable.Expandable
import app.ui.composable.TelenorTextField
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import java.text.SimpleDateFormat
import java.util.Locale

import no.telenor.sync.R

@Composable
fun CurrencyLayout(
    country: Country,
    onCurrencyEngaged: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    timestampColor: Color = MaterialTheme.colorScheme.onBackground,
    baseAmount: Int = 100, currencyCode: String = "NOK", currencyFlagCode: String = "NO",
) {
    // Both fields hold display text; each edit writes its own field and overwrites the other, so
    // whichever field was typed in last is the source of truth.
    var valueBase by remember {
        mutableStateOf("")
    }
    var valueCountry by remember {
        mutableStateOf("")
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(dimensions.spacingS), horizontalAlignment = Alignment.Start) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXs)
        ) {
            // The left hint shows baseAmount as given, while the right hint shows that amount
            // converted, so the hints double as a sample rate.
            CurrencyTextField(
                currencyRate = "$baseAmount",
                currencyCode = currencyCode,
                currencyFlagCode = currencyFlagCode,
                value = valueBase,
                onValueChange = {
                    onCurrencyEngaged()
                    valueBase = it
                    valueCountry = getCurrencyText(country.currencyRate!!, it, false)
                },
                modifier = Modifier.weight(1f / 2f)
            )
            // Decorative only; a null contentDescription keeps it out of accessibility output.
            Image(painter = painterResource(R.drawable.currency_swap), contentDescription = null)
            CurrencyTextField(
                currencyRate = toDisplayCurrency(country.currencyRate!!.toDouble() * baseAmount),
                currencyCode = country.currencyCode!!,
                currencyFlagCode = country.currencyFlagCode,
                value = valueCountry,
                onValueChange = {
                    onCurrencyEngaged()
                    valueBase = getCurrencyText(country.currencyRate!!, it, true)
                    valueCountry = it
                },
                modifier = Modifier.weight(1f / 2f)
            )
        }
        // Aligned to the end of the Column, which flips to the left under right-to-left layout.
        Text(
            text = getDisplayableCurrencyTimestamp(country.currencyRateLastUpdated!!),
            modifier = Modifier.align(Alignment.End),
            style = styles.textXs,
            color = timestampColor
        )
    }
}

@Composable
fun CurrencyTextField(
    currencyRate: String,
    currencyCode: String,
    currencyFlagCode: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    colors: Colors = localColors.current,
    dimens: Dimensions = localDimensions.current,
    textStyles: TextStyles = localTextStyles.current,
    flagSize: Dp = 28.dp,
    animationDuration: Int = 300,
) {
    // Fades the currency-code label in over animationDuration ms once text is present, and out
    // when cleared.
    val alpha by animateFloatAsState(
        targetValue = if (value.isNotEmpty()) 1f else 0f,
        animationSpec = tween(durationMillis = animationDuration)
    )
    // Shrinks the flag to 90% (28dp to 25.2dp by default) while text is present, to make room for
    // the label beneath it.
    val size by animateDpAsState(
        targetValue = if (value.isNotEmpty()) flagSize * 0.9f else flagSize,
        animationSpec = tween(durationMillis = animationDuration)
    )

    // The Decimal keyboard does not filter pasted text; anything unparsable is read as 0 by
    // fromDisplayCurrency.
    TelenorTextField(
        hint = "$currencyRate $currencyCode",
        value = value,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Decimal,
            imeAction = ImeAction.Next
        ),
        onValueChange = onValueChange,
        modifier = modifier,
        leadingIcon = {
            Column(
                verticalArrangement = Arrangement.spacedBy(dimens.spacing2xs),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CountryFlag(countryCode = currencyFlagCode, size = size)
                // The label is shown only when the field has text; when empty, the hint already
                // names the currency.
                Expandable(visible = value.isNotEmpty()) {
                    Text(
                        text = currencyCode,
                        style = textStyles.text2xs,
                        color = colors.neutrals600,
                        modifier = Modifier.alpha(alpha)
                    )
                }
            }
        }
    )
}

// Converts an entered amount into the other currency; toBase divides by the country rate instead of multiplying.
private fun getCurrencyText(currencyRateCountry: String, currentValue: String, toBase: Boolean): String {
    // An empty field clears the other field rather than showing zero.
    if (currentValue.isEmpty()) {
        return ""
    }
    val countryRate = currencyRateCountry.toDouble()
    val currentAmount = fromDisplayCurrency(currentValue)
    return toDisplayCurrency(
        if (toBase) {
            currentAmount / countryRate
        } else {
            currentAmount * countryRate
        }
    )
}

/**
 * "13,20" becomes 13.2; text that doesn't parse, such as "abc", becomes 0.0, which then shows as
 * "0,0".
 */
private fun fromDisplayCurrency(value: String): Double = runCatching { value.replace(',', '.').toDouble() }.getOrDefault(0.0)

/**
 * Uses Double.toString, so there is no zero padding: 13.2 shows as "13,2". Values of 10^7 and
 * above come out in exponent form, such as "1,0E7".
 */
private fun toDisplayCurrency(value: Double, decimals: Int = 2): String = round(value, decimals).toString().replace('.', ',')

private const val DEFAULT_DATE = "01 jan., 00:00"
/**
 * Z is a quoted literal, so no zone is read; parsing and formatting both use the default time
 * zone, which keeps the incoming clock time unchanged before it is labelled UTC.
 */
private const val DATE_PATTERN_INCOMING = "yyyyMMdd'T'HHmmss'Z'"
private const val DATE_PATTERN_DISPLAYED = "dd MMM, HH:mm"

private fun getDisplayableCurrencyTimestamp(currencyRateLastUpdated: String): String {
    // The default locale decides the month abbreviation in the displayed date.
    val locale = Locale.getDefault()
    // A null result falls back to DEFAULT_DATE, while text that doesn't match the pattern makes
    // parse throw.
    val isoDate = SimpleDateFormat(DATE_PATTERN_INCOMING, locale).parse(currencyRateLastUpdated) ?: return "$DEFAULT_DATE UTC"
    return "${SimpleDateFormat(DATE_PATTERN_DISPLAYED, locale).format(isoDate)} UTC"
}

/**
 * Builds 10^places by repeated multiplication; places 0 leaves the multiplier at 1.
 */
private fun round(value: Double, places: Int): Double {
    var multiplier = 1.0
    repeat(places) { multiplier *= 10 }
    // kotlin.math.round rounds halves to even, so 0.125 becomes 12.5, then 12.0, then 0.12.
    return kotlin.math.round(value * multiplier) / multiplier
}

/**
 * Shows the full layout with sample country data under each preview annotation.
 */
@Composable
@PreviewLight
@PreviewDark
@PreviewFont
@PreviewRtl
fun CurrencyLayoutPreview() {
    TelenorAppTheme {
        BackgroundSurface {
            CurrencyLayout(
                country = Countries.newZealand,
                onCurrencyEngaged = {}
            )
        }
    }
}

/**
 * Shows the filled state, with the shrunken flag and the visible code label.
 */
@Composable
@PreviewLight
@PreviewDark
@PreviewFont
@PreviewRtl
fun CurrencyTextFieldPreview() {
    TelenorAppTheme {
        BackgroundSurface {
            CurrencyTextField(
                currencyRate = "10",
                currencyCode = "NZD",
                currencyFlagCode = "NZ",
                value = "13,20",
                onValueChange = {}
            )
        }
    }
}

/**
 * Shows the empty state: the hint reads "10 NZD", the flag is full size and there is no label.
 */
@Composable
@PreviewLight
@PreviewDark
@PreviewFont
@PreviewRtl
fun CurrencyTextFieldEmptyPreview() {
    TelenorAppTheme {
        BackgroundSurface {
            CurrencyTextField(
                currencyRate = "10",
                currencyCode = "NZD",
                currencyFlagCode = "NZ",
                value = "",
                onValueChange = {}
            )
        }
    }
}
