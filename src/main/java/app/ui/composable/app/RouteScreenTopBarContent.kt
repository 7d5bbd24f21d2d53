/*
 * Renders a route screen's top app bar as a callable composable object; each time it is invoked,
 * the stored title, actions, insets and back callback are passed to SurfacedTopAppBar.
 */
package app.ui.composable.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

private class RouteScreenTopBarContent(
        private val title: String?,
        private val navScreen: NavScreen,
        private val actions: @Composable RowScope.() -> Unit,
        private val topBarWindowInsets: WindowInsets,
        private val onBack: () -> Unit,
) : @Composable () -> Unit {

    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        // The explicit title wins; otherwise the screen's scrollTitle string resource is resolved,
        // and if both are null the bar gets an empty title.
        SurfacedTopAppBar(
                title = title ?: navScreen.scrollTitle?.let { stringResource(it) }.orEmpty(),
                navigationIcon = RouteScreenTitleContent(navScreen, onBack),
                actions = actions,
                windowInsets = topBarWindowInsets
        )
    }
}
