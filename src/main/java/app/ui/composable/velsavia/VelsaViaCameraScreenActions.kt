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
    onSnapClick: () -> Unit,
    scope: CoroutineScope,
    imageCaptureUseCase: MutableState<*>,
    executor: MutableState<*>,
    model: VelsaViaCameraViewModel,
    loading: MutableState<*>,
): Any? {
    onSnapClick()
    return scope.launch {
        captureAndProcessImage(
            imageCaptureUseCase as MutableState<ImageCapture>,
            executor as MutableState<Executor>,
            model,
            loading as MutableState<Boolean>,
        )
    }
}
