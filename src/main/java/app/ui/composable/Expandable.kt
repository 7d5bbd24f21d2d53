/*
 * Wraps Compose AnimatedVisibility in three composables that differ only in their default enter
 * and exit transitions: a spring-driven vertical expand, a timed expand with fade, and a slide
 * from below. Each passes its arguments straight through, so a caller-supplied transition fully
 * replaces the default.
 */
package app.ui.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * The default enter runs a low-stiffness spring on the size, and IntSize.VisibilityThreshold lets
 * it settle within one pixel; the exit shrinks with the library's default spec.
 */
@Composable
fun Expandable(
    visible: Boolean,
    enter: EnterTransition = expandVertically(
        spring(
            stiffness = Spring.StiffnessLow,
            visibilityThreshold = IntSize.VisibilityThreshold
        )
    ),
    exit: ExitTransition = shrinkVertically(),
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = enter,
        exit = exit,
        content = { content() }
    )
}

/**
 * The millisecond duration and delay values feed only the default transitions. With 300 and a
 * delay of 100, the expand and fade both start at 100 ms and end at 400 ms.
 */
@Composable
fun ExpandableTween(
    visible: Boolean,
    animationDurationEnter: Int = 300,
    animationDelayEnter: Int = 0,
    animationDurationExit: Int = 300,
    animationDelayExit: Int = 0,
    enter: EnterTransition = expandVertically(
        tween(animationDurationEnter, animationDelayEnter)
    ) + fadeIn(tween(animationDurationEnter, animationDelayEnter)),
    exit: ExitTransition = shrinkVertically(
        tween(animationDurationExit, animationDelayExit)
    ) + fadeOut(tween(animationDurationExit, animationDelayExit)),
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = enter,
        exit = exit,
        content = { content() }
    )
}

/**
 * The lambda returns the full height as the offset, so content 200 px tall starts 200 px below its
 * place and exits the same way.
 */
@Composable
fun ExpandableFromBottom(
    visible: Boolean,
    enter: EnterTransition = slideInVertically(
        spring(
            stiffness = Spring.StiffnessLow,
            visibilityThreshold = IntOffset.VisibilityThreshold
        )
    ) { it },
    exit: ExitTransition = slideOutVertically { it },
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = enter,
        exit = exit,
        content = { content() }
    )
}
