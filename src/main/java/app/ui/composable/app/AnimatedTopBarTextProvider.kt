/*
 * Supplies a short and a long string as preview parameters, producing one preview per value.
 */
package app.ui.composable.app

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class AnimatedTopBarTextProvider : PreviewParameterProvider<String> {
    override val values: Sequence<String> = listOf(
        "Norway",
        "Norway is a country in the northern part of Europe"
    ).asSequence()
}
