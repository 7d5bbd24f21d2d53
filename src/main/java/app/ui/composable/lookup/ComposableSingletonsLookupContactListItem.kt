package app.ui.composable.lookup

import androidx.compose.runtime.Composable
import app.ui.composable.MakeCall
import app.ui.composable.Navigate
import app.ui.composable.SendSms
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

@Suppress("FunctionName", "EmptyFunctionBlock", "UnusedPrivateMember")
object ComposableSingletonsLookupContactListItem {
  /**
   * Lambda 1: [MakeCall] for the given phone number.
   */
  @JvmField
  val lambda1: @Composable (String) -> Unit = { MakeCall(it) }

  /**
   * Lambda 2: [SendSms] for the given phone number.
   */
  @JvmField
  val lambda2: @Composable (String) -> Unit = { SendSms(it) }

  /**
   * Lambda 3: [Navigate] for the given value.
   */
  @JvmField
  val lambda3: @Composable (String) -> Unit = { Navigate(it) }

  /**
   * Lambda 4: Preview for 'contact has both address and phone number'.
   */
  @JvmField
  val lambda4: @Composable () -> Unit = {
    LookupContactListItem(
      item = ContactViewEntity.Builder().apply {
        // Full fixture. lambda5 leaves out the address and lambda6 leaves out the phone number, so
        // each of those previews differs from this one by exactly one field.
        setDisplayName("Ola Nordmann")
        addAddress("Eksempelveien 1, 0000 Oslo")
        addTelephoneNumber("+47 00 00 00 00")
      }.build(),
      onAction = {},
      onSendSmsAction = {},
      onMakeCallAction = {},
      onNavigateAction = {}
    )
  }

  /**
   * Lambda 5: Preview for 'contact does not have address'.
   */
  @JvmField
  val lambda5: @Composable () -> Unit = {
    LookupContactListItem(
      item = ContactViewEntity.Builder().apply {
        setDisplayName("Ola Nordmann")
        addTelephoneNumber("+47 00 00 00 00")
      }.build(),
      onAction = {},
      onSendSmsAction = {},
      onMakeCallAction = {},
      onNavigateAction = {}
    )
  }

  /**
   * Lambda 6: Preview for 'contact does not have phone number'.
   */
  @JvmField
  val lambda6: @Composable () -> Unit = {
    LookupContactListItem(
      item = ContactViewEntity.Builder().apply {
        setDisplayName("Ola Nordmann")
        addAddress("Eksempelveien 1, 0000 Oslo")
      }.build(),
      onAction = {},
      onSendSmsAction = {},
      onMakeCallAction = {},
      onNavigateAction = {}
    )
  }
}
