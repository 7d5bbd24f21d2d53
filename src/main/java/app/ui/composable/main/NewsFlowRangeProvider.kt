package app.ui.composable.main

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Numbers of news articles for the main news previews: none, one, two (the pager only), and up to
 * five, which fills the pager's two pages and the grid's three slots.
 */
class NewsFlowRangeProvider : PreviewParameterProvider<Int> {
    override val values: Sequence<Int> = (0..5).asSequence()
}
