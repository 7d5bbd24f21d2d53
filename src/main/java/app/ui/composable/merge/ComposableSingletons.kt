/*
 * Holds three composable lambdas with empty callbacks: MergeCompleted with canRemoveBackedUp set
 * to true, the same with false, and MergeError.
 */
package app.ui.composable.merge

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:class-naming")
object ComposableSingletons {
  @Suppress("ktlint:standard:class-naming")
  object MergeScreenKt {
    internal var lambda1: @Composable () -> Unit = {
      MergeCompleted(
        canRemoveBackedUp = true,
        onDeleteOldContacts = {},
        onNavigateToYndla = {},
      )
    }
    internal var lambda2: @Composable () -> Unit = {
      MergeCompleted(
        canRemoveBackedUp = false,
        onDeleteOldContacts = {},
        onNavigateToYndla = {},
      )
    }
    /**
     * Both MergeError callbacks are empty, so retry and start over do nothing here.
     */
    internal var lambda3: @Composable () -> Unit = {
      MergeError(
        onRetry = {},
        onStartOver = {},
      )
    }
  }
}
