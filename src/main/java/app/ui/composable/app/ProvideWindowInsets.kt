/*
 * Tracks the hosting view's system bar insets and shares them with composed content as padding.
 * ProvideWindowInsets registers a listener on the view that converts each inset delivery from
 * pixels to dp and stores it in remembered state. Writing that state recomposes the provider,
 * which publishes the values through LocalWindowInsets and passes them to the content lambda.
 * applyWindowInsetsPadding reads that local, so it sees real insets only inside
 * ProvideWindowInsets content.
 */
package app.ui.composable.app

import android.os.Build

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat

/**
 * Provides the system bar window insets to our content,
 * to avoid clipping our UI with system bars (status bar and navigation bar, at least).
 */

val LocalWindowInsets = staticCompositionLocalOf {
    // Zero padding is what readers get outside any provider, and before the first inset delivery.
    PaddingValues(0.dp, 0.dp)
}

@Composable
fun ProvideWindowInsets(
    content: @Composable (PaddingValues) -> Unit
) {
    val view = LocalView.current
    val density = LocalDensity.current
    val insets = remember {
        mutableStateOf(PaddingValues(0.dp, 0.dp))
    }

    // Keyed on view, so a new view unregisters the old listener and registers on the new one.
    DisposableEffect(view) {
        view.setOnApplyWindowInsetsListener { _, windowInsets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Bounds are in pixels; at density 2.75, a 66 px top bar becomes 24 dp.
                val bounds = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                insets.value = PaddingValues.Absolute(
                    left = with(density) { bounds.left.toDp() },
                    top = with(density) { bounds.top.toDp() },
                    right = with(density) { bounds.right.toDp() },
                    bottom = with(density) { bounds.bottom.toDp() },
                )
            } else {
                // Below API 30 the per-side system window inset getters are read instead and
                // converted the same way.
                insets.value = PaddingValues.Absolute(
                    left = with(density) { windowInsets.systemWindowInsetLeft.toDp() },
                    top = with(density) { windowInsets.systemWindowInsetTop.toDp() },
                    right = with(density) { windowInsets.systemWindowInsetRight.toDp() },
                    bottom = with(density) { windowInsets.systemWindowInsetBottom.toDp() }
                )
            }
            // Returned unchanged, so the insets are not consumed.
            windowInsets
        }

        onDispose {
            // Removes the listener so it stops writing into state of a composition that has left.
            view.setOnApplyWindowInsetsListener(null)
        }
    }

    CompositionLocalProvider(LocalWindowInsets provides insets.value) {
        content(insets.value)
    }
}

// Extension function to apply window insets as padding
@Composable
fun Modifier.applyWindowInsetsPadding(): Modifier {
    val insets = LocalWindowInsets.current
    return this.then(Modifier.padding(insets))
}
