/*
 * Holds shared, empty composable lambdas, three parameterless and two with a RowScope receiver,
 * which draw nothing when invoked.
 */
package app.ui.composable.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$TopAppBarsKt` {
	internal val lambda_1: @Composable () -> Unit = {}
	internal val lambda_2: @Composable () -> Unit = {}
	/**
	 * The RowScope receiver lets this fill a row-content slot while adding no children.
	 */
	internal val lambda_3: @Composable RowScope.() -> Unit = {}
	internal val lambda_4: @Composable () -> Unit = {}
	internal val lambda_5: @Composable RowScope.() -> Unit = {}
}
