/*
 * Renders a labelled toggle row: the label fills the remaining width, and a fixed-size box on the
 * right holds a bordered switch square with a checkmark icon on top. The caller owns the on/off
 * state; a tap starts a grow-then-settle size animation in a remembered coroutine scope and
 * reports the flipped value through onSwitchChanged. The background and icon colours follow
 * isActive through delayed colour animations. With the default 200 ms duration, the size animation
 * grows from 0 to 200 ms and settles from 400 to 600 ms, and the colours change from 400 to 600
 * ms.
 */
package app.ui.composable.enrich

import android.util.Log
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.composable.clickableNoIndication
import app.ui.theme.TelenorAppTheme
import kotlinx.coroutines.launch
import kotlin.text.Regex
import no.telenor.sync.R

/**
 * Icon sizes are plain Floats that are read as dp. The default maximum is twice the base size: 18
 * gives 36.
 */
@Composable
fun EnrichSwitchable(
    text: String,
    isActive: Boolean,
    onSwitchChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body1,
    color: Color = MaterialTheme.colors.onSecondary,
    switchShape: Shape = RoundedCornerShape(50),
    switchSize: Dp = 20.dp,
    switchIconSize: Float = 18f,
    switchIconSizeMax: Float = switchIconSize * 2,
    switchIconSizeMin: Float = 0f,
    switchBorderWidth: Dp = 2.dp,
    switchBorderColor: Color = MaterialTheme.colors.primary,
    switchIcon: Painter = painterResource(id = R.drawable.checkmark),
    switchIconBackgroundColorActive: Color = MaterialTheme.colors.primary,
    switchIconBackgroundColorInactive: Color = Color.Transparent,
    switchIconColorActive: Color = MaterialTheme.colors.onPrimary,
    switchIconColorInactive: Color = MaterialTheme.colors.primary,
    animationDuration: Int = 200,
    animationScaleUpSpec: FiniteAnimationSpec<Float> = tween(
        durationMillis = animationDuration,
        delayMillis = 0,
        easing = FastOutLinearInEasing
    ),
    animationScaleDownSpec: FiniteAnimationSpec<Float> = tween(
        durationMillis = animationDuration,
        delayMillis = animationDuration,
        easing = LinearEasing
    ),
    animationColorSpec: FiniteAnimationSpec<Color> = tween(
        durationMillis = animationDuration,
        delayMillis = animationDuration * 2,
        easing = LinearEasing
    ),
) {
    Log.i(TAG, "Recompose switchable, text: $text, isActive: $isActive")
    // The colour animations restart only when the caller recomposes with a new isActive, so they
    // start after onSwitchChanged has taken effect.
    val switchIconBackgroundColor by animateColorAsState(
        targetValue = if (isActive) switchIconBackgroundColorActive else switchIconBackgroundColorInactive,
        animationSpec = animationColorSpec,
        label = "switchIconBackgroundColor"
    )
    val switchIconColor by animateColorAsState(
        targetValue = if (isActive) switchIconColorActive else switchIconColorInactive,
        animationSpec = animationColorSpec,
        label = "switchIconColor"
    )

    // The starting size comes from isActive at first composition only. After that, only the tap
    // handler moves it.
    val animatableSize = remember { Animatable(if (isActive) switchIconSize else switchIconSizeMin) }
    val coroutineScope = rememberCoroutineScope()

    Row(modifier = modifier.clickableNoIndication {
        // Grow the icon to its maximum, then settle on the size for the new state
        coroutineScope.launch {
            // The two animateTo calls run in sequence in one coroutine. A new tap starts another
            // animateTo on the same Animatable, which cancels the one in progress.
            animatableSize.animateTo(
                targetValue = switchIconSizeMax,
                animationSpec = animationScaleUpSpec
            )
            // isActive still holds the value from before the tap. Turning off ends at the minimum
            // (0, hidden), and turning on ends at the base size: 0 to 36 to 18.
            animatableSize.animateTo(
                targetValue = if (isActive) switchIconSizeMin else switchIconSize,
                animationSpec = animationScaleDownSpec
            )
        }

        // This runs at once, without waiting for the launched animation.
        onSwitchChanged(!isActive)
    },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = formatPropertyForDisplay(text),
            modifier = Modifier.weight(1f),
            color = color,
            style = textStyle
        )

        // Sized to the maximum icon size, so the row's height and width stay fixed while the icon
        // grows.
        Box(modifier = Modifier.size(switchIconSizeMax.dp), contentAlignment = Alignment.Center) {
            Box(modifier = Modifier
                .clip(switchShape)
                .size(switchSize)
                .background(switchIconBackgroundColor)
                .border(
                    width = switchBorderWidth,
                    color = switchBorderColor,
                    shape = switchShape
                )
            )
            // Drawn over the switch square. The size is read from the Animatable, so each
            // animation frame redraws it.
            Icon(painter = switchIcon, contentDescription = null, modifier = Modifier
                .size(animatableSize.value.dp), tint = switchIconColor)
        }
    }
}

private fun formatPropertyForDisplay(property: String): String {
    // Each newline becomes a comma and a space, so "a\nb" shows as "a, b" and "a\n\nb" as "a, ,
    // b".
    return property.replace(Regex("([\n])"), ", ")
}


@Preview
@Composable
fun EnrichSwitchablePreview() {
    TelenorAppTheme {
        // Shows the active state with a no-op callback.
        EnrichSwitchable(text = "Text", isActive = true, onSwitchChanged = { })
    }
}


/**
 * Tag for the recomposition log line.
 */
private const val TAG = "EnrichSwitchable"
