/*
 * Stores one preview of LookupSendReportLayout listing six report options with no report sent and
 * no lookup result, and every click callback empty. selectedOptionIndex 0 picks the first entry,
 * so valid indexes for this list run from 0 to 5.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable

@Suppress("FunctionName", "EmptyFunctionBlock", "UnusedPrivateMember")
object ComposableSingletonsLookupSendReport {
  /**
   * Lambda 1: preview.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    LookupSendReportLayout(
      lookupOptions = listOf(
        "General spam",
        "TelenorMarketer",
        "Survey",
        "Fraud",
        "Robocaller",
        "Impersonation/Spoofing"
      ),
      selectedOptionIndex = 0,
      reportStatus = false,
      lookupResultValue = null,
      myNumberFormatted = "+4700000003",
      onClickIndexChange = {},
      onClick = {},
      onClick2 = {}
    )
  }
}
