package app.ui.composable.merge

import app.entity.MergeContactJavaScriptInterface

class MergeOngoingJsCallback(
  private val onMergeCompleted: () -> Unit,
) : MergeContactJavaScriptInterface.JavaScriptCallback {
  override fun onMessage(message: String) {
    logger.debug("onMessage = $message")
    // Only the exact string "merge_done" triggers completion; every other message is just logged.
    if (message == "merge_done") {
      onMergeCompleted()
    }
  }
}
