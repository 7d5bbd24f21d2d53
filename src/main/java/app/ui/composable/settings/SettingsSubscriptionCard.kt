/*
 * Renders a tappable settings card that reports each tap to its caller and opens a modal dialog
 * with a title, a message, instructions and a button. Whether the dialog is visible lives in local
 * remembered state inside SettingsSubscriptionCard: a tap on the card sets it to true, and both
 * dismissal and the dialog button set it back to false. One boolean flag picks, in every branch of
 * SubscriptionDialog, which of two text sets and which of two web addresses are used. The same
 * flag is handed back to the caller through both callbacks. Two previews render the card and the
 * dialog with the flag set to true.
 */
package app.ui.composable.settings

import android.content.Intent
import android.net.Uri

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.ui.composable.TelenorButton
import app.ui.composable.TelenorDialog
import app.ui.theme.TelenorAppTheme

import no.telenor.sync.R

// Clickable settings card that opens a dialog on click.
// The dialog shows instructions and a button that navigates to the relevant subscription page.
@Composable
fun SettingsSubscriptionCard(
    numberLookupTelenor: Boolean,
    onClick: (Boolean) -> Unit,
    onLinkClick: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Held with remember, so it survives recomposition but resets to false when the card leaves
    // composition. It is the only thing that decides whether the dialog is shown.
    var showSubscriptionDialog by remember { mutableStateOf(false) }

    Surface(
        modifier = modifier.clickable {
            // The flag is set before the caller's callback runs, so the dialog opens on every tap
            // whatever onClick does. A repeated tap while the dialog is open just sets true again.
            showSubscriptionDialog = true
            onClick(numberLookupTelenor)
        },
        shape = RoundedCornerShape(8.dp)
    ) {
        Row(
            modifier = Modifier.padding(dimensionResource(R.dimen.default_spacing)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.settings_number_lookup),
                contentDescription = null,
                modifier = Modifier.size(25.dp)
            )
            // weight(1f) gives this column the width left over after the fixed 25dp icon, so long
            // titles wrap inside the card instead of pushing past it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = dimensionResource(R.dimen.default_spacing),
                        end = dimensionResource(R.dimen.large_spacing)
                    ),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.small_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.settings_subscription_title),
                    style = MaterialTheme.typography.h5
                )
                Text(
                    text = stringResource(R.string.settings_subscription_text),
                    style = MaterialTheme.typography.subtitle2
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the label fill the row and pushes the 20dp arrow to the
                    // row's end edge.
                    Text(
                        text = stringResource(R.string.settings_subscription_read_more),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.caption
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_menu_arrow_blue),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
        }
    }

    // The dialog is emitted only while the flag is true, and onDismissRequest clears the flag,
    // which removes the dialog on the next recomposition.
    if (showSubscriptionDialog) {
        TelenorDialog(
            onDismissRequest = { showSubscriptionDialog = false }
        ) {
            // The dialog button closes the dialog first and then passes the same flag to
            // onLinkClick, so the caller knows which of the two destinations was opened.
            SubscriptionDialog(
                numberLookupTelenor = numberLookupTelenor,
                onClick = {
                    showSubscriptionDialog = false
                    onLinkClick(numberLookupTelenor)
                }
            )
        }
    }
}

/**
 * Messages, instructions, button labels and both addresses are default parameters resolved at
 * composition time, so callers and previews can replace any of them; only the title is read from
 * resources directly. Every choice here uses the same flag: true selects the first item of each
 * pair, false selects the second.
 */
@Composable
fun SubscriptionDialog(
    numberLookupTelenor: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textMessageTelenor: String = stringResource(R.string.caller_id_cancel_dialog_message_telenor),
    textMessageGoogle: String = stringResource(R.string.caller_id_cancel_dialog_message_google),
    textInstructionsTelenor: String = stringResource(R.string.caller_id_cancel_dialog_instructions_telenor),
    textInstructionsGoogle: String = stringResource(R.string.caller_id_cancel_dialog_instructions_google),
    textButtonTelenor: String = stringResource(R.string.caller_id_cancel_dialog_button_telenor),
    textButtonGoogle: String = stringResource(R.string.caller_id_cancel_dialog_button_google),
    mittTelenorUrl: String = "https://links.vendor.example/overview.jsp?deepLinkURL=myapp://overview",
    googlePlaySubscriptionsUrl: String = "https://play.google.com/store/account/subscriptions"
) {
    // The result callback is empty, so whatever the launched page returns is ignored and the
    // launcher only starts the view intent.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    Surface(
        modifier = modifier.padding(horizontal = dimensionResource(R.dimen.large_spacing)),
        shape = RoundedCornerShape(8.dp)
    ) {
        // verticalScroll lets long instruction text scroll inside the dialog instead of being cut
        // off on short screens.
        Column(
            modifier = modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.huge_spacing),
                    vertical = dimensionResource(R.dimen.default_spacing)
                )
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.default_spacing)
            ),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.caller_id_cancel_dialog_title),
                style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Bold)
            )
            Text(
                text = if (numberLookupTelenor) textMessageTelenor else textMessageGoogle,
                style = MaterialTheme.typography.subtitle2
            )
            Text(
                text = if (numberLookupTelenor) textInstructionsTelenor else textInstructionsGoogle,
                style = MaterialTheme.typography.h5
            )
            // The intent is launched before onClick, so the caller's handler, which closes the
            // dialog, runs only after the launch call returns.
            TelenorButton(
                text = if (numberLookupTelenor) textButtonTelenor else textButtonGoogle,
                onClick = {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        // ACTION_VIEW with a parsed web address lets the system choose a handler
                        // for it. With the flag true the first address is used; otherwise the
                        // store subscriptions address is used.
                        data = Uri.parse(if (numberLookupTelenor) mittTelenorUrl else googlePlaySubscriptionsUrl)
                    }
                    launcher.launch(intent)
                    onClick()
                },
                modifier = modifier.fillMaxWidth()
            )
        }
    }
}

@Preview(
    name = "Subscription Dialog"
)
@Composable
fun SubscriptionDialogPreview() {
    // Wrapped in the app theme so the MaterialTheme typography and colors the dialog reads match
    // the running app.
    TelenorAppTheme {
        SubscriptionDialog(numberLookupTelenor = true, onClick = {})
    }
}

@Preview(
    name = "Number Lookup Settings Card"
)
@Composable
fun SettingsSubscriptionCardPreview() {
    TelenorAppTheme {
        // The callbacks are empty, but tapping the card in interactive preview still opens the
        // dialog, because the dialog state is local to the card.
        SettingsSubscriptionCard(
            numberLookupTelenor = true,
            onClick = {},
            onLinkClick = {}
        )
    }
}
