/*
 * Keeps two shared composable lambdas: one opens a given link through OpenWebPage, the other draws
 * TellFriendScreenLayout.
 */
package app.ui.composable.profile

import androidx.compose.runtime.Composable
import app.ui.composable.OpenWebPage

internal object `ComposableSingletons$TellFriendScreenKt` {
    @JvmField
    val lambda_1: @Composable (String) -> Unit =
        @Composable { link ->
            OpenWebPage(link)
        }

    @JvmField
    val lambda_2: @Composable () -> Unit =
        @Composable {
            // Empty link string and two no-op callbacks.
            TellFriendScreenLayout("", {}, {})
        }
}
