package app.ui.composable.settings

import androidx.compose.runtime.Composable

/**
 * Container of the composable lambdas used in the HibernationScreen.kt file.
 */
object `ComposableSingletons$HibernationScreenKt` {
    //region Internal
    internal val lambda_1: @Composable () -> Unit = {
        HibernationLayout(
            showLoadingIndicator = false,
            killApp = {},
            action = {},
        )
    }
    /**
     * Differs from lambda_1 only in showLoadingIndicator; killApp and action are both no-ops here.
     */
    internal val lambda_2: @Composable () -> Unit = {
        HibernationLayout(
            showLoadingIndicator = true,
            killApp = {},
            action = {},
        )
    }
    //endregion
}
