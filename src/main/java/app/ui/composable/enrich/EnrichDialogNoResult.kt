/*
 * Draws a rounded card with a header and message stacked above a tappable row whose label and
 * arrow call onDismiss. Every string, style, color and icon has a default taken from resources or
 * the Material theme, so callers need only pass onDismiss, as the preview does.
 */
package app.ui.composable.enrich

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.ui.composable.clickableNoIndication
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

private const val TAG = "EnrichDialogNoResult"

/**
 * Defaults are evaluated during composition, so resource and theme lookups follow the current
 * configuration and theme.
 */
@Composable
fun EnrichDialogNoResult(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    header: String = stringResource(id = R.string.caller_id_enrich_dialog_title),
    headerStyle: TextStyle = MaterialTheme.typography.h4,
    text: String = stringResource(id = R.string.caller_id_enrich_nothing_found),
    textStyle: TextStyle = MaterialTheme.typography.caption,
    buttonText: String = stringResource(id = R.string.caller_id_enrich_ok),
    buttonTextStyle: TextStyle = MaterialTheme.typography.caption,
    buttonTextColor: Color = MaterialTheme.colors.primary,
    buttonImageRes: Painter = painterResource(id = R.drawable.ic_menu_arrow_blue)
) {
    // Logs at info level on every recomposition, not only the first time the card appears.
    Log.i(TAG, "Recomposing enrich dialog no result")
    Card(
        shape = RoundedCornerShape(8.dp)
    ) {
        // The caller's modifier gains the card padding here, and the outer column separates the
        // text block from the button row by large_spacing.
        Column(
            modifier = modifier.padding(dimensionResource(id = R.dimen.main_card_padding)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.large_spacing)),
        ) {
            // The header and message sit closer together, with smallest_spacing, than they sit to
            // the row, so they read as one group.
            Column(
                verticalArrangement = Arrangement.spacedBy(
                    dimensionResource(
                        id = R.dimen.smallest_spacing
                    )
                ),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(text = header, style = headerStyle)
                Text(
                    text = text,
                    style = textStyle
                )
            }
            // The whole row, label and arrow, is the tap target; this card holds no visibility
            // state, so hiding it is up to the caller's onDismiss.
            Row(
                modifier = modifier.clickableNoIndication { onDismiss() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) is available inside the Row scope; the label takes all width the
                // arrow leaves, which pushes the arrow to the row's end.
                Text(
                    text = buttonText,
                    modifier = modifier.weight(1f),
                    color = buttonTextColor,
                    style = buttonTextStyle,
                )
                // A null content description marks the arrow as decorative, since the label
                // already carries the meaning.
                Image(painter = buttonImageRes, contentDescription = null)
            }

        }
    }
}

/**
 * Uses a no-op onDismiss and every other default, wrapped in the app theme.
 */
@Preview
@Composable
fun EnrichDialogNoResultPreview() {
    TelenorAppTheme {
        EnrichDialogNoResult(
            onDismiss = {},
        )
    }
}
