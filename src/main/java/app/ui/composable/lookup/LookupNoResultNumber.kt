/*
 * Shows a centered rounded card telling the user that a lookup of a phone number found no match,
 * with an icon beside a column of title, result text, the number itself, an optional info line and
 * a dismiss action. Text, styles and colors default to app resources and the current
 * MaterialTheme, so the component must be called inside a theme. The only callback is
 * onCancelClicked, invoked when the dismiss text is tapped. A preview composable renders it with
 * sample data.
 */
package app.ui.composable.lookup

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * Log tag shared by the component's recomposition log and the preview's click handler.
 */
private const val TAG = "LookupNoResultNumber"

/**
 * UI component for showing a foreground UI for showing a message about no matching results for a lookup
 */
@Composable
fun LookupNoResultNumber(
    number: String,
    onCancelClicked: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Painter = painterResource(R.drawable.search_field_icon),
    title: String = stringResource(R.string.caller_id_no_result_number_header),
    titleStyle: TextStyle = MaterialTheme.typography.body1,
    titleColor: Color = MaterialTheme.colors.primary,
    bodyTextStyle: TextStyle = MaterialTheme.typography.caption,
    numberTextStyle: TextStyle = bodyTextStyle.copy(fontWeight = FontWeight.Bold),
    resultText: String = stringResource(R.string.caller_id_no_result_number_text_1),
    infoText: String = "",
    actionTextStyle: TextStyle = MaterialTheme.typography.body1,
    dismissText: String = stringResource(R.string.caller_id_no_result_ok),
    dismissTextColor: Color = MaterialTheme.colors.primary,
) {
    // Runs on every recomposition, not just the first composition, so this line is logged each
    // time inputs or theme values change.
    Log.i(TAG, "Recomposing lookup no result number")
    // The caller's modifier is extended with fillMaxSize, so the card is centered within whatever
    // space the caller gives it.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            shape = RoundedCornerShape(8.dp)
        ) {
            // The same main_card_padding dimension serves as both the inner padding and the gap
            // between icon and text column.
            Row(
                modifier = Modifier.padding(dimensionResource(id = R.dimen.main_card_padding)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.main_card_padding)),
                verticalAlignment = Alignment.Top
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Image(painter = icon, contentDescription = null)
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = title, color = titleColor, style = titleStyle)
                    // Each text is followed by a fixed spacer; only the title gap uses
                    // smallest_spacing, the others use default_spacing.
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(id = R.dimen.smallest_spacing)
                        )
                    )
                    Text(text = resultText, style = bodyTextStyle)
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(id = R.dimen.default_spacing)
                        )
                    )
                    Text(text = number, style = numberTextStyle)
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(id = R.dimen.default_spacing)
                        )
                    )
                    // With the default empty infoText this Text has no visible content, but the
                    // spacers around it still keep their height, leaving a larger gap between the
                    // number and the dismiss row.
                    Text(text = infoText, style = bodyTextStyle)
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(id = R.dimen.default_spacing)
                        )
                    )
                    // Equal 0.5 weights split the row's width in half, so the dismiss text starts
                    // at the horizontal midpoint and is right-side aligned rather than flush left.
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Spacer(modifier = Modifier.weight(.5f))
                        // TextStyle.copy takes color as its first argument, so dismissTextColor
                        // replaces the color from actionTextStyle. The click offset is ignored;
                        // any tap on the text triggers onCancelClicked.
                        ClickableText(
                            text = AnnotatedString(text = dismissText),
                            modifier = Modifier.weight(.5f),
                            style = actionTextStyle.copy(dismissTextColor),
                            onClick = {
                                onCancelClicked()
                            }
                        )
                    }
                }
            }
        }
    }


}

/**
 * Preview entry point; it passes infoText explicitly so the optional info line shows real content.
 */
@Composable
@Preview
fun LookupNoResultNumberPreview() {
    // Wrapping in the app theme lets the MaterialTheme-based defaults for styles and colors
    // resolve as they would at runtime.
    TelenorAppTheme {
        LookupNoResultNumber(
            number = "1234567890",
            onCancelClicked = {
                Log.i(TAG, "Cancel clicked")
            },
            icon = painterResource(R.drawable.search_field_icon),
            title = stringResource(R.string.caller_id_no_result_number_header),
            resultText = stringResource(R.string.caller_id_no_result_number_text_1),
            infoText = stringResource(R.string.caller_id_no_result_number_text_2),
            dismissText = stringResource(R.string.caller_id_no_result_ok)
        )
    }
}
