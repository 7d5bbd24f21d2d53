/*
 * Supplies every NewsCategory entry, in declaration order, as preview parameters.
 */
package app.ui.composable.news

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class NewsCategoryProvider : PreviewParameterProvider<NewsCategory> {
  override val values = NewsCategory.entries.asSequence()
}
