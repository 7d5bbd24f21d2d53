/*
 * Builds the app's Compose shell: a modal drawer around a Scaffold whose bottom bar and NavHost
 * follow the current back stack entry, with a sheet for subscription messages and the start-up
 * hibernation dialog drawn over them. View models and navigation lambdas are made once at the top
 * and passed into the destinations. Navigation passes no arguments, so a list hands its selection
 * to the next screen through a shared view model before it navigates. Every move goes through
 * three private NavHostController extensions at the end: push a screen, reset the stack to a tab,
 * or pop with a fallback. The current entry's route, mapped back to a NavScreen, turns the bottom
 * bar and drawer gesture on or off, and the NavScreen of the pushed or popped entry decides
 * whether screens slide.
 */
package app.ui.composable.app

import android.app.Activity
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navDeepLink

import app.model.AppSettingsViewModel
import app.model.CheckPremiumViewModel
import app.model.ContactViewModel
import app.model.CountryViewModel
import app.model.LocationViewModel
import app.model.LookupReportViewModel
import app.model.LookupViewModel
import app.model.BackupViewModel
import app.model.MergeViewModel
import app.model.NewsViewModel
import app.model.RemoteConfigViewModel
import app.model.SettingsViewModel
import app.model.SharedContactViewModel
import app.model.SharedCountryViewModel
import app.model.SharedLookupViewModel
import app.model.SharedVelsaViaViewModel
import app.model.SubscriptionInfoViewModel
import app.model.SubscriptionViewModel
import app.model.SyncViewModel
import app.model.TrackerViewModel
import app.model.UserViewModel
import app.model.VelsaViaCameraViewModel
import app.model.VelsaViaEditViewModel
import app.ui.composable.contact.ContactListScreen
import app.ui.composable.contactbackup.BackupContactDetailsScreen
import app.ui.composable.contactbackup.BackupContactListScreen
import app.ui.composable.contactbackup.BackupDeleteButton
import app.ui.composable.contactbackup.BackupListScreen
import app.ui.composable.login.LoginScreen
import app.ui.composable.lookup.LookupDetailsScreen
import app.ui.composable.lookup.LookupScreen
import app.ui.composable.main.MainScreen
import app.ui.composable.merge.MergeScreen
import app.ui.composable.news.NewsDetailsScreen
import app.ui.composable.news.NewsListScreen
import app.ui.composable.profile.DeleteAccountScreen
import app.ui.composable.profile.LogoutScreen
import app.ui.composable.profile.ProfileScreen
import app.ui.composable.profile.TellFriendScreen
import app.ui.composable.settings.AboutScreen
import app.ui.composable.settings.BackgroundActivityScreen
import app.ui.composable.settings.HibernationScreen
import app.ui.composable.settings.LookupActivationScreen
import app.ui.composable.settings.ReservationScreen
import app.ui.composable.settings.SettingsScreen
import app.ui.composable.settings.SubscriptionDeactivationScreen
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.subscription.SubscriptionInfoScreen
import app.ui.composable.subscription.SubscriptionMessageBottomSheet
import app.ui.composable.subscription.SubscriptionScreen
import app.ui.composable.syncPermissions
import app.ui.composable.travel.CountryContactScreen
import app.ui.composable.travel.CountryListScreen
import app.ui.composable.travel.CountryScreen
import app.ui.composable.velsavia.VelsaViaCameraScreen
import app.ui.composable.velsavia.VelsaViaDetailsScreen
import app.ui.composable.velsavia.VelsaViaEditScreen
import app.util.DeepLinkUtils
import app.viewmodel.StartupPermissionsViewModel

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

import kotlinx.coroutines.launch

import se.melterel.contactsync.analytics.EventType

/**
 * The app shell: the drawer, the bottom navigation and the [NavHost] with one destination per
 * [NavScreen] route whose screen exists. Tab roots are drawn in a [RouteGroupScreen], every other
 * route in a [RouteScreen]; both draw their own top app bar and leave room for the bottom bar.
 *
 * View models used by more than one route, or by the shell and a route, are created here, so they
 * belong to the activity. Those of a single route are created inside its destination, so they live
 * as long as its back stack entry.
 *
 * No lambda in this file may be a composable lambda that captures nothing. The compose compiler
 * would put such a lambda in a generated `ComposableSingletons$TelenorAppKt`, which clashes with the
 * object of that name in ComposableSingletonsTelenorApp.kt, whose lambdas are used here instead.
 *
 * @param navHostController The controller MainActivity also uses for deep links and redirects.
 * @param shouldProceedFromSplash True when the intent carries a deep link or shared text. Its value
 * at launch makes the main route the start destination from the first frame, so the destination
 * MainActivity or the deep link opens is not dropped by a start destination change once the user
 * state arrives. Redirecting a signed-out user to the sign-in is then left to MainActivity.
 * @param onExitApp Called on back from a screen that is the only entry of the back stack.
 * @param login Starts the sign-in.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun TelenorApp(
    navHostController: NavHostController,
    shouldProceedFromSplash: Boolean,
    onExitApp: () -> Unit,
    login: () -> Unit,
    countryViewModel: CountryViewModel,
    lookupViewModel: LookupViewModel,
    userViewModel: UserViewModel,
) {
    // Used only from callbacks and effects, never while drawing: the toasts, the sync start and
    // the review flow.
    val context = LocalContext.current
    // Tied to this composition and used only by closeDrawer. DrawerState.close suspends until its
    // animation ends, and click handlers cannot wait for that.
    val scope = rememberCoroutineScope()

    // Called outside the NavHost, so these resolve against the owner above the shell rather than a
    // back stack entry. Two routes see the same state only because both are handed one of these
    // instances.
    val appSettingsViewModel = hiltViewModel<AppSettingsViewModel>()
    // Its hasPremium hides the main screen's promo, and the subscription flow resets it when it is
    // done.
    val checkPremiumViewModel = hiltViewModel<CheckPremiumViewModel>()
    // Shared by the bottom bar, the contact tab and the merge route. The checkMergeState calls
    // after a successful sync therefore update what all three show.
    val mergeViewModel = hiltViewModel<MergeViewModel>()
    // The News route is opened from both the list and the main screen with no argument, so the
    // article it shows can only come from this shared instance.
    val newsViewModel = hiltViewModel<NewsViewModel>()
    // Handed to the main screen and to most screens outside the tabs, which all read this one
    // instance.
    val remoteConfigViewModel = hiltViewModel<RemoteConfigViewModel>()
    // Holds hasShownSubscriptionFeature. The subscription flow sets it, and every tab's top bar
    // and the main screen read it, which only lines up because all of them get this instance.
    val settingsViewModel = hiltViewModel<SettingsViewModel>()
    // The Shared models carry a selection from one route to the next. A list writes it and then
    // navigates, and the detail routes read it back, since they take no route argument.
    val sharedContactViewModel = hiltViewModel<SharedContactViewModel>()
    val sharedCountryViewModel = hiltViewModel<SharedCountryViewModel>()
    val sharedLookupViewModel = hiltViewModel<SharedLookupViewModel>()
    val sharedVelsaViaViewModel = hiltViewModel<SharedVelsaViaViewModel>()
    // Holds the message for the sheet below and the state of the subscription flow. subscribe
    // resets that state before each visit.
    val subscriptionViewModel = hiltViewModel<SubscriptionViewModel>()
    // One for the activity: a restore started from a contact's details shows its progress in the
    // backup screens.
    val backupViewModel = hiltViewModel<BackupViewModel>()
    // The bottom bar, the main screen and the contact tab watch this one instance, so a sync
    // started from any of them shows in all three.
    val syncViewModel = hiltViewModel<SyncViewModel>()
    // Through AppHibernationDialog at the end of the shell, it decides which start-up checks and
    // prompts run.
    val startupPermissionsViewModel = hiltViewModel<StartupPermissionsViewModel>()
    // Every analytics event of the shell and its screens is sent through this instance.
    val trackerViewModel = hiltViewModel<TrackerViewModel>()

    // isLoggedIn() builds a new LiveData on each call. It is remembered, so a recomposition does not
    // swap it for a new one that starts again at null.
    val isLoggedIn by remember(userViewModel) { userViewModel.isLoggedIn() }.observeAsState()
    // The top bar of the tabs and the main screen wait until the subscription has been shown once.
    val hasShownSubscription by settingsViewModel.hasShownSubscriptionFeature.observeAsState(false)
    // False until the first value arrives. The main screen therefore starts with showPromo true
    // and hides the promo once premium is confirmed.
    val hasPremium by checkPremiumViewModel.hasPremium.observeAsState(false)
    // Null means no sheet. Both answers of the sheet reset it to null, which removes the sheet on
    // the next recomposition.
    val subscriptionMessage by subscriptionViewModel.subscriptionMessage.observeAsState()
    // 0L is the value given here until the LiveData emits, and the resume effect below treats it
    // as no resume yet.
    val appResumedAt by userViewModel.getAppResumedAt().observeAsState(0L)
    // Watched by the review effect below, which acts only on true.
    val shouldShowRateDialog by appSettingsViewModel.shouldShowRateDialog().observeAsState(false)
    // The start-up prompts run once per app start, as their view model decides: a signed-out user
    // gets none, a signed-in one the checks and the prompts they call for.
    var showStartupPrompts by rememberSaveable { mutableStateOf(true) }

    // startSync asks for these when any is missing. The bottom bar and the contact list get the
    // same state object, so a grant made from one shows in the others.
    val syncPermissionsState = rememberMultiplePermissionsState(permissions = syncPermissions)
    // Read in two places. Its open state turns on LifecycleScreen's back handler, and it keeps the
    // drawer gestures on outside the tabs, so a swipe can still close a drawer that is open.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    // A state read, so each navigation recomposes the shell and the bottom bar and drawer gesture
    // follow the new route.
    val navBackStackEntry by navHostController.currentBackStackEntryAsState()
    // Null before the first entry exists or for a route that is not a NavScreen. Null hides the
    // bottom bar and turns off the drawer gesture.
    val navScreen = NavScreen.fromRoute(navBackStackEntry?.destination?.route)

    // Only the launch intent counts. A deep link that arrives later, through onNewIntent, must not
    // move a signed-out user past the sign-in.
    val proceedFromSplash = rememberSaveable { shouldProceedFromSplash }
    // Unknown (null) and signed out both start at login. A change of the start destination gives
    // the NavHost a new graph, which clears the back stack and opens the new start destination.
    val startDestination = if (isLoggedIn == true || proceedFromSplash) {
        // Example: a launch with a deep link and a user not yet known starts at Main. A plain
        // launch starts at Login while isLoggedIn is null, and moves to Main once it emits true.
        NavScreen.Main.route
    } else {
        // Suppose isLoggedIn later turns false, as after a logout, and the launch carried no deep
        // link. This branch then switches the graph to Login, and the signed-in screens leave the
        // back stack.
        NavScreen.Login.route
    }

    // The drawer lists the tabs, with the title, inactive icon and menu event of the bottom bar.
    val drawerItems = remember {
        // Remembered without keys, since NavScreen.entries never changes. A tab with no eventType
        // gets no drawer item, because every item has to carry the event its click tracks.
        NavScreen.entries
            .filter { it.isRouteGroup }
            .mapNotNull { screen ->
                screen.eventType?.let { eventType ->
                    DrawerItem(
                        screen = screen,
                        drawerText = screen.navigationTitle,
                        drawerIcon = screen.imageInactive,
                        eventTypePressed = eventType
                    )
                }
            }
    }

    // Back from a screen: pops it, or leaves the app when it is the only entry.
    val navigateBack: () -> Unit = { navHostController.navigateBack(orElse = onExitApp) }
    // A screen that is done: pops it, or opens the main tab when it is the only entry.
    val navigateDone: () -> Unit = {
        navHostController.navigateBack(orElse = { navHostController.navigateToRouteGroup(NavScreen.Main) })
    }
    // MainScreen calls this during composition, so it does nothing once the subscription route is
    // current. The state is reset first, so SubscriptionScreen checks the subscription again.
    val subscribe: () -> Unit = {
        if (navHostController.currentBackStackEntry?.destination?.route != NavScreen.Subscription.route) {
            subscriptionViewModel.resetSubscriptionState()
            // Pushed over the caller, so navigateDone at the end of the flow pops back to the
            // screen that asked for it. If the flow is the only entry, navigateDone opens Main
            // instead.
            navHostController.navigateTo(NavScreen.Subscription)
        }
    }
    // Called only from clicks, so the permission dialog never opens by itself from here. With
    // every permission already granted, the sync starts at once and no request is made.
    val startSync: () -> Unit = {
        if (syncPermissionsState.allPermissionsGranted) {
            syncViewModel.startSync(context)
        } else {
            // Asks for all of syncPermissions in one system request. The result updates
            // allPermissionsGranted, which the next click checks.
            syncPermissionsState.launchMultiplePermissionRequest()
        }
    }
    // Marked as manual, so MainActivity does not show the logged out dialog.
    val logout: () -> Unit = {
        userViewModel.setIsLoggedOutManually(true)
        settingsViewModel.logout()
    }
    // Pushed over the current tab or screen, so back returns to it. launchSingleTop in navigateTo
    // keeps a second tap from stacking a copy, and the same holds for openProfile.
    val openSettings: () -> Unit = { navHostController.navigateTo(NavScreen.Settings) }
    val openProfile: () -> Unit = { navHostController.navigateTo(NavScreen.Profile) }
    // Launched rather than awaited. A caller such as a drawer item can therefore navigate at once
    // while the drawer animates shut.
    val closeDrawer: () -> Unit = { scope.launch { drawerState.close() } }

    // Each resume of a signed-in user counts towards the rating request; the start's counts once
    // the user is known.
    LaunchedEffect(appResumedAt, isLoggedIn) {
        // Example: a resume stamped 5000 while isLoggedIn is still null does nothing. When
        // isLoggedIn becomes true the keys change, the effect runs again with 5000, and that
        // resume counts once.
        if (isLoggedIn == true && appResumedAt != 0L) appSettingsViewModel.onResumeInLoggedInState()
    }
    // The rating request: Google Play's review flow, once.
    LaunchedEffect(shouldShowRateDialog) {
        // Also runs with the initial false on the first composition, and then does nothing.
        if (shouldShowRateDialog) {
            appSettingsViewModel.startReviewFlow(context as Activity)
            // Consumed as soon as the start call returns, not when the review ends.
            appSettingsViewModel.ratePromptConsumed()
        }
    }

    // Wraps the whole shell. Its back handling is on only while the drawer is open, so system back
    // closes an open drawer, and each resume of the screen is passed to the user view model.
    LifecycleScreen(
        enabled = drawerState.isOpen,
        onBack = closeDrawer,
        onResume = { userViewModel.onResume() }
    ) {
        // The messages that the subscription flow posts (check back later, a redundant
        // subscription): the button runs its action, closing the sheet counts as the other answer.
        subscriptionMessage?.let { message ->
            TelenorBottomSheet(onDismissRequest = {
                message.negButtonClick()
                subscriptionViewModel.resetSubscriptionMessage()
            }) { _ ->
                SubscriptionMessageBottomSheet(
                    header = message.header.orEmpty(),
                    text = message.text.orEmpty(),
                    buttonText = message.posButtonText,
                    onClick = {
                        message.posButtonClick()
                        subscriptionViewModel.resetSubscriptionMessage()
                    },
                )
            }
        }
        // Drawer items move the way bottom bar tabs do. The item's event is tracked, the drawer
        // closes, and the tab becomes the only entry of the back stack.
        ModalNavigationDrawer(
            drawerContent = {
                ModalDrawerSheet {
                    DrawerLayout(
                        onClick = { item ->
                            trackerViewModel.trackEvent(item.eventTypePressed)
                            closeDrawer()
                            navHostController.navigateToRouteGroup(item.screen)
                        },
                        onClose = closeDrawer,
                        drawerItems = drawerItems,
                        // No route or resource of the tree gives items for the Telenor section.
                        drawerItemsTelenor = emptyList(),
                    )
                }
            },
            drawerState = drawerState,
            // The drawer opens from the tabs only.
            gesturesEnabled = drawerState.isOpen || navScreen?.isRouteGroup == true,
        ) {
            // With zero content insets the Scaffold adds no system bar insets. innerPadding then
            // holds only the bottom bar's height, or zero when the bar is hidden.
            Scaffold(
                bottomBar = {
                    // A tab and the screens of its group show the bar. RouteScreen and
                    // RouteGroupScreen leave room for it themselves.
                    navScreen?.takeIf { it.routeGroup != null }?.let { screen ->
                        BottomNavigation(
                            navScreen = screen,
                            syncPermissionsState = syncPermissionsState,
                            onNavigate = { item, isNewRouteGroup ->
                                if (isNewRouteGroup) {
                                    // Tracked only when BottomNavigation reports a move to another
                                    // group and the tab has an event. Navigation is asked for
                                    // either way, and navigateToRouteGroup ignores a tab that is
                                    // already current.
                                    item.eventType?.let { trackerViewModel.trackEvent(it) }
                                }
                                navHostController.navigateToRouteGroup(item)
                            },
                            mergeViewModel = mergeViewModel,
                            syncViewModel = syncViewModel,
                        )
                    }
                },
                contentWindowInsets = WindowInsets(0.dp),
            ) { innerPadding ->
                // The padding is only consumed: the screens already keep the bottom bar height
                // free, and would otherwise get it twice.
                NavHost(
                    navController = navHostController,
                    startDestination = startDestination,
                    modifier = Modifier.consumeWindowInsets(innerPadding),
                    enterTransition = { screenEnterTransition(targetState, from = Direction.Right) },
                    exitTransition = { screenExitTransition(targetState, to = Direction.Left) },
                    popEnterTransition = { screenEnterTransition(initialState, from = Direction.Left) },
                    popExitTransition = { screenExitTransition(initialState, to = Direction.Right) },
                ) {

                    // region === Tabs ===

                    composable(
                        route = NavScreen.Main.route,
                        deepLinks = NavScreen.Main.deepLinks()
                    ) {
                        // Scoped to the Main entry, so it is dropped when another tab replaces
                        // that entry, because opening a tab clears the back stack.
                        val locationViewModel = hiltViewModel<LocationViewModel>()
                        // RouteGroupScreen hands a list state and a scroll flag to its content,
                        // and both go unused here.
                        RouteGroupScreen(
                            navScreen = NavScreen.Main,
                            hasShownSubscription = hasShownSubscription,
                            onSettingsClick = openSettings,
                            onProfileClick = openProfile,
                        ) { _, _ ->
                            MainScreen(
                                showPromo = hasPremium.not(),
                                // The main screen shows only after the subscription has been
                                // shown once; until then it calls onSubscribe.
                                hasAcceptedTermsAndConditions = hasShownSubscription,
                                onSubscribe = subscribe,
                                onSearchClick = { query ->
                                    trackerViewModel.trackEvent(EventType.CALLERID_SEARCH_BUTTON_CLICKED_HOME)
                                    lookupViewModel.startSearch(query)
                                    navHostController.navigateToRouteGroup(NavScreen.Lookup)
                                },
                                onSearchTextFieldClick = {
                                    trackerViewModel.trackEvent(EventType.SEARCH_FIELD_CLICKED_HOME)
                                },
                                onCountryPromoCardClicked = {
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_PROMO_CARD_CLICKED)
                                    countryViewModel.hidePromo()
                                    navHostController.navigateToRouteGroup(NavScreen.CountryList)
                                },
                                onCountryCardClicked = { country ->
                                    countryViewModel.resetCountryImage()
                                    sharedCountryViewModel.selectCountry(country)
                                    navHostController.navigateTo(NavScreen.Country)
                                },
                                onCurrencyEngaged = {
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_CURRENCY_ENGAGED)
                                },
                                onInfoBannerLinkClick = {
                                    trackerViewModel.trackEvent(EventType.BANNER_LINK_CLICK)
                                },
                                onInfoBannerDismiss = {
                                    trackerViewModel.trackEvent(EventType.BANNER_CLOSE_CLICK)
                                },
                                onInfoBannerShown = {
                                    trackerViewModel.trackEvent(EventType.BANNER_SHOW)
                                },
                                onSyncClick = startSync,
                                // A finished sync can change what the merge badge shows.
                                onSyncComplete = { isSuccess ->
                                    if (isSuccess) mergeViewModel.checkMergeState()
                                },
                                onNewsViewAllClick = {
                                    trackerViewModel.trackEvent(EventType.NEWS_LIST_OPENED)
                                    navHostController.navigateTo(NavScreen.NewsList)
                                },
                                onNewsArticleClick = { navHostController.navigateTo(NavScreen.News) },
                                onBackgroundExemptionsClick = {
                                    trackerViewModel.trackEvent(EventType.BACKGROUND_PERMISSIONS_PRESSED)
                                    navHostController.navigateTo(NavScreen.BackgroundActivity)
                                },
                                onOverlayPermissionsClick = {
                                    trackerViewModel.trackEvent(EventType.LOOKUP_PERMISSIONS_PRESSED)
                                    navHostController.navigateTo(NavScreen.LookupActivation)
                                },
                                onSeHvemPromoClick = { navHostController.navigateTo(NavScreen.SeHvemPromo) },
                                checkPremiumViewModel = checkPremiumViewModel,
                                countryViewModel = countryViewModel,
                                locationViewModel = locationViewModel,
                                newsViewModel = newsViewModel,
                                remoteConfigViewModel = remoteConfigViewModel,
                                settingsViewModel = settingsViewModel,
                                syncViewModel = syncViewModel,
                                userViewModel = userViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.Lookup.route,
                        deepLinks = NavScreen.Lookup.deepLinks()
                    ) {
                        // Each tab entry gets its own ContactViewModel, so Lookup and ContactList
                        // never share one. Each is dropped when another tab replaces its entry.
                        val contactViewModel = hiltViewModel<ContactViewModel>()
                        val lookupReportViewModel = hiltViewModel<LookupReportViewModel>()
                        // Here the list state and the scroll-to-top flag pass through to the
                        // lookup list.
                        RouteGroupScreen(
                            navScreen = NavScreen.Lookup,
                            hasShownSubscription = hasShownSubscription,
                            onSettingsClick = openSettings,
                            onProfileClick = openProfile,
                        ) { listState, showListToTop ->
                            LookupScreen(
                                listState = listState,
                                showListToTop = showListToTop,
                                onSubscribe = subscribe,
                                onLookupClick = {
                                    trackerViewModel.trackEvent(EventType.CALLERID_SEARCH_BUTTON_CLICKED)
                                },
                                onLookupHistoryItemClick = {
                                    trackerViewModel.trackEvent(EventType.CALLERID_HISTORY_OPEN_CONTACT)
                                    navHostController.navigateTo(NavScreen.LookupDetails)
                                },
                                onLookupSearchItemClick = {
                                    trackerViewModel.trackEvent(EventType.CALLERID_RESULT_OPEN_CONTACT)
                                    navHostController.navigateTo(NavScreen.LookupDetails)
                                },
                                onSendReportStatus = { message ->
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                                },
                                onSaveContactSuccess = { lookup -> lookupViewModel.onSaveContactSuccess(lookup) },
                                onContactItemClick = { contact ->
                                    trackerViewModel.trackEvent(EventType.CALLERID_LOCAL_OPEN)
                                    sharedContactViewModel.selectContactBackup(null)
                                    sharedContactViewModel.selectContact(contact)
                                    navHostController.navigateTo(NavScreen.ContactDetails)
                                },
                                onLocalSmsClick = { trackerViewModel.trackEvent(EventType.CALLERID_LOCAL_SMS) },
                                onLocalNavigationClick = {
                                    trackerViewModel.trackEvent(EventType.CALLERID_LOCAL_DIRECTION)
                                },
                                onLocalCallClick = { trackerViewModel.trackEvent(EventType.CALLERID_LOCAL_CALL) },
                                checkPremiumViewModel = checkPremiumViewModel,
                                contactViewModel = contactViewModel,
                                lookupReportViewModel = lookupReportViewModel,
                                lookupViewModel = lookupViewModel,
                                sharedLookupViewModel = sharedLookupViewModel,
                            )
                        }
                    }

                    // The contact tab draws three views in one destination, chosen by local state
                    // rather than by routes: the device contacts, the backup list, and one
                    // backup's contacts.
                    composable(
                        route = NavScreen.ContactList.route,
                        deepLinks = NavScreen.ContactList.deepLinks()
                    ) {
                        val contactViewModel = hiltViewModel<ContactViewModel>()
                        // The merge card's flag. checkMergeState after a successful sync can
                        // change it.
                        val mergeNeeded by mergeViewModel.mergeNeeded().observeAsState(false)
                        // The menu's "Backups" shows the backup list in the tab, a backup its
                        // contacts; Back returns a step.
                        var showBackups by rememberSaveable { mutableStateOf(false) }
                        // ContactDetails reads the same selection and restores from it. Every path
                        // that opens a device contact therefore clears it first.
                        val openBackup by sharedContactViewModel.selectedContactBackup.observeAsState()
                        // IDLE until the backup view model posts a state. The restore event below
                        // is chosen by it.
                        val contactState by backupViewModel.contactState.observeAsState(BackupViewModel.ContactState.IDLE)
                        RouteGroupScreen(
                            navScreen = NavScreen.ContactList,
                            hasShownSubscription = hasShownSubscription,
                            onSettingsClick = openSettings,
                            onProfileClick = openProfile,
                        ) { listState, showListToTop ->
                            when {
                                // Checked first, because showBackups is also true while a backup
                                // is open. When showBackups is false, a leftover selection is
                                // never shown.
                                showBackups && openBackup != null -> {
                                    // Back goes up one step. Clearing the selection makes the next
                                    // branch match with showBackups still true, so the backup list
                                    // returns.
                                    BackHandler {
                                        // The backup's contact list is cleared as well, so the
                                        // next backup opened starts from an empty list.
                                        backupViewModel.resetContactList()
                                        sharedContactViewModel.selectContactBackup(null)
                                    }
                                    // Places the delete button at the end edge, above the backup's
                                    // contacts.
                                    Column {
                                        // Deleting the backup clears the selection, which drops
                                        // back to the backup list on the next recomposition.
                                        BackupDeleteButton(
                                            backupId = openBackup!!.id!!,
                                            onDeleted = { sharedContactViewModel.selectContactBackup(null) },
                                            backupViewModel = backupViewModel,
                                            modifier = Modifier.align(Alignment.End),
                                        )
                                        // A restore is tracked as all contacts when contactState
                                        // is IDLE and as a selection otherwise. The contacts state
                                        // is then reset once the restore has been started.
                                        BackupContactListScreen(
                                            showListToTop = showListToTop,
                                            backup = openBackup,
                                            onContactClick = { contact ->
                                                sharedContactViewModel.selectContact(contact)
                                                navHostController.navigateTo(NavScreen.ContactDetails)
                                            },
                                            onRestoreContacts = { contacts ->
                                                trackerViewModel.trackEvent(if (contactState == BackupViewModel.ContactState.IDLE) EventType.SNAPSHOT_RESTORE_ALL else EventType.SNAPSHOT_RESTORE_SELECTED)
                                                backupViewModel.restoreContacts(openBackup!!.id!!, contacts)
                                                backupViewModel.resetContactsState()
                                            },
                                            contactState = contactState,
                                            backupViewModel = backupViewModel,
                                        )
                                    }
                                }
                                // Back from the backup list returns to the device contacts of the
                                // tab.
                                showBackups -> {
                                    BackHandler { showBackups = false }
                                    // Picking a backup clears the previous contact list and
                                    // selects the new one, so the first branch matches on the next
                                    // recomposition.
                                    BackupListScreen(
                                        onBackupClick = { backup ->
                                            backupViewModel.resetContactList()
                                            sharedContactViewModel.selectContactBackup(backup)
                                        },
                                        backupViewModel = backupViewModel,
                                    )
                                }
                                else -> ContactListScreen(
                                    listState = listState,
                                    syncPermissionsState = syncPermissionsState,
                                    mergeNeeded = mergeNeeded,
                                    onSyncClick = startSync,
                                    onMergeClick = { navHostController.navigateTo(NavScreen.Merge) },
                                    onScanBusinessCard = {
                                        trackerViewModel.trackEvent(EventType.VELSAVIA_CAMERA_STARTED)
                                        navHostController.navigateTo(NavScreen.VelsaViaCamera)
                                    },
                                    // A finished sync can change what the merge card shows.
                                    onSyncComplete = { isSuccess ->
                                        if (isSuccess) mergeViewModel.checkMergeState()
                                    },
                                    onShowBackups = {
                                        sharedContactViewModel.selectContactBackup(null)
                                        showBackups = true
                                    },
                                    onContactClick = { contact ->
                                        sharedContactViewModel.selectContactBackup(null)
                                        sharedContactViewModel.selectContact(contact)
                                        navHostController.navigateTo(NavScreen.ContactDetails)
                                    },
                                    contactViewModel = contactViewModel,
                                    syncViewModel = syncViewModel,
                                )
                            }
                        }
                    }

                    // The contact's details show the selection of the shared view model, so they
                    // take no deep link.
                    composable(route = NavScreen.ContactDetails.route) {
                        // The restore takes its source from the backup selected in the shared view
                        // model. That selection is set only when the details were opened from a
                        // backup's contacts, because the device list and the Lookup tab clear it.
                        RouteScreen(navScreen = NavScreen.ContactDetails, onBack = navigateBack) { _ ->
                            BackupContactDetailsScreen(
                                onRestoreContact = { contact ->
                                    trackerViewModel.trackEvent(EventType.SNAPSHOT_RESTORE_CONTACT)
                                    backupViewModel.restoreContacts(
                                        sharedContactViewModel.selectedContactBackup.value?.id.orEmpty(),
                                        listOf(contact)
                                    )
                                },
                                sharedContactViewModel = sharedContactViewModel,
                            )
                        }
                    }

                    // Scan a business card: the camera reads the card's text, the edit steps pick
                    // its properties and the details save them as a contact.
                    composable(
                        route = NavScreen.VelsaViaCamera.route,
                        deepLinks = NavScreen.VelsaViaCamera.deepLinks()
                    ) {
                        // Scoped to the camera's entry, so it is dropped when the details pop the
                        // camera. The scan itself is handed on through the shared view model.
                        val velsaViaCameraViewModel = hiltViewModel<VelsaViaCameraViewModel>()
                        // Closing the permission prompt leaves the camera the same way back does.
                        RouteScreen(navScreen = NavScreen.VelsaViaCamera, onBack = navigateBack) { _ ->
                            VelsaViaCameraScreen(
                                onPermissionsDismiss = navigateBack,
                                onGalleryClick = {
                                    trackerViewModel.trackEvent(EventType.VELSAVIA_CAMERA_OPEN_ALBUM_PRESSED)
                                },
                                onGalleryPick = {
                                    trackerViewModel.trackEvent(EventType.VELSAVIA_CAMERA_ALBUM_IMAGE_PICKED)
                                },
                                onGalleryCancel = {
                                    trackerViewModel.trackEvent(EventType.VELSAVIA_CAMERA_ALBUM_CANCELLED)
                                },
                                onSnapClick = {
                                    trackerViewModel.trackEvent(EventType.VELSAVIA_CAMERA_TAKE_PHOTO_PRESSED)
                                },
                                onResultSuccess = { navHostController.navigateTo(NavScreen.VelsaViaEdit) },
                                onResultError = { message ->
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                                },
                                onCameraError = { trackerViewModel.trackEvent(EventType.VELSAVIA_CAMERA_ERROR) },
                                velsaViaCameraViewModel = velsaViaCameraViewModel,
                                sharedVelsaViaViewModel = sharedVelsaViaViewModel,
                            )
                        }
                    }

                    // The edit steps and the details show the scan of the shared view model, so
                    // they take no deep link. The details replace the camera and the edit steps,
                    // whose last step would hand the details on again.
                    composable(route = NavScreen.VelsaViaEdit.route) {
                        // Scoped to the edit entry, and dropped with it when the details replace
                        // the edit steps.
                        val velsaViaEditViewModel = hiltViewModel<VelsaViaEditViewModel>()
                        // Example: after onDone, the stack ContactList, VelsaViaCamera,
                        // VelsaViaEdit becomes ContactList, VelsaViaDetails, so back from the
                        // details returns to the contact tab. Retry and no result both pop back to
                        // the camera.
                        RouteScreen(navScreen = NavScreen.VelsaViaEdit, onBack = navigateBack) { _ ->
                            VelsaViaEditScreen(
                                onRetry = navigateBack,
                                onDone = {
                                    navHostController.navigateTo(
                                        NavScreen.VelsaViaDetails,
                                        popUpToScreen = NavScreen.VelsaViaCamera
                                    )
                                },
                                onNoResult = navigateBack,
                                velsaViaEditViewModel = velsaViaEditViewModel,
                                sharedVelsaViaViewModel = sharedVelsaViaViewModel,
                            )
                        }
                    }

                    // Opened from the contact list's merge card or by deep link.
                    composable(
                        route = NavScreen.Merge.route,
                        deepLinks = NavScreen.Merge.deepLinks()
                    ) {
                        // Both endings leave with navigateDone. It pops back to the screen that
                        // opened the merge, or opens Main when the merge is the only entry.
                        RouteScreen(navScreen = NavScreen.Merge, onBack = navigateBack) { _ ->
                            MergeScreen(
                                // The completion with changes offers to sync now.
                                onCompleteWithChanges = {
                                    startSync()
                                    navigateDone()
                                },
                                onCompleteWithoutChanges = navigateDone,
                                mergeViewModel = mergeViewModel,
                                settingsViewModel = settingsViewModel,
                            )
                        }
                    }

                    // Reached only by replacing the camera and the edit steps, so back leaves the
                    // scan flow in one step.
                    composable(route = NavScreen.VelsaViaDetails.route) {
                        RouteScreen(navScreen = NavScreen.VelsaViaDetails, onBack = navigateBack) { _ ->
                            // The code has no events for directions, call and email of a scan.
                            VelsaViaDetailsScreen(
                                onNavigateClick = {},
                                onCallSMSClick = {},
                                onEmailClick = {},
                                onSaveContact = {
                                    trackerViewModel.trackEvent(EventType.VELSAVIA_RESULT_SAVE_PRESSED)
                                },
                                onSaveContactSuccess = {
                                    trackerViewModel.trackEvent(EventType.VELSAVIA_RESULT_CONTACT_SAVED)
                                },
                                model = sharedVelsaViaViewModel,
                            )
                        }
                    }

                    // A tab, opened from the main screen's promo card, the drawer or the bottom
                    // bar, and always as the only entry of the back stack.
                    composable(
                        route = NavScreen.CountryList.route,
                        deepLinks = NavScreen.CountryList.deepLinks()
                    ) {
                        // The list state and scroll flag of RouteGroupScreen reach
                        // CountryListScreen as listState and hasScrolled.
                        RouteGroupScreen(
                            navScreen = NavScreen.CountryList,
                            hasShownSubscription = hasShownSubscription,
                            onSettingsClick = openSettings,
                            onProfileClick = openProfile,
                        ) { listState, hasScrolled ->
                            CountryListScreen(
                                listState = listState,
                                hasScrolled = hasScrolled,
                                onSubscribe = subscribe,
                                onCountryClick = { country ->
                                    // The view model keeps one background image; another country
                                    // needs its own.
                                    countryViewModel.resetCountryImage()
                                    sharedCountryViewModel.selectCountry(country)
                                    navHostController.navigateTo(NavScreen.Country)
                                },
                                checkPremiumViewModel = checkPremiumViewModel,
                                countryViewModel = countryViewModel,
                            )
                        }
                    }

                    // endregion

                    // region === Screens of the tab groups ===

                    composable(
                        route = NavScreen.NewsList.route,
                        deepLinks = NavScreen.NewsList.deepLinks()
                    ) {
                        // An article click pushes News over the list, so back returns to the list.
                        RouteScreen(navScreen = NavScreen.NewsList, onBack = navigateBack) { _ ->
                            NewsListScreen(
                                showHeader = false,
                                onNewsClick = { navHostController.navigateTo(NavScreen.News) },
                                newsViewModel = newsViewModel,
                            )
                        }
                    }

                    // The country and its contact show the selection of the shared view model, so
                    // they take no deep link.
                    composable(route = NavScreen.Country.route) {
                        // Read at the destination level, so a new selection recomposes the screen
                        // with the chosen country. It is null until a country has been selected.
                        val country by sharedCountryViewModel.selectedCountry.observeAsState()
                        RouteScreen(navScreen = NavScreen.Country, onBack = navigateBack) { _ ->
                            CountryScreen(
                                country = country,
                                onContactClick = { _, _ ->
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_CONTACT_CLICKED)
                                    navHostController.navigateTo(NavScreen.CountryContact)
                                },
                                onTriviaClick = { trackerViewModel.trackEvent(EventType.TRAVEL_INFO_TRIVIA_CLICKED) },
                                onFaqEngaged = { trackerViewModel.trackEvent(EventType.TRAVEL_INFO_FAQ_ENGAGED) },
                                onCurrencyEngaged = {
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_CURRENCY_ENGAGED)
                                },
                                onTriviaEngaged = { trackerViewModel.trackEvent(EventType.TRAVEL_INFO_TRIVIA_ENGAGED) },
                                countryViewModel = countryViewModel,
                                sharedCountryViewModel = sharedCountryViewModel,
                            )
                        }
                    }

                    // Opened from the main screen, from the news list or by deep link, always with
                    // no argument.
                    composable(
                        route = NavScreen.News.route,
                        deepLinks = NavScreen.News.deepLinks()
                    ) {
                        // Gets the shared news and settings instances, so it shows what the list
                        // or the main screen picked.
                        RouteScreen(navScreen = NavScreen.News, onBack = navigateBack) { _ ->
                            NewsDetailsScreen(newsViewModel = newsViewModel, settingsViewModel = settingsViewModel)
                        }
                    }

                    // Opened from the main screen's promo.
                    composable(
                        route = NavScreen.SeHvemPromo.route,
                        deepLinks = NavScreen.SeHvemPromo.deepLinks()
                    ) {
                        // Its content comes from lambda_2 of the singletons object. This
                        // destination adds only the route's bar and back handling.
                        RouteScreen(
                            navScreen = NavScreen.SeHvemPromo,
                            onBack = navigateBack,
                            content = `ComposableSingletons$TelenorAppKt`.lambda_2
                        )
                    }

                    // Pushed by the country screen's contact click, whose two values go unused.
                    composable(route = NavScreen.CountryContact.route) {
                        // Observed here in the same way as on the country screen, so both follow
                        // one selection.
                        val country by sharedCountryViewModel.selectedCountry.observeAsState()
                        RouteScreen(navScreen = NavScreen.CountryContact, onBack = navigateBack) { _ ->
                            CountryContactScreen(
                                country = country,
                                onNavigateClick = { _, _ ->
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_CONTACT_DIRECTIONS_CLICKED)
                                },
                                onCallSMSClick = { _, _ ->
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_CONTACT_CALL_SMS_CLICKED)
                                },
                                onEmailClick = { _, _ ->
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_CONTACT_EMAIL_CLICKED)
                                },
                                onWebPageClick = { _, _ ->
                                    trackerViewModel.trackEvent(EventType.TRAVEL_INFO_CONTACT_WEBPAGE_CLICKED)
                                },
                                countryViewModel = countryViewModel,
                                sharedCountryViewModel = sharedCountryViewModel,
                            )
                        }
                    }

                    // Pushed from both the history and the search results of the Lookup tab, which
                    // gets the same sharedLookupViewModel.
                    composable(
                        route = NavScreen.LookupDetails.route,
                        deepLinks = NavScreen.LookupDetails.deepLinks()
                    ) {
                        // Saving a contact here reports to lookupViewModel, just as the Lookup tab
                        // does.
                        RouteScreen(navScreen = NavScreen.LookupDetails, onBack = navigateBack) { _ ->
                            LookupDetailsScreen(
                                onNavigateClick = {
                                    trackerViewModel.trackEvent(EventType.LOOKUP_DETAILS_DIRECTIONS_CLICKED)
                                },
                                onCallSMSClick = {
                                    trackerViewModel.trackEvent(EventType.LOOKUP_DETAILS_CALL_SMS_CLICKED)
                                },
                                onEmailClick = { trackerViewModel.trackEvent(EventType.LOOKUP_DETAILS_EMAIL_CLICKED) },
                                onSaveContactSuccess = { lookup -> lookupViewModel.onSaveContactSuccess(lookup) },
                                lookupViewModel = lookupViewModel,
                                sharedLookupViewModel = sharedLookupViewModel,
                            )
                        }
                    }

                    // endregion

                    // region === Screens outside the tab groups ===

                    composable(
                        route = NavScreen.LookupTroubleshoot.route,
                        deepLinks = NavScreen.LookupTroubleshoot.deepLinks()
                    ) {
                        // Opened from the settings' troubleshooting item. Its content comes from
                        // lambda_1 of the singletons object.
                        RouteScreen(
                            navScreen = NavScreen.LookupTroubleshoot,
                            onBack = navigateBack,
                            content = `ComposableSingletons$TelenorAppKt`.lambda_1
                        )
                    }

                    composable(
                        route = NavScreen.SubscriptionDeactivation.route,
                        deepLinks = NavScreen.SubscriptionDeactivation.deepLinks()
                    ) {
                        // The flag decides which of the two cancel events is tracked.
                        RouteScreen(navScreen = NavScreen.SubscriptionDeactivation, onBack = navigateBack) { _ ->
                            SubscriptionDeactivationScreen(
                                onSubscriptionClick = { numberLookupTelenor ->
                                    trackerViewModel.trackEvent(
                                        if (numberLookupTelenor) {
                                            EventType.SETTINGS_CANCEL_TELENOR_LINK_PRESSED
                                        } else {
                                            EventType.SETTINGS_CANCEL_IAP_LINK_PRESSED
                                        }
                                    )
                                },
                                remoteConfigViewModel = remoteConfigViewModel,
                                settingsViewModel = settingsViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.ThirdParty.route,
                        deepLinks = NavScreen.ThirdParty.deepLinks()
                    ) {
                        // Opened from About. Its content comes from lambda_3 of the singletons
                        // object.
                        RouteScreen(
                            navScreen = NavScreen.ThirdParty,
                            onBack = navigateBack,
                            content = `ComposableSingletons$TelenorAppKt`.lambda_3
                        )
                    }

                    composable(
                        route = NavScreen.Profile.route,
                        deepLinks = NavScreen.Profile.deepLinks()
                    ) {
                        // Pushed from the tab top bars. Each action tracks its event and then
                        // pushes its screen over the profile.
                        RouteScreen(navScreen = NavScreen.Profile, onBack = navigateBack) { _ ->
                            ProfileScreen(
                                onTellAFriendClick = {
                                    trackerViewModel.trackEvent(EventType.PROFILE_TELL_A_FRIEND_PRESSED)
                                    navHostController.navigateTo(NavScreen.TellFriend)
                                },
                                onLogoutClick = {
                                    trackerViewModel.trackEvent(EventType.PROFILE_LOGOUT_PRESSED)
                                    navHostController.navigateTo(NavScreen.Logout)
                                },
                                onDeleteAccountClick = {
                                    trackerViewModel.trackEvent(EventType.PROFILE_DELETE_ACCOUNT_PRESSED)
                                    navHostController.navigateTo(NavScreen.DeleteAccount)
                                },
                                remoteConfigViewModel = remoteConfigViewModel,
                                settingsViewModel = settingsViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.Logout.route,
                        deepLinks = NavScreen.Logout.deepLinks()
                    ) {
                        // Cancel pops back to the profile. A confirmed logout only marks itself as
                        // manual and calls logout. The move to Login follows if isLoggedIn turns
                        // false, through startDestination.
                        RouteScreen(navScreen = NavScreen.Logout, onBack = navigateBack) { _ ->
                            LogoutScreen(
                                onCancelClick = {
                                    trackerViewModel.trackEvent(EventType.LOGOUT_CANCEL)
                                    navigateBack()
                                },
                                onLogout = {
                                    trackerViewModel.trackEvent(EventType.LOGOUT_PERFORM)
                                    logout()
                                },
                            )
                        }
                    }

                    // The web flow of the deletion ends in a logout.
                    composable(
                        route = NavScreen.DeleteAccount.route,
                        deepLinks = NavScreen.DeleteAccount.deepLinks()
                    ) {
                        // The value passed to the screen's logout callback goes unused. Both ways
                        // out track their own event first.
                        RouteScreen(navScreen = NavScreen.DeleteAccount, onBack = navigateBack) { _ ->
                            DeleteAccountScreen(
                                onCancelClick = {
                                    trackerViewModel.trackEvent(EventType.DELETE_ACCOUNT_CANCEL)
                                    navigateBack()
                                },
                                onLogout = { _ ->
                                    trackerViewModel.trackEvent(EventType.DELETE_ACCOUNT_PERFORM)
                                    logout()
                                },
                                settingsViewModel = settingsViewModel,
                                userViewModel = userViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.TellFriend.route,
                        deepLinks = NavScreen.TellFriend.deepLinks()
                    ) {
                        // The copy callback's message is shown as a long toast after its event is
                        // tracked.
                        RouteScreen(navScreen = NavScreen.TellFriend, onBack = navigateBack) { _ ->
                            TellFriendScreen(
                                onShareClick = { trackerViewModel.trackEvent(EventType.TELL_A_FRIEND_SHARE) },
                                onCopyClick = { message ->
                                    trackerViewModel.trackEvent(EventType.TELL_A_FRIEND_COPY)
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                                },
                                remoteConfigViewModel = remoteConfigViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.About.route,
                        deepLinks = NavScreen.About.deepLinks()
                    ) {
                        // Tracks terms views and wizard pages as the login screen does, with each
                        // page sent along with its trackingKey.
                        RouteScreen(navScreen = NavScreen.About, onBack = navigateBack) { _ ->
                            AboutScreen(
                                onTermsClick = { trackerViewModel.trackEvent(EventType.TERMS_OF_SERVICE_VIEWED) },
                                onThirdPartyClick = { navHostController.navigateTo(NavScreen.ThirdParty) },
                                onWizardPageChange = { wizardInfo ->
                                    trackerViewModel.trackEvent(EventType.WIZARD_PAGE_SHOWN, wizardInfo.trackingKey)
                                },
                                remoteConfigViewModel = remoteConfigViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.Reservation.route,
                        deepLinks = NavScreen.Reservation.deepLinks()
                    ) {
                        RouteScreen(navScreen = NavScreen.Reservation, onBack = navigateBack) { _ ->
                            ReservationScreen(
                                onClick = { trackerViewModel.trackEvent(EventType.RESERVATION_LINK_PRESSED) },
                                remoteConfigViewModel = remoteConfigViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.LookupActivation.route,
                        deepLinks = NavScreen.LookupActivation.deepLinks()
                    ) {
                        // Pushed from the main screen and from settings. onAllSettingsOk tracks
                        // the activation only when wasActivatePressed is true.
                        RouteScreen(navScreen = NavScreen.LookupActivation, onBack = navigateBack) { _ ->
                            LookupActivationScreen(
                                onSubscribe = subscribe,
                                onClose = navigateBack,
                                onActivatePressed = { trackerViewModel.trackEvent(EventType.LOOKUP_PERMISSIONS_CONTINUE) },
                                onAllSettingsOk = { wasActivatePressed ->
                                    if (wasActivatePressed) trackerViewModel.trackEvent(EventType.LOOKUP_PERMISSIONS_ACTIVATED)
                                },
                                settingsViewModel = settingsViewModel,
                                subscriptionViewModel = subscriptionViewModel,
                                userViewModel = userViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.BackgroundActivity.route,
                        deepLinks = NavScreen.BackgroundActivity.deepLinks()
                    ) {
                        // Done always pops back. The activated event is tracked only when the
                        // system settings were opened.
                        RouteScreen(navScreen = NavScreen.BackgroundActivity, onBack = navigateBack) { _ ->
                            BackgroundActivityScreen(
                                onDone = { wasSettingsOpened ->
                                    if (wasSettingsOpened) trackerViewModel.trackEvent(EventType.BACKGROUND_PERMISSIONS_ACTIVATED)
                                    navigateBack()
                                },
                                onActivateClick = { trackerViewModel.trackEvent(EventType.BACKGROUND_PERMISSIONS_CONTINUE) },
                                userViewModel = userViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.Hibernation.route,
                        deepLinks = NavScreen.Hibernation.deepLinks()
                    ) {
                        // Done pops back without tracking an event.
                        RouteScreen(navScreen = NavScreen.Hibernation, onBack = navigateBack) { _ ->
                            HibernationScreen(
                                onDone = navigateBack,
                                settingsViewModel = settingsViewModel,
                                userViewModel = userViewModel,
                            )
                        }
                    }

                    composable(
                        route = NavScreen.Settings.route,
                        deepLinks = NavScreen.Settings.deepLinks()
                    ) {
                        // Settings pushes each of its sub-screens over itself, so back from any of
                        // them returns here. The privacy and account management items only track
                        // an event.
                        RouteScreen(navScreen = NavScreen.Settings, onBack = navigateBack) { _ ->
                            SettingsScreen(
                                onLookupEnableClick = {
                                    trackerViewModel.trackEvent(EventType.SETTINGS_SHOW_WHO_IS_CALLING_PRESSED)
                                    navHostController.navigateTo(NavScreen.LookupActivation)
                                },
                                onTroubleClick = {
                                    trackerViewModel.trackEvent(EventType.SETTINGS_CALLERID_TROUBLESHOOTING_PRESSED)
                                    navHostController.navigateTo(NavScreen.LookupTroubleshoot)
                                },
                                onAboutClick = {
                                    trackerViewModel.trackEvent(EventType.SETTINGS_ABOUT_PRESSED)
                                    navHostController.navigateTo(NavScreen.About)
                                },
                                onBackgroundActiveClick = {
                                    trackerViewModel.trackEvent(EventType.SETTINGS_BACKGROUND_ACTIVITY_PRESSED)
                                    navHostController.navigateTo(NavScreen.BackgroundActivity)
                                },
                                onHibernationClick = { navHostController.navigateTo(NavScreen.Hibernation) },
                                onPrivacyClick = { trackerViewModel.trackEvent(EventType.SETTINGS_PRIVACY_PRESSED) },
                                onReservationClick = {
                                    trackerViewModel.trackEvent(EventType.SETTINGS_RESERVATION_PRESSED)
                                    navHostController.navigateTo(NavScreen.Reservation)
                                },
                                onSubscriptionClick = {
                                    trackerViewModel.trackEvent(EventType.SETTINGS_CANCEL_SUBSCRIPTION_PRESSED)
                                    navHostController.navigateTo(NavScreen.SubscriptionDeactivation)
                                },
                                onManageTelenorIdClick = {
                                    trackerViewModel.trackEvent(EventType.SETTINGS_MANAGE_TELENORID_PRESSED)
                                },
                                remoteConfigViewModel = remoteConfigViewModel,
                                settingsViewModel = settingsViewModel,
                            )
                        }
                    }

                    // endregion

                    // region === Sign-in and subscription flow ===

                    // Back on the sign-in leaves the app rather than returning to a signed-in
                    // screen. It takes no deep link.
                    composable(route = NavScreen.Login.route) {
                        // Back leaves the app through onExitApp instead of navigateBack. Even with
                        // an entry below the sign-in, back never returns to it.
                        RouteScreen(navScreen = NavScreen.Login, onBack = onExitApp) { _ ->
                            LoginScreen(
                                onLogin = login,
                                onTermsAccepted = {
                                    trackerViewModel.trackEvent(EventType.TERMS_OF_SERVICE_ACCEPTED)
                                },
                                onTermsDecline = {
                                    trackerViewModel.trackEvent(EventType.TERMS_OF_SERVICE_DECLINED)
                                },
                                onTelenorIdClick = {
                                    trackerViewModel.trackEvent(EventType.TELENORID_ABOUT_VIEWED)
                                },
                                onTermsClick = { trackerViewModel.trackEvent(EventType.TERMS_OF_SERVICE_VIEWED) },
                                onWizardPageChange = { wizardInfo ->
                                    trackerViewModel.trackEvent(EventType.WIZARD_PAGE_SHOWN, wizardInfo.trackingKey)
                                },
                                remoteConfigViewModel = remoteConfigViewModel,
                                settingsViewModel = settingsViewModel,
                            )
                        }
                    }

                    // The subscription flow has no back button; system back pops it. When it is
                    // done the subscription counts as shown, which lets the main screen and the
                    // tab top bars show.
                    composable(
                        route = NavScreen.Subscription.route,
                        deepLinks = NavScreen.Subscription.deepLinks()
                    ) {
                        // onDone resets the premium check and sets the shown flag before it
                        // leaves, so the screen it returns to reads both anew.
                        RouteScreen(navScreen = NavScreen.Subscription) { _ ->
                            SubscriptionScreen(
                                onDone = {
                                    // The flow may have changed the subscription, and the premium
                                    // check of a start before the sign-in found none.
                                    checkPremiumViewModel.reset()
                                    settingsViewModel.setHasShownSubscriptionFeature()
                                    navigateDone()
                                },
                                onSubscriptionInfo = { navHostController.navigateTo(NavScreen.SubscriptionInfo) },
                                subscriptionViewModel = subscriptionViewModel,
                            )
                        }
                    }

                    // Follows the subscription state of the flow that opened it, so it takes no
                    // deep link. Closing it dismisses the offer.
                    composable(route = NavScreen.SubscriptionInfo.route) {
                        // Scoped to this entry, so it is created new on each visit and dropped on
                        // leaving.
                        val subscriptionInfoViewModel = hiltViewModel<SubscriptionInfoViewModel>()
                        // Back and completion both leave with navigateDone, but only back first
                        // marks the info as dismissed.
                        RouteScreen(
                            navScreen = NavScreen.SubscriptionInfo,
                            onBack = {
                                subscriptionViewModel.setSubscriptionInfoDismissed()
                                navigateDone()
                            },
                        ) { _ ->
                            SubscriptionInfoScreen(
                                onComplete = navigateDone,
                                onPromoShown = { trackerViewModel.trackEvent(EventType.PREMIUM_PROMO_SHOWN) },
                                onPromoContinue = {
                                    trackerViewModel.trackEvent(EventType.PREMIUM_PROMO_WITHDRAWAL_CONTINUE)
                                },
                                onPromoActivate = { trackerViewModel.trackEvent(EventType.PREMIUM_PROMO_CONTINUE) },
                                settingsViewModel = settingsViewModel,
                                subscriptionViewModel = subscriptionViewModel,
                                userViewModel = userViewModel,
                                subscriptionInfoViewModel = subscriptionInfoViewModel,
                                remoteConfigViewModel = remoteConfigViewModel,
                            )
                        }
                    }

                    // endregion
                }
            }
        }
        // Over the app's screens until the view model completes.
        AppHibernationDialog(showStartupPrompts, startupPermissionsViewModel) { showStartupPrompts = false }
    }
}

/**
 * The deep link `sehvem://app/<route>` of DeepLinkUtils. Query parameters after the route are
 * allowed and ignored.
 */
private fun NavScreen.deepLinks(): List<NavDeepLink> =
    listOf(navDeepLink { uriPattern = DeepLinkUtils.DEEP_LINK_APP + route })

/**
 * Pushes [navScreen], or does nothing when it is already on top. A route without a destination,
 * because its screen is missing, is ignored rather than making navigate throw. With [popUpToScreen]
 * the entries down to and including that route are removed first.
 */
private fun NavHostController.navigateTo(navScreen: NavScreen, popUpToScreen: NavScreen? = null) {
    // Example: when no composable(...) above registers a NavScreen's route, findNode returns null
    // and the call ends here without navigating.
    if (graph.findNode(navScreen.route) == null) return
    // Example: with the stack Main, Settings, navigating to Settings again keeps a single Settings
    // on top, while navigating to About gives Main, Settings, About.
    navigate(route = navScreen.route) {
        // Applied before the push, so with popUpToScreen set the new screen takes the place of the
        // popped route and of every entry above it.
        popUpToScreen?.let { popUpTo(route = it.route) { inclusive = true } }
        launchSingleTop = true
    }
}

/**
 * Opens a tab as MainActivity.navigate does: nothing if the route is already current, otherwise the
 * back stack is cleared so the tab becomes its only entry. The graph itself is popped, since the
 * start destination may already be gone from the back stack.
 */
private fun NavHostController.navigateToRouteGroup(navScreen: NavScreen) {
    // The same guard as in navigateTo, for a route with no destination.
    if (graph.findNode(navScreen.route) == null) return
    // Compared with the current entry only. Reopening the tab already on top keeps its state,
    // while a tab that lies under another screen is opened anew.
    if (navScreen.route == currentBackStackEntry?.destination?.route) return
    navigate(route = navScreen.route) {
        // Popping the graph's id inclusively removes every entry. Example: with Main, Country,
        // CountryContact, opening Lookup leaves only Lookup.
        popUpTo(graph.id) { inclusive = true }
        launchSingleTop = true
    }
}

/**
 * Pops the current entry, or calls [orElse] when it is the only one, since popping it would leave
 * the NavHost empty.
 */
private fun NavHostController.navigateBack(orElse: () -> Unit) {
    // Example: the stack Main, Settings pops back to Main. A stack of only Main, as after opening
    // a tab, calls orElse instead.
    if (previousBackStackEntry != null) popBackStack() else orElse()
}

/**
 * A null route, or one that is not a NavScreen, never slides.
 */
private val NavBackStackEntry.useScreenTransition: Boolean
    get() = NavScreen.fromRoute(destination.route)?.useScreenTransition ?: false

/**
 * A pushed screen slides in [from] one side, and a screen uncovered by a pop slides back in. Which
 * screen's [NavScreen.useScreenTransition] counts is given by [entry]: the pushed one on navigate,
 * the popped one on pop.
 */
private fun screenEnterTransition(
    entry: NavBackStackEntry,
    from: Direction,
): EnterTransition =
    if (entry.useScreenTransition) {
        // Example: on a push from a screen without the flag to one with it, the pushed entry
        // decides both halves. The new screen slides in from the right and the old one slides out
        // to the left, each offset by the full width times the side's offset.
        slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth * from.offset })
    } else {
        // Without the flag the screen appears at once, with no slide.
        EnterTransition.None
    }

/**
 * The exit half of screenEnterTransition. The NavHost hands both the same entry, so on a push or a
 * pop either both screens slide together or neither does.
 */
private fun screenExitTransition(
    entry: NavBackStackEntry,
    to: Direction,
): ExitTransition =
    if (entry.useScreenTransition) {
        // The screen ends the full width times the side's offset away, which matches the offset
        // the entering screen starts from on the opposite side.
        slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth * to.offset })
    } else {
        ExitTransition.None
    }
