/*
 * Stores one preview of LookupHistoryListItem with a WARNING_SPAM Lookup and a filled LookupModel.
 * It passes blank header and own-number strings and empty callbacks for every action.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.callerid.Lookup
import app.entity.LookupModel
import app.entity.LookupReputationType
import no.telenor.sync.R

@Suppress("FunctionName", "EmptyFunctionBlock")
object ComposableSingletonsLookupHistoryListItem {
  /**
   * Lambda 1: preview with a warning spam reputation.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    LookupHistoryListItem(
      item = Lookup().apply {
        // The Lookup and the LookupModel hold different names, addresses and numbers, so the
        // rendered preview shows which of the two sources each line of the item is read from.
        firstName = "Ola"
        lastName = "Nordmann"
        streetAddress = "Eksempelveien 1, 0000 Oslo"
        phoneNumber = "+47 00 00 00 00"
        reputationType = LookupReputationType.WARNING_SPAM.value
      },
      itemModel = LookupModel().apply {
        toplineText = "Kari Hansen"
        // stringResource only works during composition; it is allowed here because this apply
        // block runs inside the composable lambda each time the lambda is invoked.
        detailsText = stringResource(R.string.lookup_spam)
        name = "Kari Hansen"
        address = "Testgata 2, 0000 Oslo"
        phoneNumber = "47 00 00 00 01"
      },
      phoneNumberHeader = "",
      myNumberFormatted = "",
      onSendReport = {},
      onCallistCallContactAction = {},
      onCallistCallPhoneNumberAction = {},
      onCallistSendSmsAction = {},
      onCallistShowInMapAction = {},
      onCallistOpenContactAction = {},
      onIncrementRefCount = {},
      onDecrementRefCount = {},
      onDeletePhoneNumberAction = {}
    )
  }
}
