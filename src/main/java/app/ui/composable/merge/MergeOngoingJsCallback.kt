/*
 * Logs each message from the JavaScript bridge and calls onMergeCompleted only when the text is
 * exactly merge_done.
 */
package app.ui.composable.merge

import app.entity.MergeContactJavaScriptInterface
import se.melterel.contactsync.log.LogFacade

class MergeOngoingJsCallback(
  private val onMergeCompleted: () -> Unit,
) : MergeContactJavaScriptInterface.JavaScriptCallback, LogFacade {
  override fun onMessage(message: String) {
    logger.debug("onMessage = $message")
    if (message == "merge_done") {
      onMergeCompleted()
    }
  }
}
