/*
 * Shows instructions for ending a subscription, with one boolean flag choosing between two sets of
 * steps and two web destinations. The stateful entry composable reads the flag and a link from two
 * view models and passes plain values to a stateless layout, which the previews can call directly.
 * The layout stacks a scrollable header, message and numbered steps above a full-width button.
 * Pressing the button opens the chosen web page through an activity-result launcher and then
 * reports the flag to the caller.
 */
package app.ui.composable.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import app.model.RemoteConfigViewModel
import app.model.SettingsViewModel
import app.ui.composable.NumberList
import app.ui.composable.ScrollableWithHint
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.composable.getOpenWebPageIntent
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

import no.telenor.sync.R

/**
 * Turns view-model streams into plain values, so the layout below never touches the view models.
 */
@Composable
fun SubscriptionDeactivationScreen(
    onSubscriptionClick: (numberLookupTelenor: Boolean) -> Unit,
    remoteConfigViewModel: RemoteConfigViewModel,
    settingsViewModel: SettingsViewModel
) {
    // The flag starts as false until the LiveData emits, so the Google Play steps and URL show
    // first. The link comes from the flow's current value through collectAsState.
    SubscriptionDeactivationScreenLayout(
        numberLookupTelenor = settingsViewModel.numberLookupTelenor()
            .observeAsState(initial = false).value,
        mittTelenorLink = remoteConfigViewModel.mittTelenorLink
            .collectAsState().value,
        onSubscriptionClick = onSubscriptionClick
    )
}

/**
 * Text, list and style defaults come from string resources and composition locals, so callers
 * override only what they need. The padding default reads dimens, which works because Kotlin
 * defaults may refer to earlier parameters.
 */
@Composable
fun SubscriptionDeactivationScreenLayout(
    numberLookupTelenor: Boolean,
    mittTelenorLink: String,
    onSubscriptionClick: (numberLookupTelenor: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.background,
    textColor: Color = MaterialTheme.colorScheme.onBackground,
    header: String = stringResource(id = R.string.settings_subscription_header),
    textMessage: String = stringResource(id = R.string.settings_subscription_message),
    textInstructionsTelenor: List<String> =
        listOf(
            stringResource(id = R.string.settings_subscription_telenor_step_1),
            stringResource(id = R.string.settings_subscription_telenor_step_2),
            stringResource(id = R.string.settings_subscription_telenor_step_3),
            stringResource(id = R.string.settings_subscription_telenor_step_4),
            stringResource(id = R.string.settings_subscription_telenor_step_5),
            stringResource(id = R.string.settings_subscription_telenor_step_6),
        ),
    textInstructionsGooglePlay: List<String> =
        listOf(
            stringResource(id = R.string.settings_subscription_google_play_step_1),
            stringResource(id = R.string.settings_subscription_google_play_step_2),
            stringResource(id = R.string.settings_subscription_google_play_step_3),
            stringResource(id = R.string.settings_subscription_google_play_step_4),
            stringResource(id = R.string.settings_subscription_google_play_step_5),
        ),
    buttonText: String = stringResource(id = R.string.settings_subscription_button_text),
    googlePlayUrl: String = "https://play.google.com/store/account/subscriptions",
    padding: PaddingValues = PaddingValues(
        start = dimens.spacingPageHorizontal,
        top = dimens.spacing2xs,
        end = dimens.spacingPageHorizontal,
        bottom = dimens.spacingL
    )
) {
    // The result of the opened web page is not used
    val launchForResult = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    // Fills the whole screen so the background colour covers any area the content does not use.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color)
    ) {
        // The page padding is applied once here, so the scroll area and the button share the same
        // horizontal inset.
        Column(
            modifier = modifier.padding(padding)
        ) {
            // weight(1.0f) gives this column all the height left after the button is measured. The
            // button stays pinned at the bottom while only the text above it scrolls.
            Column(
                modifier = modifier
                    .padding(bottom = dimens.spacingM)
                    .weight(1.0f)
            ) {
                ScrollableWithHint {
                    Column {
                        Spacer(modifier = modifier.height(dimens.spacingM))
                        TextHeaderMedium(text = header)
                        Spacer(modifier = modifier.height(dimens.spacingM))
                        Text(text = textMessage, color = textColor, style = textStyles.textXs)
                        Spacer(modifier = modifier.height(dimens.spacing3xl))
                        // A true flag selects the six-step list and false selects the five Google
                        // Play steps. Both lists are always built as defaults, but only one is
                        // shown.
                        NumberList(
                            if (numberLookupTelenor) textInstructionsTelenor
                            else textInstructionsGooglePlay
                        )
                    }
                }
            }
            // The destination mirrors the list choice in the Column above: false opens
            // googlePlayUrl and true opens the remote-config link. The page is launched before
            // onSubscriptionClick runs, and its result is ignored.
            TelenorButton(
                text = buttonText,
                onClick = {
                    launchForResult.launch(
                        getOpenWebPageIntent(
                            if (!numberLookupTelenor) googlePlayUrl else mittTelenorLink
                        )
                    )
                    onSubscriptionClick(numberLookupTelenor)
                },
                modifier = modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Fixed values stand in for the view models, so this preview renders the flag-true steps without
 * any remote data.
 */
@Preview
@Composable
fun SubscriptionDeactivationScreenMittTelenorPreview() {
    TelenorAppTheme {
        SubscriptionDeactivationScreenLayout(
            numberLookupTelenor = true,
            mittTelenorLink = "",
            onSubscriptionClick = {}
        )
    }
}

/**
 * Same as the preview above, but with the flag false, so the five Google Play steps render
 * instead.
 */
@Preview
@Composable
fun SubscriptionDeactivationScreenGooglePlayPreview() {
    TelenorAppTheme {
        SubscriptionDeactivationScreenLayout(
            numberLookupTelenor = false,
            mittTelenorLink = "",
            onSubscriptionClick = {}
        )
    }
}
