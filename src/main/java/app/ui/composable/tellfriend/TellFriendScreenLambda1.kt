package app.ui.composable.tellfriend

import androidx.compose.runtime.Composable

// Shows the screen with no-op callbacks and all other arguments left at their defaults.
@Composable
internal fun TellFriendScreenLambda1() {
  // The same object instances are passed on every call, so these arguments never change between
  // recompositions.
  TellFriendScreen(
      TellFriendScreenLambda1Callback0,
      TellFriendScreenLambda1Callback1
  )
}
