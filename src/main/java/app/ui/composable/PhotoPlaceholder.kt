package app.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import java.util.Locale
import no.telenor.sync.R

/* (Name starting with a character)
 * Shows a circle that contains the uppercased first character of the [placeholderImageName] if it starts with a
 * character that is not a digit.
 * (Name starting with a digit)
 * Shows photo of a person otherwise (the [placeholderImageName] being null or empty or starting with a digit)
 */
@Composable
fun PhotoPlaceholder(
    placeholderImageName: String?,
    modifier: Modifier = Modifier,
    dimens: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    placeholderTextColor: Color = colors.neutralsWhite
) {

    // Clip comes before background so the fill is cut to the circle instead of painting a square.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(colors.photoPlaceholderBackground)
            .size(dimens.photoPlaceholderSize),
        contentAlignment = Alignment.Center
    ) {
        // The null-or-empty test runs first, so first() never sees an empty string, and it
        // smart-casts the name to non-null for the else branch; "00353 55 555 5555" starts with
        // '0' and gets the drawable.
        if (placeholderImageName.isNullOrEmpty() || placeholderImageName.first().isDigit()) {
            // A null contentDescription leaves the drawable out of accessibility services.
            Image(
                painter = painterResource(R.drawable.person_photo),
                contentDescription = null
            )
        } else {
            // Locale.ROOT keeps casing independent of the device locale, so "jane" gives "J" and
            // "i" gives "I" even under a Turkish locale; "Jane Doe" renders "J".
            Text(
                text = placeholderImageName.first().toString().uppercase(Locale.ROOT),
                color = placeholderTextColor,
                style = styles.titleL
            )
        }
    }
}

/**
 * Letter case: renders the initial.
 */
@Composable
@Preview("Placeholder for image (name not empty, starts with character))")
fun PlaceholderImageNameNotEmptyStartsWithCharacterPreview() {
    TelenorAppTheme {
        PhotoPlaceholder(placeholderImageName = "Jane Doe")
    }
}

/**
 * Digit case: renders the drawable.
 */
@Composable
@Preview("Placeholder for image (name not empty, starts with digit)")
fun PlaceholderImageNameNotEmptyStartsWithDigitPreview() {
    TelenorAppTheme {
        PhotoPlaceholder(placeholderImageName = "00353 55 555 5555")
    }
}


/**
 * Null and empty cases both render the drawable.
 */
@Composable
@Preview("Placeholder for image (name null)")
fun PlaceholderImageNameNullPreview() {
    TelenorAppTheme {
        PhotoPlaceholder(placeholderImageName = null)
    }
}

@Composable
@Preview("Placeholder for image (name empty)")
fun PlaceholderImageNameEmptyPreview() {
    TelenorAppTheme {
        PhotoPlaceholder(placeholderImageName = "")
    }
}
