package app.ui.composable.app

import androidx.compose.runtime.Composable

/**
 * Navigation slot of a surfaced route top bar: the screen's back or close button, or nothing when
 * the screen has no navigation. Implements a composable function type, so an instance can be
 * passed wherever a navigationIcon lambda is expected.
 */
internal class RouteScreenTitleContent(
    private val navScreen: NavScreen,
    private val onBack: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // A surfaced bar is fixed, so the button takes the bar's surface colour.
        LeftNavigationButton(
            visible = navScreen.useNavigation,
            closeIcon = navScreen.useCloseAsBack,
            onBackClick = onBack,
            inverted = true,
        )
    }
}
