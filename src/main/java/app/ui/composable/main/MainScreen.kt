package app.ui.composable.main

import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.telephony.TelephonyManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.ContextCompat
import app.entity.Country
import app.model.CheckPremiumViewModel
import app.model.CountryViewModel
import app.model.LocationViewModel
import app.model.NewsViewModel
import app.model.RemoteConfigViewModel
import app.model.SettingsViewModel
import app.model.SyncViewModel
import app.model.UserViewModel
import app.ui.composable.app.InfoBanner
import app.ui.composable.notificationPermission
import app.ui.composable.locationPermissions
import app.ui.composable.lookup.LookupSearchFilter
import app.ui.composable.lookupPermissions
import app.ui.composable.sync.SyncContainer
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import org.slf4j.LoggerFactory
import se.melterel.contactsync.clientapi.banner.BannerInfo
import java.util.Locale

private val logger = LoggerFactory.getLogger("MainScreen")

/**
 * The main screen.
 *
 * @param hasAcceptedTermsAndConditions Whether the user has accepted the terms and conditions.
 * Must be [true] to see the main view.
 * @param showPromo Passed on to [MainSeeWhoStatus] through [MainTopLayout].
 * @param onSubscribe Action executed when the user hasn't accepted the terms and conditions.
 * @param onSearchClick Action for the search field.
 * @param onSearchTextFieldClick Action for the text input of the search field.
 * @param onCountryPromoCardClicked Action that occurs when clicking the country promo card.
 * @param onCountryCardClicked Callback when [MainCountryContainer] is clicked, with the [Country].
 * @param onCurrencyEngaged Callback when the currency in [MainCountryContainer] is clicked,
 * with the [Country].
 * @param onInfoBannerLinkClick Called when the link of the InfoBanner is clicked.
 * @param onInfoBannerDismiss Called when the InfoBanner is dismissed.
 * @param onInfoBannerShown Called with the [BannerInfo] when an [InfoBanner] is shown.
 * @param onSyncClick Action for syncing in the [SyncContainer].
 * @param onSyncComplete Called from the [SyncContainer] when a sync completes.
 * @param onNewsViewAllClick Action for the news view all button in [MainNewsContainer].
 * @param onNewsArticleClick Callback when a news article is clicked.
 * @param onBackgroundExemptionsClick Action for exemption settings in [MainSeeWhoStatus].
 * @param onOverlayPermissionsClick Action for overlay permission settings in [MainSeeWhoStatus].
 * @param onSeHvemPromoClick Action for the Se Hvem promotion in [MainPromoContainer].
 * @param modifier The [Modifier].
 * @param checkPremiumViewModel The [CheckPremiumViewModel].
 * @param countryViewModel The [CountryViewModel].
 * @param locationViewModel The [LocationViewModel].
 * @param newsViewModel The [NewsViewModel].
 * @param remoteConfigViewModel The [RemoteConfigViewModel].
 * @param settingsViewModel The [SettingsViewModel].
 * @param syncViewModel The [SyncViewModel].
 * @param userViewModel The [UserViewModel].
 * @param context The [Context].
 * @param locationManager The [LocationManager] used for location updates.
 *
 * @see MainTopLayout
 * @see MainContentLayout
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun MainScreen(
    showPromo: Boolean,
    hasAcceptedTermsAndConditions: Boolean,
    onSubscribe: () -> Unit,
    onSearchClick: (query: String) -> Unit,
    onSearchTextFieldClick: () -> Unit,
    onCountryPromoCardClicked: () -> Unit,
    onCountryCardClicked: (country: Country) -> Unit,
    onCurrencyEngaged: (country: Country) -> Unit,
    onInfoBannerLinkClick: () -> Unit,
    onInfoBannerDismiss: () -> Unit,
    onInfoBannerShown: (bannerInfo: BannerInfo) -> Unit,
    onSyncClick: () -> Unit,
    onSyncComplete: (saveChanges: Boolean) -> Unit,
    onNewsViewAllClick: () -> Unit,
    onNewsArticleClick: () -> Unit,
    onBackgroundExemptionsClick: () -> Unit,
    onOverlayPermissionsClick: () -> Unit,
    onSeHvemPromoClick: () -> Unit,
    modifier: Modifier = Modifier,
    checkPremiumViewModel: CheckPremiumViewModel,
    countryViewModel: CountryViewModel,
    locationViewModel: LocationViewModel,
    newsViewModel: NewsViewModel,
    remoteConfigViewModel: RemoteConfigViewModel,
    settingsViewModel: SettingsViewModel,
    syncViewModel: SyncViewModel,
    userViewModel: UserViewModel,
    context: Context = LocalContext.current,
    locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
) {
    // Everything after this check runs only once the terms are accepted. onSubscribe is called
    // during composition, so it runs again on every recomposition while the flag stays false, and
    // none of the effects below are registered in that state.
    if (!hasAcceptedTermsAndConditions) {
        onSubscribe()
        return
    }

    // Stop location updates when the view is no more.
    DisposableEffect(Unit) {
        // Location updates are started from composition inside MainContentLayout. This is the only
        // place they are stopped, and it runs when MainScreen leaves composition. The Unit key
        // means the effect is set up once and is not restarted on recomposition.
        onDispose {
            locationViewModel.stopRequestLocationUpdates(locationManager = locationManager)
        }
    }

    val scrollState = rememberScrollState()
    val lookupPermissionsState = rememberMultiplePermissionsState(permissions = lookupPermissions)
    // These log lines run on every recomposition, not only when the values change.
    logger.info("lookupPermissionsGranted: ${lookupPermissionsState.allPermissionsGranted}")
    // The result is ignored. Whether the permission was granted is read again through
    // checkSelfPermission when the screen recomposes.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = {}
    )

    // Until the LiveData emits, this reads false, so no notification permission request is made on
    // the first frames.
    val isAutoSyncOn by syncViewModel.isAutoSyncSettingOn().observeAsState(initial = false)
    logger.info("isAutoSyncOn: $isAutoSyncOn")

    // The initial false lets the first frames report background exemptions as not granted until
    // the real value arrives.
    val allBackgroundExemptionsOk by userViewModel
        .backgroundExemptionsOk()
        .observeAsState(initial = false)
    logger.info("allBackgroundExemptionsOk: $allBackgroundExemptionsOk")

    val numberLookupActivated by settingsViewModel
        .numberLookupActivated()
        .observeAsState(initial = false)
    logger.info("numberLookupActivated: $numberLookupActivated")

    val numberLookupSettingEnabled by settingsViewModel
        .numberLookupSettingEnabled
        .observeAsState(initial = false)
    logger.info("lookupSettingEnabled: $numberLookupSettingEnabled")

    val canDrawOverlays by settingsViewModel
        .canDrawOverlays(context = context)
        .observeAsState(initial = false)
    logger.info("canDrawOverlays: $canDrawOverlays")

    val hasPremium by checkPremiumViewModel.hasPremium.observeAsState(initial = false)
    logger.info("hasPremium: $hasPremium")

    // A null value means there is no banner to show. In that case nothing is rendered and nothing
    // is reported.
    val bannerInfo by remoteConfigViewModel.bannerInfo.collectAsState()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top part of the main screen.
        MainTopLayout(
            showPromo = showPromo,
            isUserBatteryOptimizationDisabled = allBackgroundExemptionsOk,
            isLookupSettingEnabled = numberLookupActivated
                    && numberLookupSettingEnabled
                    && canDrawOverlays
                    && lookupPermissionsState.allPermissionsGranted,
            onSearchClick = onSearchClick,
            onTextFieldClick = onSearchTextFieldClick,
            onBackgroundExemptionsClick = onBackgroundExemptionsClick,
            onOverlayPermissionsClick = onOverlayPermissionsClick
        )

        // Display the info banner from the remote config.
        bannerInfo?.let { currentBannerInfo ->
            InfoBanner(
                bannerInfo = currentBannerInfo,
                onLinkClick = onInfoBannerLinkClick,
                onDismiss = {
                    onInfoBannerDismiss()
                    remoteConfigViewModel.onBannerDismissed()
                },
            )
            // Report the banner as shown.
            LaunchedEffect(currentBannerInfo.text, currentBannerInfo.bannerLevel, currentBannerInfo.link) {
                // Keyed on the banner's content (the config flow builds a new instance on each
                // collection), so the banner is reported once each time this block enters
                // composition, and again when another banner replaces it on screen.
                onInfoBannerShown(currentBannerInfo)
            }
        }

        // Bottom part of the main screen.
        MainContentLayout(
            scrollState = scrollState,
            hasPremium = hasPremium,
            onCountryPromoCardClicked = onCountryPromoCardClicked,
            onCountryCardClicked = { country ->
                countryViewModel.onCountryCardClicked(country = country)
                onCountryCardClicked(country)
            },
            onCurrencyEngaged = onCurrencyEngaged,
            onSyncClick = onSyncClick,
            onSyncComplete = onSyncComplete,
            onNewsViewAllClick = onNewsViewAllClick,
            onNewsArticleClick = onNewsArticleClick,
            onSeHvemPromoClick = onSeHvemPromoClick,
            countryViewModel = countryViewModel,
            locationViewModel = locationViewModel,
            newsViewModel = newsViewModel,
            remoteConfigViewModel = remoteConfigViewModel,
            syncViewModel = syncViewModel,
            locationManager = locationManager
        )
    }

    // Request the notification permission when auto sync is on and it isn't granted yet.
    notificationPermission?.let { permission ->
        val hasNotificationPermission: Boolean = ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED

        // The permission check is read during composition, not from the launcher result. While
        // both conditions hold, the request is launched once. If the condition turns false and
        // then true again, the effect re-enters composition and the request is launched again.
        if (isAutoSyncOn && !hasNotificationPermission) {
            // Request notification permission
            LaunchedEffect(Unit) {
                notificationPermissionLauncher.launch(permission)
            }
        }
    }
}

/**
 * [MainScreen] common top part, outside the scaffold.
 */
@Composable
fun MainTopLayout(
    showPromo: Boolean,
    isUserBatteryOptimizationDisabled: Boolean,
    isLookupSettingEnabled: Boolean,
    onSearchClick: (query: String) -> Unit,
    onTextFieldClick: () -> Unit,
    onBackgroundExemptionsClick: () -> Unit,
    onOverlayPermissionsClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    backgroundColor: Color = MaterialTheme.colorScheme.surface
) {
    // The query lives in remember, so it survives recomposition but is reset when MainTopLayout
    // leaves composition or the configuration changes.
    var query by remember { mutableStateOf("") }

    Column(
        modifier = modifier.background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Search field
        LookupSearchFilter(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = dimensions.spacingPageHorizontal),
            value = query,
            onValueChange = { query = it },
            onAction = onTextFieldClick,
            onSearch = onSearchClick,
            onClear = { query = "" }
        )
        Spacer(modifier = modifier.height(dimensions.spacingSM))
        // See who status
        MainSeeWhoStatus(
            isCollapsed = showPromo,
            allBackgroundExemptionsOk = isUserBatteryOptimizationDisabled,
            overlaysPermissionsOk = isLookupSettingEnabled,
            onBackgroundExemptionsClick = onBackgroundExemptionsClick,
            onOverlayPermissionsClick = onOverlayPermissionsClick
        )
    }
}

/**
 * [MainScreen] main content.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun MainContentLayout(
    scrollState: ScrollState,
    hasPremium: Boolean,
    onCountryPromoCardClicked: () -> Unit,
    onCountryCardClicked: (country: Country) -> Unit,
    onCurrencyEngaged: (country: Country) -> Unit,
    onSyncClick: () -> Unit,
    onSyncComplete: (saveChanges: Boolean) -> Unit,
    onNewsViewAllClick: () -> Unit,
    onNewsArticleClick: () -> Unit,
    onSeHvemPromoClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    countryViewModel: CountryViewModel,
    locationViewModel: LocationViewModel,
    newsViewModel: NewsViewModel,
    remoteConfigViewModel: RemoteConfigViewModel,
    syncViewModel: SyncViewModel,
    locationManager: LocationManager,
    context: Context = LocalContext.current,
    telephonyManager: TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
) {
    // Order matters here. The background covers the padding, and because the padding is applied
    // before verticalScroll, it stays fixed outside the scrolling content.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .padding(vertical = dimensions.spacing2xs)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        horizontalAlignment = Alignment.Start
    ) {
        // The inner padding and spacing apply only to the sync and country items. The news and
        // promo containers below use the outer column's spacing.
        Column(
            modifier = modifier.padding(
                horizontal = dimensions.spacingPageHorizontal,
                vertical = dimensions.spacingL
            ),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingSM),
            horizontalAlignment = Alignment.Start
        ) {
            // Sync container
            SyncContainer(
                onSyncClick = onSyncClick,
                onSyncComplete = onSyncComplete,
                syncViewModel = syncViewModel,
            )

            // Country audio promo or country card
            if (hasPremium) {
                // The geocoder uses the device's default locale at the time of composition.
                val geocoder = Geocoder(context, Locale.getDefault())
                val locationPermissionsState =
                    rememberMultiplePermissionsState(permissions = locationPermissions)

                // Promo card with country audio or country card from current location
                val showPromo = countryViewModel.showPromo.observeAsState()
                // A null value, meaning nothing has been emitted yet, is treated like false. In
                // that case the location-based country card path is taken.
                if (showPromo.value == true) {
                    MainCountryPromoContainer(
                        onCountryPromoCardClicked = { onCountryPromoCardClicked() },
                    )
                } else {
                    if (locationPermissionsState.allPermissionsGranted) {
                        // This is called during composition, so it runs on every recomposition of
                        // this branch while the location permissions are granted. The updates are
                        // only stopped by the DisposableEffect in MainScreen.
                        locationViewModel.startRequestLocationUpdates(
                            geocoder = geocoder,
                            telephonyManager = telephonyManager,
                            locationManager = locationManager
                        )
                    }
                    val locationCountry = locationViewModel.locationCountry.observeAsState()
                    // The card appears only when a location country is known, the country list has
                    // emitted, and an entry's isoCode equals that value. In every other case,
                    // nothing is shown in this slot.
                    if (locationCountry.value != null) {
                        countryViewModel.countries().observeAsState().value?.find {
                            it.isoCode == locationCountry.value
                        }?.let { country ->
                            MainCountryContainer(
                                country = country,
                                onClick = { onCountryCardClicked(country) },
                                onCurrencyEngaged = { onCurrencyEngaged(country) },
                            )
                        }
                    }
                }
            }
        }
        // List with latest news
        MainNewsContainer(
            newsViewModel = newsViewModel,
            onNewsViewAllClick = onNewsViewAllClick,
            onNewsArticleClick = onNewsArticleClick,
        )
        // Promo container
        MainPromoContainer(
            onSeHvemPromoClick = onSeHvemPromoClick,
            remoteConfigViewModel = remoteConfigViewModel,
        )
    }
}

// region === Previews ===

@Preview(showBackground = true)
@Composable
fun MainTopLayoutPreview() {
    TelenorAppTheme {
        MainTopLayout(
            showPromo = false,
            isUserBatteryOptimizationDisabled = true,
            isLookupSettingEnabled = true,
            onSearchClick = {},
            onTextFieldClick = {},
            onBackgroundExemptionsClick = {},
            onOverlayPermissionsClick = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
fun MainTopLayoutLookupAndBackgroundActivityNotEnabledPreview() {
    TelenorAppTheme {
        // Shows the battery-optimization alert state while lookup is enabled.
        MainTopLayout(
            showPromo = false,
            isUserBatteryOptimizationDisabled = false,
            isLookupSettingEnabled = true,
            onSearchClick = {},
            onTextFieldClick = {},
            onBackgroundExemptionsClick = {},
            onOverlayPermissionsClick = {}
        )
    }
}

// endregion === Previews ===
