package app.ui.composable.contactbackup

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

private const val DATE_PATTERN_INCOMING = "yyyyMMdd'T'HHmmss'Z'"
private const val DATE_PATTERN_DISPLAYED = "dd MMMM yyyy"
private const val DEFAULT_DATE = ""

fun getDisplayableBackupTimestamp(created: String?): String {
  if (created == null) return DEFAULT_DATE
  val locale = Locale.getDefault()
  // The quoted 'Z' is matched as literal text, so the time zone is set to UTC explicitly.
  val formatter = SimpleDateFormat(DATE_PATTERN_INCOMING, locale)
  formatter.timeZone = TimeZone.getTimeZone("UTC")
  val date = formatter.parse(created) ?: return DEFAULT_DATE
  return SimpleDateFormat(DATE_PATTERN_DISPLAYED, locale).format(date)
}
