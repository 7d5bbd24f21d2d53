/*
 * Supplies true, then false, so a preview renders both states of a Boolean parameter.
 */
package app.ui.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class BooleanProvider : PreviewParameterProvider<Boolean> {
    override val values = listOf(true, false).asSequence()
}
