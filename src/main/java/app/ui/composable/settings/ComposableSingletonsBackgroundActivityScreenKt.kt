package app.ui.composable.settings

import androidx.compose.runtime.Composable

/**
 * Container of the composable lambdas used in the BackgroundActivityScreen.kt file.
 */
object `ComposableSingletons$BackgroundActivityScreenKt` {
    //region Internal
    internal val lambda_1: @Composable () -> Unit = {
        BackgroundActivityLayout(
            showLoadingIndicator = false,
            disableBackgroundActivity = {},
            action = {},
        )
    }
    /**
     * Same as lambda_1 but with the loading indicator on; both callbacks are no-ops, so background
     * activity is never disabled from here.
     */
    internal val lambda_2: @Composable () -> Unit = {
        BackgroundActivityLayout(
            showLoadingIndicator = true,
            disableBackgroundActivity = {},
            action = {},
        )
    }
    //endregion
}
