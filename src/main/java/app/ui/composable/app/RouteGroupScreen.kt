/*
 * Renders a route group screen with a Material3 Scaffold whose top app bar appears only once
 * hasShownSubscription is true, and runs it inside LifecycleAware with the start, resume and pause
 * callbacks. One list state is created here and shared: it is passed to content and also watched,
 * together with the top bar's scroll behaviour, to work out hasScrolled. That flag goes to both
 * the bar title and content.
 */
package app.ui.composable.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles

import no.telenor.sync.R

/**
 * Scaffold for a route group screen with a top app bar for the given [NavScreen].
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun RouteGroupScreen(
    navScreen: NavScreen,
    hasShownSubscription: Boolean,
    modifier: Modifier = Modifier,
    onStart: (() -> Unit)? = null,
    onResume: (() -> Unit) = {},
    onPause: (() -> Unit) = {},
    onSettingsClick: () -> Unit,
    onProfileClick: () -> Unit,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    content: @Composable (LazyListState, Boolean) -> Unit,
) {
    LifecycleAware(onStart = onStart, onResume = onResume, onPause = onPause) {
        // The content must attach this state to its scrolling list. Otherwise canScrollBackward
        // never changes and hasScrolled cannot react to list scrolling.
        val listState = rememberLazyListState()

        // System bar sizes are read here as Dp. The status bar height goes into the top bar's
        // insets, and the navigation bar height is added to the content's bottom inset.
        val statusBarPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        val navigationBarPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

        // Example: with 16dp page spacing and a 24dp status bar, the bar's content starts 24dp
        // down and 16dp in from each side. A zero bottom inset keeps the bar flush against the
        // content.
        val windowInsets =
            WindowInsets(
                left = dimensions.spacingPageHorizontal,
                top = statusBarPadding,
                right = dimensions.spacingPageHorizontal,
                bottom = 0.dp,
            )

        // A pinned bar never collapses; its state only reports how much content sits under it
        // through overlappedFraction.
        val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

        // Kept with rememberSaveable so the flag survives configuration changes; it starts false.
        var hasScrolled by rememberSaveable { mutableStateOf(false) }

        LaunchedEffect(listState) {
            // Becomes true once the list has moved past its first position and false again back at
            // the top.
            snapshotFlow { listState.canScrollBackward }.collect { hasScrolled = it }
        }
        LaunchedEffect(scrollBehavior) {
            // Both effects write the same flag, so whichever emits last wins. For example, an
            // overlappedFraction of 0.3 sets it true.
            snapshotFlow { scrollBehavior.state.overlappedFraction }.collect { hasScrolled = it > 0f }
        }

        Scaffold(
            modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                // Only display top app bar after we have shown the subscription to the user
                if (hasShownSubscription) {
                    SurfacedTopAppBar(
                        title = { RouteGroupTitle(navScreen, hasScrolled, styles) },
                        navigationIcon = {
                            Image(
                                painter = painterResource(R.drawable.person),
                                contentDescription = null,
                                modifier = Modifier.clickable(onProfileClick),
                            )
                        },
                        actions = {
                            Image(
                                painter = painterResource(R.drawable.settings),
                                contentDescription = null,
                                modifier = Modifier.clickable(onSettingsClick),
                            )
                        },
                        windowInsets = windowInsets,
                        scrollBehavior = scrollBehavior,
                    )
                }
            },
            contentWindowInsets = WindowInsets(bottom = dimensions.bottomBarHeight + navigationBarPadding),
        ) { innerPadding: PaddingValues ->
            Column(
                modifier =
                    Modifier
                        .padding(innerPadding)
                        .consumeWindowInsets(innerPadding),
            ) {
                // Inner padding already includes the contentWindowInsets bottom value, for example
                // a 56dp bar plus a 48dp navigation bar giving 104dp. Consuming it stops nested
                // inset modifiers from adding it twice.
                content(listState, hasScrolled)
            }
        }
    }
}
