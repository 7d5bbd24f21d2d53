/*
 * Builds the settings screen as a scrolling column of tappable cards grouped under section
 * headers. SettingsScreen reads lookup flags and the sync preference from SettingsViewModel
 * LiveData, reads two links from RemoteConfigViewModel flows, and passes plain values into
 * SettingsScreenLayout, which has no view-model dependency and can be previewed. Most taps go
 * straight to the caller's callbacks. The privacy card, the ID-management card and the sync card
 * also act locally: they open a web page, a browser tab or a bottom sheet. Two boolean states in
 * the layout drive these local actions, and the actions run after composition.
 */
package app.ui.composable.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.annotation.DrawableRes
import app.model.RemoteConfigViewModel
import app.model.SettingsViewModel
import app.ui.composable.BooleanProvider
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.TextHeaderMedium
import app.ui.composable.clickable
import app.ui.composable.getOpenWebPageIntent
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape
import no.telenor.sync.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Single logger shared by the whole screen. It is named by a fixed string rather than by a class.
 */
private val logger: Logger = LoggerFactory.getLogger("SettingsScreen")

/**
 * Connects the view models to the layout. The LiveData sources start at false and the flows start
 * at their current value until the first emission. Every callback except the sync switch is passed
 * through unchanged. Switch changes are written straight back through setSyncOnlyOnWiFi.
 */
@Suppress("LongParameterList")
@Composable
fun SettingsScreen(
    onLookupEnableClick: () -> Unit,
    onTroubleClick: () -> Unit,
    onAboutClick: () -> Unit,
    onBackgroundActiveClick: () -> Unit,
    onHibernationClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onReservationClick: () -> Unit,
    onSubscriptionClick: (Boolean) -> Unit,
    onManageTelenorIdClick: () -> Unit,
    remoteConfigViewModel: RemoteConfigViewModel,
    settingsViewModel: SettingsViewModel

) {
    val numberLookupActivated by settingsViewModel.numberLookupActivated().observeAsState(false)
    val numberLookupTelenor by settingsViewModel.numberLookupTelenor().observeAsState(false)
    val privacyLink by remoteConfigViewModel.privacyLink.collectAsState()
    val manageTelenorIdLink by remoteConfigViewModel.manageTelenorIdLink.collectAsState()
    val syncOnlyOnWiFi by settingsViewModel.syncOnlyOnWiFi().observeAsState(false)

    // These calls sit in the composable body, so they log again on every recomposition, not only
    // when a value changes.
    logger.info("numberLookupActivated: $numberLookupActivated")
    logger.info("numberLookupTelenor: $numberLookupTelenor")
    logger.info("privacyLink: $privacyLink")
    logger.info("manageTelenorIdLink: $manageTelenorIdLink")
    logger.info("syncOnlyOnWiFi: $syncOnlyOnWiFi")

    SettingsScreenLayout(
        numberLookupActivated = numberLookupActivated,
        numberLookupTelenor = numberLookupTelenor,
        privacyLink = privacyLink,
        manageTelenorIdLink = manageTelenorIdLink,
        syncOnlyOnWiFi = syncOnlyOnWiFi,
        onLookupEnableClick = onLookupEnableClick,
        onTroubleClick = onTroubleClick,
        onAboutClick = onAboutClick,
        onBackgroundActiveClick = onBackgroundActiveClick,
        onHibernationClick = onHibernationClick,
        onPrivacyClick = onPrivacyClick,
        onReservationClick = onReservationClick,
        onSubscriptionClick = onSubscriptionClick,
        onManageTelenorIdClick = onManageTelenorIdClick,
        onSyncOnlyOnWiFiChanged = { settingsViewModel.setSyncOnlyOnWiFi(it) }
    )
}

/**
 * Stateless layout: everything it shows comes from parameters. The default parameters are
 * evaluated in order, so later defaults can use earlier ones. manageTelenorIdText fills the first
 * format specifier in manageTelenorIdLink with the html_language string. With the preview link
 * ending in "ui_locales=%s" and a language string "en", the result ends in "ui_locales=en". A link
 * with no specifier is returned unchanged.
 */
@Suppress("LongParameterList")
@Composable
fun SettingsScreenLayout(
    numberLookupActivated: Boolean,
    numberLookupTelenor: Boolean,
    privacyLink: String,
    manageTelenorIdLink: String,
    syncOnlyOnWiFi: Boolean,
    onLookupEnableClick: () -> Unit,
    onTroubleClick: () -> Unit,
    onAboutClick: () -> Unit,
    onBackgroundActiveClick: () -> Unit,
    onHibernationClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onReservationClick: () -> Unit,
    onSubscriptionClick: (Boolean) -> Unit,
    onManageTelenorIdClick: () -> Unit,
    onSyncOnlyOnWiFiChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    context: Context = LocalContext.current,
    title: String = stringResource(id = R.string.settings_title),
    manageTelenorIdText: String = String.format(
        manageTelenorIdLink,
        stringResource(id = R.string.html_language)
    ),
    appVersion: String? = getVersionHeaderTitle(context),
    color: Color = MaterialTheme.colorScheme.onBackground,
    contentPadding: PaddingValues = PaddingValues(
        start = dimensions.spacingPageHorizontal,
        top = 0.dp,
        end = dimensions.spacingPageHorizontal,
        bottom = dimensions.spacingM
    )
) {
    // Screen-local UI flags. They use remember, not rememberSaveable, so they survive
    // recomposition but reset when the activity is recreated.
    var showSyncOnlyOnWiFi by remember { mutableStateOf(false) }
    var showManageTelenorId by remember { mutableStateOf(false) }

    // Only used to start activities. Its result callback does nothing, so whatever the launched
    // activity returns is ignored.
    val launcher = rememberLauncherForActivityResult(contract =
    ActivityResultContracts.StartActivityForResult()
    ) { _ -> }

    val scrollState = rememberScrollState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(contentPadding)
                .verticalScroll(state = scrollState),
            verticalArrangement = Arrangement.spacedBy(space = dimensions.spacingM),
            horizontalAlignment = Alignment.Start
        ) {
            TextHeaderMedium(
                text = title,
                modifier = modifier.padding(vertical = dimensions.spacingM)
            )

            SettingsHeader(header = stringResource(id = R.string.settings_sub_header_number_lookup))

            SettingsCard(
                iconRes = R.drawable.settings_enable_lookup,
                text = stringResource(id = R.string.settings_card_enable_lookup),
                onClick = onLookupEnableClick
            )

            // The trouble card is shown only while number lookup is activated. Otherwise it is
            // left out of the composition.
            if (numberLookupActivated) {
                SettingsCard(
                    iconRes = R.drawable.settings_trouble,
                    text = stringResource(id = R.string.settings_card_trouble),
                    onClick = onTroubleClick
                )
            }

            SettingsHeader(header = stringResource(id = R.string.settings_sub_header_app_restrictions))

            SettingsCard(
                iconRes = R.drawable.phone_mobile,
                text = stringResource(id = R.string.settings_card_background_active),
                onClick = onBackgroundActiveClick
            )

            SettingsCard(
                iconRes = R.drawable.bedtime,
                text = stringResource(id = R.string.settings_card_hibernation),
                onClick = onHibernationClick,
            )

            SettingsHeader(header = stringResource(id = R.string.settings_sub_header_sync))

            // Tapping the card body only opens the bottom sheet. The switch has its own handler,
            // and that handler is the only path that changes the sync preference.
            SettingsCardWithSwitch(
                iconRes = R.drawable.settings_sync_only_on_wifi,
                text = stringResource(id = R.string.settings_card_sync_only_on_wifi),
                onClick = { showSyncOnlyOnWiFi = true },
                isChecked = syncOnlyOnWiFi,
                onSwitchChange = onSyncOnlyOnWiFiChanged
            )

            SettingsHeader(header = stringResource(id = R.string.settings_sub_header_general))

            SettingsCard(
                iconRes = R.drawable.settings_app_icon,
                text = stringResource(id = R.string.settings_card_about),
                onClick = onAboutClick,
            )

            // The caller's callback runs first, then the privacy page opens through the launcher.
            // The page is opened no matter what the callback does.
            SettingsCard(
                iconRes = R.drawable.settings_privacy,
                text = stringResource(id = R.string.settings_card_privacy),
                onClick = {
                    onPrivacyClick()
                    launcher.launch(getOpenWebPageIntent(privacyLink))
                },
            )

            SettingsCard(
                iconRes = R.drawable.settings_reservation,
                text = stringResource(id = R.string.settings_card_reservation),
                onClick = onReservationClick,
            )

            // Like the trouble card, this card depends on numberLookupActivated. When tapped, it
            // passes the current numberLookupTelenor value to the caller rather than reading it
            // later.
            if (numberLookupActivated) {
                SettingsCard(
                    iconRes = R.drawable.settings_subscription,
                    text = stringResource(id = R.string.settings_card_subscription),
                    onClick = { onSubscriptionClick(numberLookupTelenor) },
                )
            }

            // Does not open anything directly. It sets showManageTelenorId, and the block after
            // the column does the launch on the next composition.
            SettingsCard(
                iconRes = R.drawable.telenor,
                text = stringResource(id = R.string.settings_card_manage_telenorid),
                onClick = {
                    showManageTelenorId = true
                    onManageTelenorIdClick()
                },
            )

            // The version line is left out when appVersion is null. getVersionHeaderTitle can
            // return null because versionName itself may be null.
            appVersion?.let { version ->
                androidx.compose.material3.Text(
                    text = stringResource(id = R.string.settings_app_version, version),
                    modifier = modifier.fillMaxWidth(),
                    color = color,
                    textAlign = TextAlign.Center,
                    style = styles.textXs
                )
            }
        }
    }

    // The sheet stays composed while the flag is true. Its dismiss callback is the only place that
    // clears the flag.
    if (showSyncOnlyOnWiFi) {
        TelenorBottomSheet(onDismissRequest = { showSyncOnlyOnWiFi = false }, content = {
            Text(text = "Text in Bottom Sheet")
        })
    }
    // The launch is wrapped in SideEffect so that it runs only after this composition is applied,
    // not while composing. The flag is then reset in the same pass. That write triggers one more
    // recomposition in which the flag is false, so each tap launches once.
    if (showManageTelenorId) {
        // Uses a Custom Tab when at least one installed service answers the Custom Tabs action.
        // Otherwise it sends a plain ACTION_VIEW intent through the launcher. Both paths open the
        // same formatted URL.
        if (isChromeCustomTabsSupported(context)) {
            SideEffect {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(context, Uri.parse(manageTelenorIdText))
            }
        } else {
            SideEffect {
                launcher.launch(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(manageTelenorIdText)
                    )
                )
            }
        }
        showManageTelenorId = false
    }
}

/**
 * Looks up this app's own package with no flags and returns its versionName. If the package lookup
 * throws NameNotFoundException, the stack trace is printed and the Android OS release string is
 * returned instead.
 */
private fun getVersionHeaderTitle(context: Context): String? {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        Build.VERSION.RELEASE
    }
}

/**
 * Section title drawn in the bold small text style. The colour defaults to the theme's
 * onBackground colour.
 */
@Composable
private fun SettingsHeader(
    header: String,
    styles: TextStyles = localTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onBackground,
) {
    Text(
        text = header,
        color = color,
        style = styles.textSBold
    )
}

/**
 * One full-width, rounded, tappable row with a 32dp icon followed by a label. The icon has no
 * content description, so only the label carries meaning for accessibility.
 */
@Composable
private fun SettingsCard(
    @DrawableRes iconRes: Int,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    // The click handler sits on the Surface, so the padding area inside the row is also part of
    // the tap target.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = telenorRoundedCornerShape,
    ) {
        Row(
            modifier = modifier.padding(dimensions.spacingML),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingML),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = modifier.size(32.dp)
            )

            Text(
                text = text,
                color = color,
                style = styles.textXs
            )
        }
    }
}

/**
 * Shows the switch card in its checked state with no-op handlers.
 */
@Preview(showBackground = true)
@Composable
fun SettingsCardWithSwitchPreview() {
    TelenorAppTheme {
        SettingsCardWithSwitch(
            iconRes = R.drawable.settings_privacy,
            text = "Enable number lookup",
            onClick = {},
            isChecked = true,
            onSwitchChange = {}
        )
    }
}

/**
 * Renders the whole layout with lookup off, so the trouble and subscription cards are absent. The
 * example links fill privacyLink and manageTelenorIdLink, and the second one contains the %s that
 * manageTelenorIdText fills in.
 */
@Preview(showBackground = true)
@Composable
fun SettingsScreenPreview() {
    TelenorAppTheme {
        SettingsScreenLayout(
            numberLookupActivated = false,
            numberLookupTelenor = false,
            privacyLink = "https://privacy.example/privacy-statement/",
            manageTelenorIdLink = "https://id.example/preferences/overview?ui_locales=%s",
            syncOnlyOnWiFi = false,
            onLookupEnableClick = {},
            onTroubleClick = {},
            onAboutClick = {},
            onBackgroundActiveClick = {},
            onHibernationClick = {},
            onPrivacyClick = {},
            onReservationClick = {},
            onSubscriptionClick = {},
            onManageTelenorIdClick = {},
            onSyncOnlyOnWiFiChanged = {}
        )
    }
}

/**
 * Same card frame as SettingsCard, with an info icon and a switch added at the end. The icon here
 * is not resized, unlike the 32dp icon in SettingsCard. The row click and the switch change are
 * separate handlers, so tapping the text never toggles the switch.
 */
@Composable
private fun SettingsCardWithSwitch(
    @DrawableRes iconRes: Int,
    text: String,
    onClick: () -> Unit,
    isChecked: Boolean,
    onSwitchChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = telenorRoundedCornerShape,
    ) {
        Row(
            modifier = modifier.padding(dimensions.spacingML),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingML),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
            )

            // The weight lets the label take all leftover width. This pushes the info icon and the
            // switch to the trailing edge whatever the label's length.
            Text(
                text = text,
                modifier = modifier.weight(1f),
                color = color,
                style = styles.textXs
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(space = dimensions.spacingXs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.settings_info_circle),
                    contentDescription = null,
                )
                SettingsSwitch(
                    checked = isChecked,
                    onCheckedChange = onSwitchChange,
                )
            }
        }
    }
}

/**
 * Produces one preview for each value that the parameter provider supplies.
 */
@Preview(showBackground = true)
@Composable
fun SettingsSwitchPreview(@PreviewParameter(BooleanProvider::class) value: Boolean) {
    TelenorAppTheme {
        SettingsSwitch(
            checked = value,
            onCheckedChange = {},
        )
    }
}

/**
 * Wraps the Material3 Switch with theme-based colours. Both thumbs default to white, and the track
 * uses primary when checked and the disabled colour when unchecked. Each border colour defaults to
 * its track colour, so no separate outline shows unless a caller overrides it. This works because
 * Kotlin evaluates default parameters left to right.
 */
@Composable
fun SettingsSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    colors: Colors = localColors.current,
    enabled: Boolean = true,
    checkedThumbColor: Color = colors.neutralsWhite,
    uncheckedThumbColor: Color = colors.neutralsWhite,
    checkedTrackColor: Color = MaterialTheme.colorScheme.primary,
    uncheckedTrackColor: Color = colors.disabled,
    checkedBorderColor: Color = checkedTrackColor,
    uncheckedBorderColor: Color = uncheckedTrackColor,
) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = checkedThumbColor,
            checkedTrackColor = checkedTrackColor,
            checkedBorderColor = checkedBorderColor,
            uncheckedThumbColor = uncheckedThumbColor,
            uncheckedTrackColor = uncheckedTrackColor,
            uncheckedBorderColor = uncheckedBorderColor
        )
    )
}

/**
 * Asks the package manager, with no flags, for services that handle the Custom Tabs service
 * action. A non-empty list counts as support. The method does not check which app provides the
 * service.
 */
private fun isChromeCustomTabsSupported(context: Context): Boolean {
    val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
    val resolveInfoList: List<ResolveInfo> =
        context.packageManager.queryIntentServices(
            serviceIntent,
            0
        )
    return resolveInfoList.isNotEmpty()
}
