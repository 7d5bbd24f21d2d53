/*
 * Builds a button with a transparent default fill and theme onPrimary text and border colors by
 * forwarding every argument to TelenorButton.
 */
package app.ui.composable

import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import no.telenor.sync.R

/**
 * The height is appended after the caller's modifier chain. The text goes both to TelenorButton's
 * text parameter and into the content lambda, which draws it with textStyle. borderColor is passed
 * as borderStroke.
 */
@Composable
fun TelenorButtonTransparent(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        backgroundColor: Color = Color.Transparent,
        contentColor: Color = MaterialTheme.colors.onPrimary,
        borderColor: Color = MaterialTheme.colors.onPrimary,
        pressedElevation: Dp = 0.dp,
        height: Dp = dimensionResource(id = R.dimen.button_height),
        textStyle: TextStyle = MaterialTheme.typography.button
) = TelenorButton(text = text, modifier = modifier.height(height),
        enabled = enabled, containerColor = backgroundColor, contentColor = contentColor,
        borderStroke = borderColor, pressedElevation = pressedElevation, onClick = onClick,
        content = { androidx.compose.material3.Text(text = text, style = textStyle) })
