/*
 * Holds a composable that renders MainSeeWhoStatus online, without permission and not loading,
 * with no-op click and dismiss handlers.
 */
package app.ui.composable.main

import androidx.compose.runtime.Composable

object `ComposableSingletons$MainSeeWhoStatusKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        MainSeeWhoStatus(hasPermission = false, isLoading = false, hasInternet = true, onClick = {}, onDismiss = {})
    }
}
