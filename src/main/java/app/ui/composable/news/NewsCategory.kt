/*
 * Pairs each news category string with an icon and a title.
 */
package app.ui.composable.news

import androidx.annotation.DrawableRes

import no.telenor.sync.R

enum class NewsCategory(
  val category: String,
  @DrawableRes val iconRes: Int,
  val title: String,
) {
  TELENOR("telenor", R.drawable.circle_telenor, "News"),
  INFORMATION("info", R.drawable.circle_info, "Information"),
  WARNING("warning", R.drawable.circle_warning, "Warning"),
  ;

  companion object {
    /**
     * Matches exactly and is case-sensitive, so null or unknown strings such as Info give null.
     */
    fun from(category: String?): NewsCategory? = entries.find { it.category == category }
  }
}
