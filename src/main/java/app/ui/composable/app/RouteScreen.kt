/*
 * Wraps a screen's content in a Material 3 Scaffold whose top bar, insets and back button are
 * chosen from the flags of a NavScreen. One pinned scroll behaviour is shared by the top bar, the
 * Scaffold's nested scroll and the content. Its overlap fraction decides whether an expandable top
 * bar is drawn over the page. Three previews render the wrapper for three different screens.
 */
package app.ui.composable.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import app.ui.composable.Expandable
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme

/**
 * The default navigation icon is inverted only when the screen does not use the scroll top bar.
 * Its click lambda is remembered per onBack, so a null onBack gives a button that does nothing.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun RouteScreen(
    navScreen: NavScreen,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    onResume: () -> Unit = {},
    onPause: () -> Unit = {},
    title: String? = null,
    navigationIcon: (@Composable () -> Unit)? = {
        LeftNavigationButton(
            navScreen.useNavigation,
            navScreen.useCloseAsBack,
            onBackClick = remember(onBack) { { onBack?.invoke() } },
            inverted = !navScreen.useScrollTopBar
        )
    },
    actions: @Composable RowScope.() -> Unit = {},
    dimensions: Dimensions = LocalDimensions.current,
    content: @Composable (withSafePadding: Boolean) -> Unit
) {
    // Everything is composed inside LifecycleAware, which receives the back, resume and pause
    // callbacks unchanged.
    LifecycleAware(onBack = onBack, onResume = onResume, onPause = onPause) {

        val top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        val bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        // Page spacing is applied on the left and right, and the status bar height on top. No
        // bottom inset is set here because the bottom is handled through the Scaffold's
        // contentWindowInsets.
        val windowInsets = WindowInsets(
            left = dimensions.spacingPageHorizontal,
            top = top,
            right = dimensions.spacingPageHorizontal
        )
        val topAppBarScrollBehaviour = TopAppBarDefaults.pinnedScrollBehavior()

        // derivedStateOf recomposes readers only when the boolean flips. For example, an
        // overlapped fraction going from 0 to 0.3 turns it true, while a change from 0.3 to 0.7
        // triggers nothing.
        val alignedToTop by remember { derivedStateOf { topAppBarScrollBehaviour.state.overlappedFraction > 0 } }

        // The nested scroll connection feeds content scrolling into the shared behaviour. The
        // content's bottom inset adds bottomBarHeight only when routeGroup is non-null.
        Scaffold(
            modifier = modifier.nestedScroll(topAppBarScrollBehaviour.nestedScrollConnection),
            topBar = {
                if (navScreen.alignPageTop.not()) {
                    // This branch is reached only when alignPageTop is false; otherwise no top bar
                    // is drawn at all.
                    if (navScreen.useScrollTopBar) {
                        TransparentTopAppBar(
                            navigationIcon = navigationIcon,
                            actions = actions,
                            windowInsets = windowInsets,
                            scrollBehavior = topAppBarScrollBehaviour,
                        )
                    } else {
                        // An explicit title wins; otherwise the scrollTitle resource string is
                        // used, and when both are null the title is empty.
                        SurfacedTopAppBar(
                            title = title ?: navScreen.scrollTitle?.let { stringResource(it) }
                            .orEmpty(),
                            navigationIcon = navigationIcon,
                            actions = actions,
                            windowInsets = windowInsets,
                            scrollBehavior = topAppBarScrollBehaviour,
                        )
                    }
                }
            },
            contentWindowInsets = WindowInsets(
                bottom = bottom + if (navScreen.routeGroup != null) dimensions.bottomBarHeight else 0.dp
            ),
            content = { innerPadding ->
                RouteScreenContent(
                    modifier = modifier,
                    content = content,
                    navScreen = navScreen,
                    navigationIcon = navigationIcon,
                    actions = actions,
                    windowInsets = windowInsets,
                    topAppBarScrollBehaviour = topAppBarScrollBehaviour,
                    alignedToTop = alignedToTop,
                    innerPadding = innerPadding
                )
            }
        )

        // This is composed after the Scaffold, so the bar overlays it, and it appears only while
        // content overlaps the top bar. It builds its own LeftNavigationButton, always inverted,
        // instead of using the navigationIcon parameter.
        if (navScreen.useScrollTopBar) {
            Expandable(visible = alignedToTop) {
                ExpandableTopBarContent(
                    title = title,
                    navigationIcon = {
                        LeftNavigationButton(
                            navScreen.useNavigation,
                            navScreen.useCloseAsBack,
                            onBackClick = remember(onBack) { { onBack?.invoke() } },
                            inverted = true
                        )
                    },
                    actions = actions,
                    navScreen = navScreen,
                    windowInsets = windowInsets,
                )
            }
        }
    }
}

/**
 * This preview shows the news list screen with an empty body.
 */
@PreviewLightDark
@Composable
fun RouteScreenPreview() {
    TelenorAppTheme {
        RouteScreen(
            navScreen = NavScreen.NewsList,
            onBack = {}
        ) {}
    }
}

/**
 * This preview shows the news screen with a single button as content.
 */
@PreviewLightDark
@Composable
fun RouteScreenAlignTopPreview() {
    TelenorAppTheme {
        RouteScreen(
            navScreen = NavScreen.News,
            onBack = {}
        ) {
            Button(onClick = {}) { Text("Confirm") }
        }
    }
}

/**
 * This preview shows the about screen with one action button in the top bar.
 */
@PreviewLightDark
@Composable
fun RouteScreenWithActionsPreview() {
    TelenorAppTheme {
        RouteScreen(
            navScreen = NavScreen.About,
            onBack = {},
            actions = {
                Button(onClick = {}) { Text("Action") }
            }
        ) {}
    }
}
