/*
 * Takes one still photo with the current ImageCapture use case and gives the view model a bitmap
 * plus its rotation. suspendCoroutine turns the callback-based takePicture into a suspending call,
 * so the caller waits until the capture succeeds or throws its ImageCaptureException.
 */
package app.ui.composable.velsavia

import android.graphics.Bitmap

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState

import app.model.VelsaViaCameraViewModel

import java.util.concurrent.Executor

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun captureAndProcessImage(
	imageCaptureUseCase : MutableState<ImageCapture>,
	executor : MutableState<Executor>,
	model : VelsaViaCameraViewModel,
	loading : MutableState<Boolean>,
) : Unit {
	val image : ImageProxy = suspendCoroutine<ImageProxy> { continuation ->
		imageCaptureUseCase.value.takePicture(executor.value, object :
				ImageCapture.OnImageCapturedCallback() {
			override fun onCaptureSuccess(imageProxy : ImageProxy) : Unit {
				continuation.resume(imageProxy)
			}

			override fun onError(ex : ImageCaptureException) : Unit {
				continuation.resumeWithException(ex)
			}
		})
	}
	// This line runs only after a successful capture, because a failed capture throws first and
	// leaves loading unchanged.
	loading.value = true
	val rotationDegrees : Int = image.imageInfo.rotationDegrees
	// The rotation is read above because the proxy cannot be used once it is closed, and finally
	// closes it even if conversion fails.
	val bitmap : Bitmap = try {
		image.toBitmap()
	} finally {
		image.close()
	}
	model.processImageFromCamera(bitmap, rotationDegrees)
}
