/*
 * Holds two stored preview compositions of LookupDetailsScreenLayout. They share the same sample
 * model, header and own-number text, and differ only in the Lookup passed in: a default one in the
 * first, and one whose reputationType holds the WARNING_FRAUD reputation in the second. All
 * callbacks are empty, so taps in the preview do nothing.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable
import app.callerid.Lookup
import app.entity.LookupModel
import app.entity.LookupReputationType

@Suppress("FunctionName", "EmptyFunctionBlock")
object ComposableSingletonsLookupDetailsScreen {
  /**
   * Lambda 1: Normal.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    LookupDetailsScreenLayout(
      lookup = Lookup(),
      lookupModel = LookupModel().apply {
        // Kept identical to the second preview's model so any visual difference between the two
        // comes from the Lookup alone; edit both blocks together to keep that comparison valid.
        toplineText = "Per Berg"
        detailsText = "Suspected fraud. Be careful answering."
        phoneNumber = "+4700000002"
        address = "Testveien 3"
        email = "per@berg.example"
      },
      phoneNumberHeader = "Per Berga",
      myNumberFormatted = "+4700000003",
      onMakeCall = {},
      onSendSms = {},
      onNavigate = {},
      onSendReport = {},
      onNeutralReport = {}
    )
  }

  /**
   * Lambda 2: This number has a reputation.
   */
  @JvmField
  val lambda2: @Composable () -> Unit = {
    LookupDetailsScreenLayout(
      lookup = Lookup().apply { reputationType = LookupReputationType.WARNING_FRAUD.reputation },
      lookupModel = LookupModel().apply {
        toplineText = "Per Berg"
        detailsText = "Suspected fraud. Be careful answering."
        phoneNumber = "+4700000002"
        address = "Testveien 3"
        email = "per@berg.example"
      },
      phoneNumberHeader = "Per Berga",
      myNumberFormatted = "+4700000003",
      onMakeCall = {},
      onSendSms = {},
      onNavigate = {},
      onSendReport = {},
      onNeutralReport = {}
    )
  }
}
