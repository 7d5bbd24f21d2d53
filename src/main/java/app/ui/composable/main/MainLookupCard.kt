/*
 * Renders a status card that reports two permission states, background exemptions and overlay
 * permissions, and offers an activation button while either one is missing. MainLookupCard passes
 * both flags to StatusContainer, which lays out an icon, a title and one StatusRow per flag. Each
 * StatusRow picks its colored circle and icon from its own flag and shows its explanation text
 * only when that flag is false. The card keeps no state of its own: the caller owns both flags and
 * the click handler, so the card changes only when it is recomposed with new values.
 */
package app.ui.composable.main

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.ui.composable.TelenorCardButton
import app.ui.theme.TelenorAppTheme

import no.telenor.sync.R

/**
 * Log tag used by the recomposition message in MainLookupCard.
 */
private const val TAG = "MainLookupCard"

/**
 * Default parameter values are read from string resources and MaterialTheme, so the call must sit
 * inside a composition under the app theme. The button background is a fixed RGB color, and its
 * text color comes from the theme's onSecondary.
 */
@Composable
fun MainLookupCard(
    allBackgroundExemptionsOk: Boolean,
    overlaysPermissionsOk: Boolean,
    onActivateClick: () -> Unit,
    buttonTextActivateNow: String = stringResource(R.string.main_lookup_card_activate_now),
    buttonTextCompleteActivation: String = stringResource(R.string.main_lookup_card_complete_activation),
    buttonColors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color(253, 242, 140),
        contentColor = MaterialTheme.colors.onSecondary
    )
) {
    // Logs each time this body runs, which shows when a change to a flag or another parameter has
    // recomposed the card.
    Log.i(TAG, "Recomposing main lookup card")
    Surface(shape = RoundedCornerShape(8.dp)) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            StatusContainer(allBackgroundExemptionsOk, overlaysPermissionsOk)
            // The button shows unless both flags are true. For example, with backgrounds true and
            // overlays false, it still appears, with the "complete activation" label.
            if (!(overlaysPermissionsOk && allBackgroundExemptionsOk)) {
                TelenorCardButton(
                    text = when {
                        // This branch is reached only when at least one flag is false, because of
                        // the guard above. Both false gives the "activate now" label, and any
                        // single false flag falls to the "complete activation" label.
                        !overlaysPermissionsOk && !allBackgroundExemptionsOk -> {
                            buttonTextActivateNow
                        }
                        else -> {
                            buttonTextCompleteActivation
                        }
                    },
                    onClick = onActivateClick,
                    colors = buttonColors
                )
            }
        }
    }
}

/**
 * The same card padding dimension is used both as the Row's outer padding and as the gap between
 * the phone icon and the text column.
 */
@Composable
fun StatusContainer(
    allBackgroundExemptionsOk: Boolean,
    overlaysPermissionsOk: Boolean,
    modifier: Modifier = Modifier,
    phoneIcon: Painter = painterResource(R.drawable.main_lookup_card_phone),
    phoneIconSize: Dp = 40.dp,
    title: String = stringResource(R.string.main_lookup_card_title),
    titleStyle: TextStyle = MaterialTheme.typography.h4,
    statusRowBackgroundExemptionsTitle: String = stringResource(R.string.main_lookup_card_background_exemptions_title),
    statusRowBackgroundExemptionsText: String = stringResource(R.string.main_lookup_card_background_exemptions_text),
    statusRowOverlayPermissionsTitle: String = stringResource(R.string.main_lookup_card_overlay_permissions_title),
    statusRowOverlayPermissionsText: String = stringResource(R.string.main_lookup_card_overlay_permissions_text),
    dividerColor: Color = MaterialTheme.colors.secondary
) {
    Row(
        modifier = modifier
            .padding(dimensionResource(id = R.dimen.main_card_padding)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.main_card_padding)),
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = phoneIcon,
            contentDescription = null,
            modifier = modifier.size(phoneIconSize)
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.small_spacing)),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = titleStyle
            )
            StatusRow(
                statusRowBackgroundExemptionsTitle,
                statusRowBackgroundExemptionsText,
                allBackgroundExemptionsOk
            )

            // If everything OK then do not show this divider
            if (!(allBackgroundExemptionsOk && overlaysPermissionsOk)) {
                Divider(color = dividerColor)
            }

            // The overlay row is always drawn below the background-exemptions row. Only the
            // divider between them depends on the flags.
            StatusRow(
                statusRowOverlayPermissionsTitle,
                statusRowOverlayPermissionsText,
                overlaysPermissionsOk
            )
        }
    }
}

/**
 * Several defaults are derived from earlier parameters unless the caller passes them.
 * backgroundColor and statusIcon follow isActivated, and textStyle is titleStyle with a light
 * weight. For example, isActivated = false gives disabledBackgroundColor, deactivatedIcon, and the
 * explanation text shown under the title.
 */
@Composable
fun StatusRow(
    title: String,
    text: String,
    isActivated: Boolean,
    modifier: Modifier = Modifier,
    titleStyle: TextStyle = MaterialTheme.typography.caption,
    enabledBackgroundColor: Color = Color(127, 192, 102),
    disabledBackgroundColor: Color = Color(235, 113, 113),
    activatedIcon: Painter = painterResource(R.drawable.checkmark),
    deactivatedIcon: Painter = painterResource(R.drawable.ic_close_white_24dp),
    backgroundColor: Color = when {
        isActivated -> enabledBackgroundColor
        else -> disabledBackgroundColor
    },
    textStyle: TextStyle = titleStyle.copy(fontWeight = FontWeight.Light),
    statusIcon: Painter = when {
        isActivated -> activatedIcon
        else -> deactivatedIcon
    },
    statusIconSize: Dp = 16.dp,
    statusIconColor: Color = MaterialTheme.colors.onPrimary
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.smallest_spacing)),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.smallest_spacing)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all remaining row width, which pushes the status circle
            // to the end of the row.
            Text(
                text = title,
                modifier = modifier.weight(1f),
                style = titleStyle
            )
            Box(
                modifier = modifier
                    .clip(CircleShape)
                    .background(backgroundColor)
                    .size(statusIconSize),
                contentAlignment = Alignment.Center
            ) {
                // The icon fills 80% of the circle, which is 12.8dp inside the default 16dp, so a
                // ring of the status color stays visible around it.
                Icon(
                    painter = statusIcon,
                    contentDescription = null,
                    modifier = modifier.fillMaxSize(0.8f),
                    tint = statusIconColor
                )
            }
        }
        // The explanation text appears only while this permission is missing, so an activated row
        // shows just its title and circle.
        if (!isActivated) {
            Text(text = text, style = textStyle)
        }
    }
}

/**
 * Shows the card with both flags true: no button, no divider, and neither row shows its
 * explanation text.
 */
@Composable
fun MainLookupCardAllOkPreview() = TelenorAppTheme {
    MainLookupCard(
        allBackgroundExemptionsOk = true,
        overlaysPermissionsOk = true,
        onActivateClick = {}
    )
}

/**
 * Both flags false: the divider, both explanation texts and the "activate now" button all appear.
 */
@Composable
fun MainLookupCardNoneOkPreview() = TelenorAppTheme {
    MainLookupCard(
        allBackgroundExemptionsOk = false,
        overlaysPermissionsOk = false,
        onActivateClick = {}
    )
}

/**
 * Only the overlay flag is missing, so the button reads "complete activation" and only the overlay
 * row shows its text.
 */
@Composable
fun MainLookupCardBackgroundExemptionsOkPreview() = TelenorAppTheme {
    MainLookupCard(
        allBackgroundExemptionsOk = true,
        overlaysPermissionsOk = false,
        onActivateClick = {}
    )
}

/**
 * Only the background-exemptions flag is missing, so the button reads "complete activation" and
 * only that row shows its text.
 */
@Composable
fun MainLookupCardOverlaysPermissionsOkPreview() = TelenorAppTheme {
    MainLookupCard(
        allBackgroundExemptionsOk = false,
        overlaysPermissionsOk = true,
        onActivateClick = {}
    )
}
