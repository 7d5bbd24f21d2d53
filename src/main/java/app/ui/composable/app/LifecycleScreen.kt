/*
 * Wraps screen content with back handling and lifecycle callbacks: an observer on the owner's
 * lifecycle forwards create and resume events, and disposal calls onDisposed before removing it.
 */
package app.ui.composable.app

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun LifecycleScreen(
    enabled: Boolean = false,
    onBack: () -> Unit = {},
    onCreate: () -> Unit = {},
    onResume: () -> Unit = {},
    onDisposed: () -> Unit = {},
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    content: @Composable () -> Unit
) {
    // Back presses are intercepted only while enabled is true.
    BackHandler(enabled = enabled) { onBack() }

    // Keyed on Unit, so the observer is registered once per entry into composition, using the
    // owner and callbacks captured at that time.
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> onCreate()
                Lifecycle.Event.ON_RESUME -> onResume()
                else -> Unit
            }
        }

        owner.lifecycle.addObserver(observer)

        onDispose {
            onDisposed()
            owner.lifecycle.removeObserver(observer)
        }
    }

    content()
}
