/*
 * Keeps one shared instance of each empty composable lambda, for RowScope, Boolean-taking and
 * parameterless slots, so every use passes the same object rather than building a new one.
 */
package app.ui.composable.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$RouteScreenKt` {
	internal val lambda_1: @Composable RowScope.() -> Unit = {}
	/**
	 * The Boolean argument is ignored, so this slot draws nothing for either value.
	 */
	internal val lambda_2: @Composable (Boolean) -> Unit = { _ -> }
	internal val lambda_3: @Composable () -> Unit = {}
	internal val lambda_4: @Composable (Boolean) -> Unit = { _ -> }
	internal val lambda_5: @Composable () -> Unit = {}
	internal val lambda_6: @Composable (Boolean) -> Unit = { _ -> }
	internal val lambda_7: @Composable () -> Unit = {}
}
