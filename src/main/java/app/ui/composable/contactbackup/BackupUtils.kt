package app.ui.composable.contactbackup

import java.text.SimpleDateFormat
import java.util.Locale

private const val DATE_PATTERN_INCOMING = "yyyyMMdd'T'HHmmss'Z'"
private const val DATE_PATTERN_DISPLAYED = "dd MMMM yyyy"
private const val DEFAULT_DATE = ""

fun getDisplayableBackupTimestamp(created: String?): String {
  if (created == null) return DEFAULT_DATE
  val locale = Locale.getDefault()
  // The quoted 'Z' is matched as literal text, so the time is read in the device's default time
  // zone.
  val formatter = SimpleDateFormat(DATE_PATTERN_INCOMING, locale)
  val date = formatter.parse(created) ?: return DEFAULT_DATE
  return SimpleDateFormat(DATE_PATTERN_DISPLAYED, locale).format(date)
}
