/*
 * Builds the number lookup activation screen. It reads lookup, overlay and permission state from
 * the settings, subscription and user view models, and reports to the caller once every condition
 * holds. It also draws the scrolling layout whose buttons switch between enabling and closing.
 * Pressing enable branches on the subscription state: it may raise a permission sheet, raise a
 * subscription sheet or call onSubscribe. Whatever the branch, it then records the press and
 * switches the lookup setting on. The overlay permission flow is shown only while the user view
 * model asks for it, and each path through that flow ends by clearing the request. The bottom
 * sheet body and three previews follow the screen.
 */
package app.ui.composable.settings

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import app.model.SettingsViewModel
import app.model.SubscriptionViewModel
import app.model.UserViewModel
import app.ui.composable.BooleanProvider
import app.ui.composable.RequiredPermissionsBottomSheet
import app.ui.composable.ScrollableWithHint
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.composable.clickable
import app.ui.composable.lookup.LookupPermissions
import app.ui.composable.lookupPermissions
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import no.telenor.sync.R
import org.slf4j.LoggerFactory

/**
 * The logger is looked up by a fixed name, and the calls below run on every recomposition, not
 * only when a value changes.
 */
private val logger = LoggerFactory.getLogger("LookupActivationScreen")

@OptIn(ExperimentalPermissionsApi::class)
@Suppress("LongMethod")
@Composable
fun LookupActivationScreen(
    onSubscribe: () -> Unit,
    onClose: () -> Unit,
    onActivatePressed: () -> Unit,
    onAllSettingsOk: (Boolean) -> Unit,
    context: Context = LocalContext.current,
    settingsViewModel: SettingsViewModel,
    subscriptionViewModel: SubscriptionViewModel,
    userViewModel: UserViewModel
) {

    // Set only by the SUBSCRIBED_PERMISSIONS_DECLINED branch of onEnable, and cleared when the
    // sheet is dismissed.
    var promptPermissionCheck by remember { mutableStateOf(false) }

    // Set only when the subscription state is DECLINED, and cleared on dismiss or on confirm.
    var promptSubscriptionCheck by remember { mutableStateOf(false) }

    // Not a key of the effect below, so setting it never reruns that effect by itself; it only
    // changes the argument passed on the next run. Being remembered, it resets to false whenever
    // the screen leaves composition.
    var wasActivatePressed by remember { mutableStateOf(false) }

    // The same allPermissionsGranted value drives both the effect and enableAllowed, so they
    // always agree about runtime permissions.
    val lookupPermissionsState = rememberMultiplePermissionsState(lookupPermissions)
    logger.info("allPermissionsGranted: ${lookupPermissionsState.allPermissionsGranted}")
    val subscriptionState by subscriptionViewModel.subscriptionState.collectAsState()

    // No initial value is given, so this stays null until the LiveData emits, which is why it is
    // later compared with true.
    val shouldRequestOverlayPermissions by userViewModel.shouldRequestOverlayPermissions()
        .observeAsState()

    logger.info("shouldRequestOverlayPermissions: $shouldRequestOverlayPermissions")

    // Defaults to false until the first emission, so enableAllowed starts false and the enable
    // button shows on the first frame.
    val numberLookupActivated by settingsViewModel.numberLookupActivated().observeAsState(false)
    logger.info("numberLookupActivated: $numberLookupActivated")
    val numberLookupSettingEnabled
        by settingsViewModel.numberLookupSettingEnabled.observeAsState(false)
    logger.info("numberLookupSettingEnabled: $numberLookupSettingEnabled")
    val canDrawOverlays by settingsViewModel.canDrawOverlays(context)
        .observeAsState(false)
    logger.info("canDrawOverlays: $canDrawOverlays")

    // Reruns whenever any of the four keys changes and calls back only when all are true. For
    // example, if lookup, overlays and permissions are already true, pressing enable writes the
    // setting as true; once numberLookupSettingEnabled emits true, this runs with
    // wasActivatePressed true.
    LaunchedEffect(
        numberLookupActivated,
        numberLookupSettingEnabled,
        canDrawOverlays,
        lookupPermissionsState.allPermissionsGranted
    ) {
        if (numberLookupActivated && numberLookupSettingEnabled
            && canDrawOverlays && lookupPermissionsState.allPermissionsGranted
        ) {
            onAllSettingsOk(wasActivatePressed)
        }
    }

    // The same four-way conjunction as the effect. When true, the layout shows the OK and disable
    // controls instead of enable.
    val enableAllowed =
        numberLookupActivated && numberLookupSettingEnabled && canDrawOverlays && lookupPermissionsState.allPermissionsGranted

    // The layout calls onEnable only while enabled is false, so this lambda never runs when every
    // condition is already met.
    LookupActivationLayout(
        enabled = enableAllowed,
        onEnable = {
            logger.info("Activate lookup, subscriptionState: $subscriptionState")
            when (subscriptionState) {
                // An unlisted state falls through to else and calls onSubscribe directly. Every
                // branch, this one included, is followed by the three trailing steps.
                SubscriptionViewModel.SubscriptionState.SUBSCRIBED_PERMISSIONS_REQUIRED ->
                    userViewModel.onLookupPermissionsRequired()

                // Already subscribed with permissions, so nothing extra is needed before the
                // setting is switched on.
                SubscriptionViewModel.SubscriptionState.SUBSCRIBED -> Unit

                // Opens the sheet only if overlay or runtime permissions are missing. Otherwise
                // this writes false, which hides any sheet still showing.
                SubscriptionViewModel.SubscriptionState.SUBSCRIBED_PERMISSIONS_DECLINED ->
                    promptPermissionCheck = !canDrawOverlays || !lookupPermissionsState.allPermissionsGranted

                // Instead of subscribing at once, this asks first; the sheet's confirm button is
                // what calls onSubscribe.
                SubscriptionViewModel.SubscriptionState.DECLINED -> {
                    promptSubscriptionCheck = true
                }

                else ->
                    onSubscribe()
            }
            wasActivatePressed = true
            onActivatePressed()
            settingsViewModel.setNumberLookupSettingEnabled(true)
        },
        onDisable = {
            settingsViewModel.setNumberLookupSettingEnabled(false)
        },
        onClose = onClose
    )
    // This sheet carries only a message and dismisses itself; it starts no permission request.
    if (promptPermissionCheck) {
        RequiredPermissionsBottomSheet(
            onDismissRequest = { promptPermissionCheck = false },
            message = stringResource(R.string.lookup_required_permissions_dialog_message),
        )
    }
    // Confirming closes the sheet through its own onDismiss, then clears the flag before calling
    // onSubscribe, so the sheet is not drawn again on recomposition.
    if (promptSubscriptionCheck) {
        TelenorBottomSheet(
            onDismissRequest = { promptSubscriptionCheck = false },
        ) { onDismiss ->
            LookupActivationBottomSheet(
                header = stringResource(R.string.settings_enable_lookup_alert_title),
                text = stringResource(R.string.settings_enable_lookup_alert_text),
                onConfirmClick = {
                    onDismiss()
                    promptSubscriptionCheck = false
                    onSubscribe()
                },
            )
        }
    }
    // Accepting and declining both report completion, so the request is cleared whatever the user
    // chooses; a null value hides the flow just like false.
    if (shouldRequestOverlayPermissions == true) {
        LookupPermissions(
            onPermissionsAccepted = { userViewModel.onRequestOverlayPermissionsComplete() },
            onPermissionsDeclined = { userViewModel.onRequestOverlayPermissionsComplete() },
            subscriptionViewModel = subscriptionViewModel,
        )
    }
}

/**
 * The caller's modifier goes to the spacer and the button, not to the Column.
 */
@Composable
fun LookupActivationBottomSheet(
    header: String,
    text: String,
    onConfirmClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    textColor: Color = colors.onModalBottomSheet,
    buttonText: String = stringResource(R.string.settings_enable_lookup_alert_button_ok),
) {
    // spacedBy adds spacingM between every child, so the gap above the button is spacingM +
    // spacingL + spacingM.
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
        TextHeaderMedium(header)
        Text(text = text, color = textColor, style = styles.textXs)
        Spacer(modifier.height(dimensions.spacingL))
        TelenorButton(
            text = buttonText,
            onClick = onConfirmClick,
            modifier = modifier.fillMaxWidth()
        )
    }
}

@Composable
fun LookupActivationLayout(
    enabled: Boolean,
    onEnable: () -> Unit,
    onDisable: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    header: String = stringResource(R.string.settings_enable_lookup_header),
    infoText: String = stringResource(R.string.settings_enable_lookup_info_text),
    infoTextColor: Color = MaterialTheme.colorScheme.onSurface,
    enableButtonText: String = stringResource(R.string.settings_enable_lookup_button_enable),
    okButtonText: String = stringResource(R.string.settings_enable_lookup_button_ok),
    disableButtonText: String = stringResource(R.string.settings_enable_lookup_disable),
    padding: PaddingValues = PaddingValues(
        start = dimensions.spacingPageHorizontal,
        top = dimensions.spacing2xs,
        end = dimensions.spacingPageHorizontal,
        bottom = dimensions.spacingL
    ),
) {
    // The same modifier is passed on to the nested columns, spacers, the disable row and the
    // button, so anything the caller sets applies at each of those levels.
    Box(modifier = modifier
        .fillMaxSize()
        .background(backgroundColor)) {
        Column(
            modifier = modifier.padding(padding)
        ) {
            // weight(1f) gives the text every bit of height the bottom controls do not need, which
            // keeps the disable row and button pinned to the bottom.
            Column(
                modifier = modifier
                    .padding(bottom = dimensions.spacingM)
                    .weight(1f)
            ) {
                ScrollableWithHint {
                    Column() {
                        Spacer(modifier.height(dimensions.spacingM))
                        TextHeaderMedium(header)
                        Spacer(modifier.height(dimensions.spacing2xl))
                        Text(text = infoText, color = infoTextColor, style = styles.textM)
                    }
                }
            }
            // The disable row appears only once everything is active; tapping it just switches the
            // lookup setting off.
            if (enabled) {
                // Here clickable comes from the app's composable package, not from the foundation
                // library.
                Box(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = dimensions.spacingL)
                        .clickable { onDisable() },
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingS),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = disableButtonText,
                            color = MaterialTheme.colorScheme.primary,
                            style = styles.textSBold,
                        )
                        Image(
                            painter = painterResource(R.drawable.arrow_right),
                            contentDescription = null,
                        )
                    }
                }
            }
            // Both the label and the action follow enabled. When true, the button shows OK and
            // calls onClose; otherwise it shows the enable text and an image and calls onEnable.
            TelenorButton(
                text = if (enabled) {
                    okButtonText
                } else {
                    enableButtonText
                },
                onClick = {
                    if (enabled) {
                        onClose()
                    } else {
                        onEnable()
                    }
                },
                modifier.fillMaxWidth(),
                withImage = !enabled
            )
        }
    }
}

/**
 * Renders the layout with each value supplied by BooleanProvider, showing both the enabled and
 * not-enabled states with no-op actions.
 */
@Composable
fun LookupActivationPreview(
    @PreviewParameter(BooleanProvider::class) value: Boolean
) {
    TelenorAppTheme {
        LookupActivationLayout(
            enabled = value,
            onEnable = {},
            onDisable = {},
            onClose = {}
        )
    }
}

/**
 * Uses the permission dialog strings, although the screen itself shows
 * RequiredPermissionsBottomSheet when permissions are missing.
 */
@Composable
fun LookupActivationBottomSheetPermissionCheckPreview() {
    TelenorAppTheme {
        LookupActivationBottomSheet(
            header = stringResource(R.string.lookup_required_permissions_dialog_header),
            text = stringResource(R.string.lookup_required_permissions_dialog_message),
            onConfirmClick = {}
        )
    }
}

/**
 * Uses the same title and text strings as the subscription sheet that the screen opens.
 */
@Composable
fun LookupActivationBottomSheetSubscriptionCheckPreview() {
    TelenorAppTheme {
        LookupActivationBottomSheet(
            header = stringResource(R.string.settings_enable_lookup_alert_title),
            text = stringResource(R.string.settings_enable_lookup_alert_text),
            onConfirmClick = {}
        )
    }
}
