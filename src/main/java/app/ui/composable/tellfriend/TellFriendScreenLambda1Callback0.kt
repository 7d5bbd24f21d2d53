/*
 * No-op zero-argument callback that TellFriendScreenLambda1 passes as the screen's first callback.
 */
package app.ui.composable.tellfriend

internal object TellFriendScreenLambda1Callback0: Function0<Unit> {
  override fun invoke() {
  }
}
