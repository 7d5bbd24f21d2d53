/*
 * Stores one preview of LookupSendNeutralReportLayout with the report not yet sent, no lookup
 * result and a sample own number, and with an empty report callback.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable

@Suppress("FunctionName", "EmptyFunctionBlock")
object ComposableSingletonsLookupSendNeutralReport {
  /**
   * Lambda 1: preview.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    LookupSendNeutralReportLayout(
      neutralReportStatus = false,
      lookupResultValue = null,
      myNumberFormatted = "+4700000003",
      onNeutralReport = {}
    )
  }
}
