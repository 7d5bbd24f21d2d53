/*
 * Draws round back and close buttons for screen navigation. LeftNavigationButton picks which
 * button to show, BackButton and CloseButton pick a drawable by the inverted flag, and
 * NavigationButton draws any drawable in a clickable circle. The inverted flag passes unchanged
 * down this chain and sets both the icon variant and the background colour, so the two switch
 * together.
 */
package app.ui.composable.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.LocalColors
import app.ui.theme.TelenorAppTheme

import no.telenor.sync.R

@Composable
fun LeftNavigationButton(
    visible: Boolean,
    closeIcon: Boolean,
    onBackClick: () -> Unit,
    inverted: Boolean = false,
) {
    // When visible is false, no branch matches and nothing is drawn. closeIcon counts only while
    // visible is true: visible=true with closeIcon=false gives the back arrow.
    when {
        visible && closeIcon -> CloseButton(onBackClick, inverted = inverted)
        visible -> BackButton(onBackClick, inverted = inverted)
    }
}

@Composable
fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier, inverted: Boolean = false) {
    NavigationButton(
        resId = if (inverted) {
            R.drawable.arrow_left
        } else {
            R.drawable.arrow_left_navigation
        },
        onClick = onClick,
        modifier = modifier,
        inverted = inverted
    )
}

@Composable
fun CloseButton(onClick: () -> Unit, modifier: Modifier = Modifier, inverted: Boolean = false) {
    NavigationButton(
        resId = if (inverted) R.drawable.close else R.drawable.close_navigation,
        onClick = onClick,
        modifier = modifier,
        inverted = inverted
    )
}

@Composable
fun NavigationButton(
    resId: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    inverted: Boolean = false,
    colors: Colors = LocalColors.current,
    size: Dp = 40.dp,
) {
    // The caller's modifier comes first, outside the clip. The clip comes before the background so
    // the fill is round, and the size is 40.dp unless one is passed in.
    Box(
        modifier
            .clip(shape = CircleShape)
            .background(color = if (inverted) MaterialTheme.colorScheme.surface else colors.neutralsWhite)
            .size(size)
            .clickable(onClick),
        contentAlignment = Alignment.Center
    ) {
        // contentDescription is null, so the image has no accessibility label.
        Image(painter = painterResource(id = resId), contentDescription = null)
    }
}

@ThemedPreviews
@Composable
fun BackButtonPreview() {
    // The preview is wrapped in the app theme so that MaterialTheme and LocalColors resolve inside
    // it.
    TelenorAppTheme {
        BackButton(onClick = {})
    }
}

@ThemedPreviews
@Composable
fun CloseButtonPreview() {
    TelenorAppTheme {
        CloseButton({})
    }
}

@ThemedPreviews
@Composable
fun SaveContactButtonPreview() {
    TelenorAppTheme {

    }
}
