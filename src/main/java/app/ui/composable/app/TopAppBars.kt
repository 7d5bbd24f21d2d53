package app.ui.composable.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles

/*
 * Every composable lambda in this file captures a value, or is one of the shared empty lambdas of
 * `ComposableSingletons$TopAppBarsKt`. A lambda that captures nothing would make the compose
 * compiler generate a class of that same name.
 */

/**
 * Top bar on the surface colour, with the title drawn as one line of text.
 *
 * A null [navigationIcon] leaves the navigation slot empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SurfacedTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = `ComposableSingletons$TopAppBarsKt`.lambda_3,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    textStyles: TextStyles = LocalTextStyles.current,
) {
    SurfacedTopAppBar(
        title = { TopAppBarTitle(title, textStyles) },
        modifier = modifier,
        navigationIcon = navigationIcon ?: `ComposableSingletons$TopAppBarsKt`.lambda_1,
        actions = actions,
        windowInsets = windowInsets,
        scrollBehavior = scrollBehavior,
    )
}

/**
 * Top bar on the surface colour. It keeps that colour when content scrolls under it, and is
 * [expandedHeight] tall below [windowInsets].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SurfacedTopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = `ComposableSingletons$TopAppBarsKt`.lambda_2,
    actions: @Composable RowScope.() -> Unit = `ComposableSingletons$TopAppBarsKt`.lambda_3,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    expandedHeight: Dp = LocalDimensions.current.topBarHeight,
) {
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        expandedHeight = expandedHeight,
        windowInsets = windowInsets,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
            scrolledContainerColor = containerColor,
            navigationIconContentColor = contentColor,
            titleContentColor = contentColor,
            actionIconContentColor = contentColor,
        ),
        scrollBehavior = scrollBehavior,
    )
}

/**
 * Top bar with no background, so the content below shows through. It has no title unless one is
 * given, and a null [navigationIcon] leaves the navigation slot empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransparentTopAppBar(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit = `ComposableSingletons$TopAppBarsKt`.lambda_4,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = `ComposableSingletons$TopAppBarsKt`.lambda_5,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    expandedHeight: Dp = LocalDimensions.current.topBarHeight,
) {
    SurfacedTopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon ?: `ComposableSingletons$TopAppBarsKt`.lambda_1,
        actions = actions,
        windowInsets = windowInsets,
        scrollBehavior = scrollBehavior,
        containerColor = Color.Transparent,
        contentColor = contentColor,
        expandedHeight = expandedHeight,
    )
}

/**
 * The surfaced bar that RouteScreen slides in over a scroll-top-bar screen once its content has
 * scrolled under the top edge. The title falls back to the screen's scrollTitle, then to empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpandableTopBarContent(
    title: String?,
    navigationIcon: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit,
    navScreen: NavScreen,
    windowInsets: WindowInsets,
    modifier: Modifier = Modifier,
) {
    SurfacedTopAppBar(
        title = title ?: navScreen.scrollTitle?.let { stringResource(it) }.orEmpty(),
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        windowInsets = windowInsets,
    )
}

/**
 * The body of a RouteScreen, inside the Scaffold's [innerPadding].
 *
 * A screen with alignPageTop has no Scaffold top bar, so its content starts at the top edge of
 * the window and keeps its own room for the status bar and the bar height; the navigation button
 * and actions then float over it on a transparent bar. That bar is left out while the expandable
 * bar of a scroll-top-bar screen covers it ([alignedToTop]).
 *
 * [content] is told whether it already sits inside the safe area (below the top bar), which is
 * false exactly for alignPageTop screens.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RouteScreenContent(
    content: @Composable (withSafePadding: Boolean) -> Unit,
    navScreen: NavScreen,
    navigationIcon: (@Composable () -> Unit)?,
    actions: @Composable RowScope.() -> Unit,
    windowInsets: WindowInsets,
    topAppBarScrollBehaviour: TopAppBarScrollBehavior,
    alignedToTop: Boolean,
    innerPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(innerPadding)
            .consumeWindowInsets(innerPadding)
    ) {
        content(navScreen.alignPageTop.not())

        if (navScreen.alignPageTop && !(navScreen.useScrollTopBar && alignedToTop)) {
            TransparentTopAppBar(
                navigationIcon = navigationIcon,
                actions = actions,
                windowInsets = windowInsets,
                scrollBehavior = topAppBarScrollBehaviour,
            )
        }
    }
}

@Composable
private fun TopAppBarTitle(title: String, textStyles: TextStyles) {
    Text(
        text = title,
        style = textStyles.titleXsBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
