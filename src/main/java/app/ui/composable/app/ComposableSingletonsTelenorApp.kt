/*
 * Holds shared composable lambdas that each accept a Boolean, ignore it and draw one fixed screen
 * with no arguments.
 */
package app.ui.composable.app

import androidx.compose.runtime.Composable
import app.ui.composable.main.SeHvemPromoScreen
import app.ui.composable.settings.LookupTroubleshootScreen
import app.ui.composable.settings.ThirdPartyScreen

object `ComposableSingletons$TelenorAppKt` {
	/**
	 * The Boolean is discarded, so the same screen renders whichever value the caller passes.
	 */
	internal val lambda_1: @Composable (Boolean) -> Unit = { _ -> LookupTroubleshootScreen() }
	internal val lambda_2: @Composable (Boolean) -> Unit = { _ -> SeHvemPromoScreen() }
	internal val lambda_3: @Composable (Boolean) -> Unit = { _ -> ThirdPartyScreen() }
}
