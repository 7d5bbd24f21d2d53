/*
 * Shows the travel country list behind a premium check and a location permission flow.
 * CountryListScreen reads the premium flag, the countries and the error from the view models'
 * LiveData as Compose state. It handles each permission result on the composition after it arrives
 * and passes plain values and callbacks to CountryListScreenLayout. The layout keeps the search
 * query and shows either the filtered list or a subscribe prompt. The permission outcome is
 * reported to CountryListViewModel, and a permanent denial opens a bottom sheet until it is
 * dismissed.
 */
package app.ui.composable.travel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.entity.Country
import app.model.CheckPremiumViewModel
import app.model.CountryViewModel
import app.ui.composable.AnimatedHeader
import app.ui.composable.NoPremiumContainer
import app.ui.composable.RequiredPermissionsBottomSheet
import app.ui.composable.locationPermissions
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

import kotlinx.coroutines.launch

import no.telenor.sync.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Screen for listing countries
 *
 * If location permissions are permanently denied it will display a bottom sheet.
 *
 * @param[listState] LazyList state passed from the container
 * @param[hasScrolled] Indication from the container whether the list has scrolled
 * @param[countryViewModel] ViewModel for country
 * @param[checkPremiumViewModel] ViewModel for check premium status
 * @param[onSubscribe] Emit event to subscribe
 * @param[onCountryClick] Emit that a country is selected
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CountryListScreen(
    listState: LazyListState,
    hasScrolled: Boolean,
    onSubscribe: () -> Unit,
    onCountryClick: (Country) -> Unit,
    checkPremiumViewModel: CheckPremiumViewModel,
    countryViewModel: CountryViewModel,
) {
    // A one-shot flag: the permission result callback sets it, and the next composition reads it
    // and clears it, so each result is tracked once.
    val isPermissionDisplayed = remember { mutableStateOf(false) }
    val showRequiredPermissions = remember { mutableStateOf(false) }

    val locationPermissionState =
        rememberMultiplePermissionsState(
            permissions = locationPermissions,
            onPermissionsResult = { isPermissionDisplayed.value = true }
        )

    val coroutineScope = rememberCoroutineScope()

    // The flag is cleared before branching, so a later recomposition does not repeat the tracking
    // calls for the same result.
    if (isPermissionDisplayed.value) {
        logger.info("Location permission is displayed")
        isPermissionDisplayed.value = false
        val permissionsGranted = locationPermissionState.allPermissionsGranted
        val shouldShowRationale = locationPermissionState.shouldShowRationale

        logger.info("permissionsGranted: $permissionsGranted, shouldShowRationale: $shouldShowRationale")

        // Branches are checked in order: granted gives approved; not granted but rationale true
        // gives denied; not granted and no rationale is treated as permanent denial and also opens
        // the required-permissions sheet.
        when {
            permissionsGranted -> countryViewModel.trackPermissionApproved()
            shouldShowRationale -> countryViewModel.trackPermissionDenied()
            else -> {
                countryViewModel.trackPermissionDeniedPermanently()
                showRequiredPermissions.value = true
            }
        }

        // Records the granted flag on every handled result, whichever branch ran.
        countryViewModel.setAnalyticsProperty(permissionsGranted)
    }

    // The initial false means the subscribe prompt shows until the LiveData emits; countries and
    // error have no initial value, so they stay null until their first emission.
    val hasPremium = checkPremiumViewModel.hasPremium.observeAsState(false)
    val list = countryViewModel.countries().observeAsState()

    logger.info("countries: ${list.value}")
    val error = countryViewModel.error().observeAsState()
    logger.info("error: ${error.value}")

    // With a constant key the effect is set up once per entry into composition. On dispose it
    // reads the latest error state, and if the last fetch failed it calls reset, so the screen
    // does not return showing a stale error.
    DisposableEffect(key1 = Unit) {
        onDispose {
            if (error.value == true) {
                countryViewModel.reset()
            }
        }
    }

    // The permission request is launched from the remembered coroutine scope. A country click is
    // first passed to the view model and then to the caller. A retry of the list fetch is done
    // through reset.
    CountryListScreenLayout(
        listState = listState,
        hasScrolled = hasScrolled,
        hasPremium = hasPremium.value,
        onSubscribe = onSubscribe,
        onActivate = {
            coroutineScope.launch {
                locationPermissionState.launchMultiplePermissionRequest()
            }
        },
        list = list.value,
        error = error.value,
        allPermissionsGranted = locationPermissionState.allPermissionsGranted,
        onCountryClick = {
            countryViewModel.onCountryClicked(it)
            onCountryClick(it)
        },
        onListFetchClick = { countryViewModel.reset() }
    )

    // The sheet stays in composition until its dismiss callback sets the flag back to false.
    if (showRequiredPermissions.value) {
        RequiredPermissionsBottomSheet({
            showRequiredPermissions.value = false
        })
    }
}

/**
 * Holds no state except the search query, so premium, permission and list data all come from the
 * caller; hasPremium decides whether the search field is enabled and whether the list or the
 * subscribe prompt is shown.
 */
@Composable
fun CountryListScreenLayout(
    listState: LazyListState,
    hasScrolled: Boolean,
    hasPremium: Boolean,
    onSubscribe: () -> Unit,
    onActivate: () -> Unit,
    list: List<Country>?,
    error: Boolean?,
    allPermissionsGranted: Boolean,
    onCountryClick: (Country) -> Unit,
    onListFetchClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    header: String = stringResource(R.string.travel_info_country_list_header),
) {
    // rememberSaveable keeps the typed query across configuration changes; it starts empty, and
    // the clear action resets it to empty.
    val query = rememberSaveable { mutableStateOf("") }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header area collapses its title when the caller reports that the list has scrolled;
        // the side padding matches the page margins and there is no top padding.
        Surface {
            Column(
                modifier = modifier.padding(
                    start = dimensions.spacingPageHorizontal,
                    top = 0.dp,
                    end = dimensions.spacingPageHorizontal,
                    bottom = dimensions.spacingSM,
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AnimatedHeader(collapsed = hasScrolled, header = header)
                // Without premium the field is shown but disabled, so the query cannot change
                // while the list is hidden.
                CountryListSearchFilter(
                    value = query.value,
                    enabled = hasPremium,
                    onValueChange = { query.value = it },
                    onRemoveClick = { query.value = "" },
                    modifier = modifier.fillMaxWidth(),
                )
            }
        }
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 0.dp, vertical = dimensions.spacing2xs),
            contentAlignment = Alignment.TopStart
        ) {
            // The query, list, error and permission flag only reach CountryList when premium is
            // true; otherwise they are ignored and the subscribe container is shown in its own
            // scrollable box.
            if (hasPremium) {
                CountryList(
                    listState = listState,
                    list = list,
                    query = query.value,
                    onCountryClick = onCountryClick,
                    onActivate = onActivate,
                    onListFetchClick = onListFetchClick,
                    listFetchError = error,
                    hasLocationPermission = allPermissionsGranted,
                )
            } else {
                Box(
                    modifier = modifier
                        .padding(
                            horizontal = dimensions.spacingPageHorizontal,
                            vertical = dimensions.spacingM,
                        )
                        .verticalScroll(
                            rememberScrollState()
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    NoPremiumContainer(onClick = onSubscribe)
                }
            }
        }
    }
}

/**
 * Centered text shown when there are no countries to display; the text, color and style can be
 * overridden, and the defaults come from resources and the theme.
 */
@Composable
fun CountryListEmptyMessage(
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    text: String = stringResource(R.string.travel_info_country_list_message_empty),
    color: Color = MaterialTheme.colorScheme.onBackground
) {
    Box(
        modifier = modifier
            .padding(all = dimensions.spacingM),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            modifier = modifier.fillMaxWidth(),
            color = color,
            textAlign = TextAlign.Center,
            style = styles.textS,
        )
    }
}

/**
 * A file-private logger shared by the composables here, named after the screen; it logs permission
 * results and every observed list and error value on each composition.
 */
private val logger: Logger = LoggerFactory.getLogger("CountryListScreen")
