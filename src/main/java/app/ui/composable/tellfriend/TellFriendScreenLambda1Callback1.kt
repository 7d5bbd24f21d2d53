/*
 * No-op callback that accepts a String and ignores it; passed second.
 */
package app.ui.composable.tellfriend

internal object TellFriendScreenLambda1Callback1: Function1<String, Unit> {
  override fun invoke(it: String) {
  }
}
