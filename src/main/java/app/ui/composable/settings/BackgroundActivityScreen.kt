/*
 * Shows a settings screen that asks the user to exempt the app from battery optimization.
 * BackgroundActivityScreen observes the exemption state from UserViewModel, opens the system
 * battery-optimization settings on request and records whether it did. It passes plain values and
 * callbacks to BackgroundActivityLayout, which draws one of two variants. The first variant is an
 * activate prompt with numbered steps. The second is a confirmation with a done button.
 */
package app.ui.composable.settings

import android.content.Intent
import android.provider.Settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark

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

import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("BackgroundActivityScreen")

@Composable
fun BackgroundActivityScreen(
    onDone: (wasSettingsOpened: Boolean) -> Unit,
    onActivateClick: () -> Unit,
    userViewModel: UserViewModel
) {
    // Kept by remember, so it survives recompositions but starts false again whenever the screen
    // enters composition anew.
    var wasSettingsOpened by remember { mutableStateOf(false) }
    // The launcher's result callback is empty, so whatever the settings activity returns is not
    // used.
    val launchSettings =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        }

    // Starts as false until the LiveData emits, so the first frame shows the activate variant.
    val allOk by userViewModel.backgroundExemptionsOk().observeAsState(false)
    // Runs on every recomposition, so one line is logged each time the screen redraws.
    logger.info("allBackgroundExemptionsOk: $allOk")

    // Launches settings, notifies the caller and then marks the flag. Nothing here resets the
    // flag, so once true it stays true for this composition.
    val activate = {
        val intent = Intent().apply {
            // Opens the system list of apps and their battery-optimization state, not a per-app
            // prompt.
            action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
        }
        launchSettings.launch(intent)
        onActivateClick()
        wasSettingsOpened = true
    }

    // Passes the flag so the caller can tell whether the user was sent to system settings before
    // finishing.
    val done = {
        onDone(wasSettingsOpened)
    }

    // The layout gets only values and lambdas, so it holds no state of its own.
    BackgroundActivityLayout(
        isEnabled = allOk,
        onActivate = activate,
        onDone = done,
    )
}

/**
 * Stateless view of the screen. Every string, color, style and padding has a default from
 * resources or the theme, so previews and callers can override any of them.
 */
@Composable
fun BackgroundActivityLayout(
    isEnabled: Boolean,
    onActivate: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    header: String = stringResource(id = R.string.settings_background_active_header),
    activateInfoText: String = stringResource(id = R.string.settings_background_active_activate_info_text),
    activateInfoStepTexts: List<String> = listOf(
        stringResource(R.string.settings_background_active_activate_info_text_step_1),
        stringResource(R.string.settings_background_active_activate_info_text_step_2),
        stringResource(R.string.settings_background_active_activate_info_text_step_3),
        stringResource(R.string.settings_background_active_activate_info_text_step_4),
        stringResource(R.string.settings_background_active_activate_info_text_step_5),
    ),
    okInfoText: String = stringResource(id = R.string.settings_background_active_ok_info_text),
    infoTextColor: Color = MaterialTheme.colorScheme.onSurface,
    activateButtonText: String = stringResource(id = R.string.settings_background_active_activate_button_text),
    okButtonText: String = stringResource(id = R.string.settings_background_active_ok_button_text),
    paddingValues: PaddingValues = PaddingValues(
        start = dimens.spacingPageHorizontal,
        top = dimens.spacing2xs,
        end = dimens.spacingPageHorizontal,
        bottom = dimens.spacingL,
    )
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = modifier.padding(paddingValues = paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the scrollable content all height left over after the button, which
            // keeps the button at the bottom.
            Column(
                modifier = modifier
                    .padding(bottom = dimens.spacingM)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScrollableWithHint(content = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Spacer(modifier = modifier.height(dimens.spacingM))
                        TextHeaderMedium(text = header)
                        Spacer(modifier = modifier.height(dimens.spacing2xl))
                        // The same text slot shows the confirmation text when exempt and the
                        // instructions otherwise.
                        val infoText = if (isEnabled) okInfoText else activateInfoText
                        Text(text = infoText, color = infoTextColor, style = textStyles.textM)
                        // Steps are shown only while not exempt. For example, with isEnabled false
                        // all five step strings are listed below the text.
                        if (isEnabled.not()) {
                            Spacer(modifier = modifier.height(dimens.spacing3xl))
                            NumberList(steps = activateInfoStepTexts)
                        }
                    }
                })
            }
            // The button text and action switch together. With isEnabled false it shows the
            // activate text and calls onActivate. With true it calls onDone.
            val buttonText = if (isEnabled) okButtonText else activateButtonText
            TelenorButton(
                text = buttonText,
                onClick = { if (isEnabled) onDone() else onActivate() },
                modifier = modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Renders the activate variant in light and dark themes with no-op callbacks.
 */
@PreviewLightDark
@Composable
internal fun BackgroundActivityNotCheckedPreview() {
    TelenorAppTheme {
        BackgroundActivityLayout(
            isEnabled = false,
            onActivate = {},
            onDone = {},
        )
    }
}

/**
 * Renders the confirmation variant, where the steps list is hidden.
 */
@PreviewLightDark
@Composable
internal fun BackgroundActivityCheckedPreview() {
    TelenorAppTheme {
        BackgroundActivityLayout(
            isEnabled = true,
            onActivate = {},
            onDone = {},
        )
    }
}
