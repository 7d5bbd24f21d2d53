package app.ui.composable.velsavia

import androidx.camera.lifecycle.ProcessCameraProvider

import com.google.common.util.concurrent.ListenableFuture

import kotlin.coroutines.Continuation

class CameraProviderListener(private val continuation : Continuation<ProcessCameraProvider>,
		private val future : ListenableFuture<ProcessCameraProvider>) : Runnable {
	public override fun run() : Unit {
		// get() blocks until the future completes; if it failed, the caller is resumed with the exception.
		continuation.resumeWith(runCatching { future.get() })
	}
}
