package app.ui.composable.velsavia

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState

import app.model.VelsaViaCameraViewModel

import java.util.concurrent.Executor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The camera screen's snap action, as [VelsaViaCameraScreenAction] hands it on: tells the screen's
 * callback, then captures and processes a picture in scope. The states are the image capture use
 * case, the executor and the loading flag of [captureAndProcessImage].
 */
@Suppress("UNCHECKED_CAST")
fun runVelsaViaCameraScreenAction(
    function: () -> Unit,
    scope: CoroutineScope,
    state: MutableState<*>,
    state1: MutableState<*>,
    model: VelsaViaCameraViewModel,
    state2: MutableState<*>,
): Any? {
    function()
    return scope.launch {
        captureAndProcessImage(
            state as MutableState<ImageCapture>,
            state1 as MutableState<Executor>,
            model,
            state2 as MutableState<Boolean>,
        )
    }
}
