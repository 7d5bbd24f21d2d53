package app.ui.composable.tellfriend

import androidx.compose.runtime.Composable

/**
 * Holds one shared composable lambda that draws TellFriendScreenLambda1 when invoked.
 */
object TellFriendScreenSingletons {
  internal val lambda1: @Composable () -> Unit = {
    TellFriendScreenLambda1()
  }
}
