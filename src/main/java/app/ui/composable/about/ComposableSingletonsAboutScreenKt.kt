/*
 * Fixed composable lambdas: one opens a URL via OpenWebPage, one renders AboutScreen with three
 * no-op callbacks.
 */
package app.ui.composable.about

import androidx.compose.runtime.Composable
import app.ui.composable.OpenWebPage

internal object ComposableSingletonsAboutScreenKt {
	val lambda1: @Composable (String) -> Unit = { url ->
		OpenWebPage(url)
	}

	val lambda2: @Composable () -> Unit = {
		AboutScreen(
			{},
			{},
			{}
		)
	}
}
