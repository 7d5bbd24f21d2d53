/*
 * Draws an icon that turns 180 degrees over a linear 300 ms animation each time expanded()
 * changes. The target angle sits in remembered state and starts at the initial state's angle.
 * animateFloatAsState eases the drawn rotation toward that target, and a LaunchedEffect keyed on
 * expanded() flips it. The effect's first run only sets isInitiated, so first composition keeps
 * the starting angle.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import no.telenor.sync.R

@Composable
fun Expander(
    expanded: () -> Boolean,
    initialState: ExpanderState,
    modifier: Modifier = Modifier,
    saveable: Boolean = false,
    @DrawableRes
    icon: Int = R.drawable.expander_down
) {

    // Not saved across recreation, so a restored saveable angle is not flipped on the restored
    // composition's first effect run.
    var isInitiated by remember { mutableStateOf(false) }

    // With saveable, the target angle is written to saved instance state and survives
    // configuration changes.
    val angle =
        if (saveable) rememberSaveable { mutableFloatStateOf(initialState.angle) } else remember {
            mutableFloatStateOf(initialState.angle)
        }

    val rotation = animateFloatAsState(
        targetValue = angle.floatValue,
        label = "expanderAngle",
        animationSpec = tween(300, easing = LinearEasing)
    )

    // After the first composition, every change of expanded() turns the icon by 180 degrees
    LaunchedEffect(expanded()) {
        if (isInitiated) {
            // Alternates between the initial angle and one 180 degrees off: CLOSED goes 0, -180,
            // 0; OPEN goes 180, 360, 180.
            angle.floatValue = if (angle.floatValue == initialState.angle && initialState == ExpanderState.CLOSED) {
                initialState.angle - 180f
            } else if (angle.floatValue == initialState.angle && initialState == ExpanderState.OPEN) {
                initialState.angle + 180f
            } else {
                initialState.angle
            }
        }
        isInitiated = true
    }

    Image(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = modifier
            .rotate(rotation.value)
    )

}
