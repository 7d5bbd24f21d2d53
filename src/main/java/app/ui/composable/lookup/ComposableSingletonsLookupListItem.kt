/*
 * Stores five previews of LookupListItem: one with no reputation set, then FRAUD, SPAM,
 * WARNING_FRAUD and WARNING_SPAM. Each passes the same base Lookup data, empty callbacks and blank
 * header and own-number strings. Only the reputationType on the Lookup and the texts in the
 * LookupModel change between them. Models that call stringResource are built inside the composable
 * lambda, since that call needs an active composition.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.callerid.Lookup
import app.entity.LookupModel
import app.entity.LookupReputationType
import no.telenor.sync.R

@Suppress("FunctionName", "EmptyFunctionBlock")
object ComposableSingletonsLookupListItem {
  /**
   * Lambda 1: preview with overflow delete enabled.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    LookupListItem(
      item = Lookup().apply {
        // No reputationType is set here, so this preview shows whatever default a fresh Lookup()
        // starts with.
        firstName = "Ola"
        lastName = "Nordmann"
        streetAddress = "Eksempelveien 1, 0000 Oslo"
        phoneNumber = "+47 00 00 00 00"
      },
      itemModel = LookupModel().apply {
        toplineText = "Kari Hansen"
        detailsText = "Testgata 2, 0000 Oslo"
        phoneNumber = "47 00 00 00 01"
        // Turns on the overflow delete entry; this is the only preview in this object that sets
        // it, so it is the one to check when changing the delete action's layout.
        overflowDeleteEnabled = true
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

  /**
   * Lambda 2: fraud reputation.
   */
  @JvmField
  val lambda2: @Composable () -> Unit = {
    LookupListItem(
      item = Lookup().apply {
        firstName = "Ola"
        lastName = "Nordmann"
        streetAddress = "Eksempelveien 1, 0000 Oslo"
        phoneNumber = "+47 00 00 00 00"
        // For plain FRAUD the model uses the fraud label as the topline in place of a name, with
        // the warning advice as details, unlike the WARNING_ variants below, which keep a name on
        // top.
        reputationType = LookupReputationType.FRAUD.value
      },
      itemModel = LookupModel().apply {
        toplineText = stringResource(R.string.lookup_fraud)
        detailsText = stringResource(R.string.lookup_warning_advice)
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

  /**
   * Lambda 3: spam reputation.
   */
  @JvmField
  val lambda3: @Composable () -> Unit = {
    LookupListItem(
      item = Lookup().apply {
        firstName = "Ola"
        lastName = "Nordmann"
        streetAddress = "Eksempelveien 1, 0000 Oslo"
        phoneNumber = "+47 00 00 00 00"
        reputationType = LookupReputationType.SPAM.value
      },
      itemModel = LookupModel().apply {
        // Only the topline and number are set, so detailsText stays at whatever LookupModel starts
        // with.
        toplineText = stringResource(R.string.lookup_spam)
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

  /**
   * Lambda 4: warning fraud reputation.
   */
  @JvmField
  val lambda4: @Composable () -> Unit = {
    LookupListItem(
      item = Lookup().apply {
        // Same Lookup data as the other previews; only the reputationType below differs.
        firstName = "Ola"
        lastName = "Nordmann"
        streetAddress = "Eksempelveien 1, 0000 Oslo"
        phoneNumber = "+47 00 00 00 00"
        reputationType = LookupReputationType.WARNING_FRAUD.value
      },
      itemModel = LookupModel().apply {
        toplineText = "Kari Hansen"
        // Joins the two resource strings with a single space, so labels "A" and "B" would give "A
        // B".
        detailsText = "${stringResource(R.string.lookup_fraud)} ${stringResource(R.string.lookup_warning_advice)}"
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

  /**
   * Lambda 5: warning spam reputation.
   */
  @JvmField
  val lambda5: @Composable () -> Unit = {
    LookupListItem(
      item = Lookup().apply {
        firstName = "Ola"
        lastName = "Nordmann"
        streetAddress = "Eksempelveien 1, 0000 Oslo"
        phoneNumber = "+47 00 00 00 00"
        reputationType = LookupReputationType.WARNING_SPAM.value
      },
      itemModel = LookupModel().apply {
        toplineText = "Kari Hansen"
        // Same model data as the single LookupHistoryListItem preview, so the two list item
        // composables can be compared on equal input.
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
