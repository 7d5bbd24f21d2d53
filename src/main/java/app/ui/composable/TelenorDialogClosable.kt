/*
 * Shows caller content inside a Compose dialog that fades in when first composed, with a clickable
 * close icon placed above the content. Tapping the icon calls onDismissRequest. Back presses and
 * outside clicks also call it when their flags are enabled. The dialog flags are passed straight
 * to DialogProperties, and fullscreen and decorFitsSystemWindows also change the column's size and
 * background. The caller must stop composing this dialog to actually close it.
 */
package app.ui.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import no.telenor.sync.R

/**
 * The backgroundColor and closeImageRes defaults are read from the theme and resources in the
 * composition. backgroundAlpha only matters when backgroundColor is left at its default, giving
 * onSecondary at 0.9 alpha unless overridden.
 */
@Composable
fun TelenorDialogClosable(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    usePlatformDefaultWidth: Boolean = false,
    decorFitsSystemWindows: Boolean = true,
    fullscreen: Boolean = false,
    backgroundAlpha: Float = 0.9f,
    backgroundColor: Color = MaterialTheme.colors.onSecondary.copy(alpha = backgroundAlpha),
    closeImageRes: Painter = painterResource(id = R.drawable.ic_close_white_24dp),
    closeImageSize: Dp = 24.dp,
    animationSpec: FiniteAnimationSpec<Float>
    = tween(durationMillis = 300, easing = FastOutSlowInEasing),
    content: @Composable () -> Unit
) {
    // Starts hidden and targets visible so the content fades in on first composition
    val dialogState = remember { MutableTransitionState(false).apply { targetState = true } }

    // Back-press and outside-click dismissals both go through onDismissRequest, so the same caller
    // code handles every way of closing.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = usePlatformDefaultWidth,
            decorFitsSystemWindows = decorFitsSystemWindows
        )
    ) {
        // Because dialogState is remembered, the fade-in plays once each time this composable
        // enters composition, not on every recomposition.
        AnimatedVisibility(
            visibleState = dialogState,
            enter = fadeIn(animationSpec = animationSpec),
            exit = fadeOut(animationSpec = animationSpec)
        ) {
            // The caller's modifier is applied first, then full-screen sizing, then the tinted
            // background, and padding last so it falls inside the tinted area. The background
            // appears only when decorFitsSystemWindows is false.
            Column(
                verticalArrangement = Arrangement.spacedBy(
                    space = dimensionResource(id = R.dimen.huge_spacing)
                ),
                modifier = modifier
                    .then(if (fullscreen) Modifier.fillMaxSize() else Modifier)
                    .then(if (decorFitsSystemWindows) Modifier else Modifier.background(backgroundColor))
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.large_spacing),
                        vertical = dimensionResource(id = R.dimen.huge_spacing),
                    )
            ) {
                // The close icon is the column's first child, so it sits above the content with
                // huge_spacing between them.
                Image(
                    painter = closeImageRes,
                    contentDescription = null,
                    modifier = Modifier
                        .size(closeImageSize)
                        .clickable { onDismissRequest.invoke() },
                )
                // Caller content shares the column's padding and spacing with the close icon.
                content()
            }
        }
    }
}
