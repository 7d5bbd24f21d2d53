/*
 * Wraps the foundation clickable with an interaction source remembered per modified element
 * through composed. The first variant passes a null indication, so presses show no feedback; the
 * second uses the current LocalIndication.
 */
package app.ui.composable

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.clickableNoIndication(onClick: () -> Unit) =
    composed {
        val interactionSource = remember { MutableInteractionSource() }
        Modifier.clickable(interactionSource, null, onClick = onClick)
    }

fun Modifier.clickable(onClick: () -> Unit) =
    composed {
        val interactionSource = remember { MutableInteractionSource() }
        val indication = LocalIndication.current
        Modifier.clickable(interactionSource, indication, onClick = onClick)
    }
