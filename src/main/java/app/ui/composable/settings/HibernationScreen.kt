/*
 * Shows a settings screen that asks the user to exempt the app from Android's unused-app
 * restrictions, and lets them open the matching system setting. HibernationScreen observes the
 * exemption state from userViewModel, logs it and hands it to HibernationLayout. When the app is
 * not yet exempt, the button builds the system intent for settingsViewModel.packageName and
 * launches it. The result callback is empty, so the screen's state changes only through what the
 * observed LiveData emits.
 */
package app.ui.composable.settings

import android.content.Context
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.IntentCompat
import app.model.SettingsViewModel
import app.model.UserViewModel
import app.ui.composable.NumberList
import app.ui.composable.ScrollableWithHint
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val logger: Logger = LoggerFactory.getLogger("HibernationScreen")

@Composable
fun HibernationScreen(
    onDone: () -> Unit, settingsViewModel: SettingsViewModel,
    userViewModel: UserViewModel, context: Context = LocalContext.current,
) {
    // The launcher only starts the system settings activity, and its result callback does nothing.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { _ ->

    }
    // Until the LiveData first emits, observeAsState reports false, so the first frame always
    // shows the activate text and button.
    val allHibernationExemptionsOk by userViewModel.hibernationExemptionsOk(context)
        .observeAsState(false)

    // This log line sits in the composable body, so it runs on every recomposition, not just when
    // the value changes.
    logger.info("allHibernationExemptionsOk: $allHibernationExemptionsOk")

    // If the app is exempt (true), the button calls onDone. If it is not (false), it calls
    // onActivate, which launches the manage-unused-app-restrictions intent.
    HibernationLayout(allHibernationExemptionsOk, onActivate = {
        val hibernationIntent =
            IntentCompat.createManageUnusedAppRestrictionsIntent(context, settingsViewModel.packageName)
        launcher.launch(hibernationIntent)
    }, onDone = onDone)
}

/**
 * Stateless layout that chooses its text and button action from isEnabled alone. Every string,
 * color and padding has a default from resources or the theme, and callers can override any of
 * them.
 */
@Composable
internal fun HibernationLayout(
    isEnabled: Boolean, onActivate: () -> Unit, onDone: () -> Unit,
    modifier: Modifier = Modifier, dimens: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    header: String = stringResource(R.string.settings_hibernation_header),
    activateInfoText: String = stringResource(R.string.settings_hibernation_activate_info_text),
    activateInfoStepTexts: List<String> = listOf(
        stringResource(R.string.settings_hibernation_activate_info_text_step_1), stringResource
            (R.string.settings_hibernation_activate_info_text_step_2),
        stringResource(R.string.settings_hibernation_activate_info_text_step_3)
    ),
    okInfoText: String = stringResource(R.string.settings_hibernation_ok_info_text),
    infoTextColor: Color = MaterialTheme.colorScheme.onSurface,
    activateButtonText: String = stringResource(R.string.settings_hibernation_activate_button_text),
    okButtonText: String = stringResource(R.string.settings_hibernation_ok_button_text),
    contentPadding: PaddingValues = PaddingValues(
        start = dimens.spacingPageHorizontal,
        top = dimens.spacing2xs,
        end = dimens.spacingPageHorizontal,
        bottom = dimens.spacingL
    ),
) {
    Box(modifier = modifier
        .fillMaxSize()
        .background(backgroundColor)) {
        Column(
            modifier = modifier.padding(
                contentPadding
            )
        ) {
            // Giving weight(1f) to the scrolling text gives it all the height left over after the
            // button, which keeps the button at the bottom.
            Column(modifier = modifier
                .padding(bottom = dimens.spacingM)
                .weight(1f)) {
                ScrollableWithHint {
                    Column {
                        Spacer(modifier = modifier.height(dimens.spacingM))
                        TextHeaderMedium(text = header)
                        Spacer(modifier = modifier.height(dimens.spacing2xl))
                        Text(
                            text = if (isEnabled) okInfoText else activateInfoText,
                            color = infoTextColor, style = textStyles.textM
                        )
                        // The numbered steps appear only while the app is not exempt. In that case
                        // all three step strings are listed under the activate text.
                        if (!isEnabled) {
                            Spacer(
                                modifier = modifier.height(dimens.spacing3xl)
                            )
                            NumberList(steps = activateInfoStepTexts)
                        }
                    }
                }
            }
            // The click lambda is remembered with isEnabled, onDone and onActivate as keys, so it
            // is rebuilt whenever any of them changes. Without those keys it would keep an old
            // isEnabled and call the wrong action.
            TelenorButton(
                text = if (isEnabled) okButtonText else activateButtonText, onClick = remember(
                    isEnabled, onDone, onActivate
                ) { { if (isEnabled) onDone() else onActivate() } }, modifier = modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Renders the not-exempt state, with the activate text, the three steps and the activate button,
 * using no-op callbacks.
 */
@Preview
@Composable
fun HibernationLayoutNotCheckedPreview() {
    TelenorAppTheme {
        HibernationLayout(isEnabled = false, onActivate = {}, onDone = {})
    }
}

/**
 * Renders the exempt state, with the ok text and the ok button and no numbered steps.
 */
@Preview
@Composable
fun HibernationLayoutCheckedPreview() {
    TelenorAppTheme {
        HibernationLayout(isEnabled = true, onActivate = {}, onDone = {})
    }
}
