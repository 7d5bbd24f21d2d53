package app.ui.composable.settings

import androidx.compose.runtime.Composable
import app.ui.composable.OpenWebPage

/**
 * Container of the composable lambdas used in the AboutScreen.kt file.
 */
object `ComposableSingletons$AboutScreenKt` {
    //region Internal
    internal val lambda_1: @Composable (String) -> Unit = {
        OpenWebPage(it)
    }
    /**
     * Passes an empty first argument and three no-op callbacks, so tapping anything in this
     * instance does nothing.
     */
    internal val lambda_2: @Composable () -> Unit =
        {
            AboutScreenLayout("", {}, {}, {})
        }
    //endregion
}
