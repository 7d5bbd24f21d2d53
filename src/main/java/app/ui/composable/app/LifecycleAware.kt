/*
 * Wraps content so callers can react to back presses, lifecycle resumes and leaving composition,
 * keeping a lifecycle observer registered while composed.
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
fun LifecycleAware(
    onBack: (() -> Unit)? = null,
    onResume: () -> Unit = {},
    onDispose: () -> Unit = {},
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    content: @Composable () -> Unit
) {
    // Back presses are intercepted only when onBack is given.
    onBack?.let { BackHandler { it() } }
    // Keyed on Unit, so it keeps the callbacks and owner from the first composition.
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver {
                _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> onResume()
                else -> {}
            }
        }
        // If the owner is already resumed, ON_RESUME is delivered at once.
        owner.lifecycle.addObserver(observer)
        onDispose {
            onDispose()
            owner.lifecycle.removeObserver(observer)
        }
    }
    content()
}
