/*
 * Wraps the camera screen's snap action in a callable object that holds its six arguments.
 */
package app.ui.composable.velsavia

import androidx.compose.runtime.MutableState

import app.model.VelsaViaCameraViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Captures the arguments so a no-argument callable can forward them unchanged to
 * runVelsaViaCameraScreenAction.
 */
class VelsaViaCameraScreenAction(
	private val onSnapClick : () -> Unit,
	private val scope : CoroutineScope,
	private val imageCaptureUseCase : MutableState<*>,
	private val executor : MutableState<*>,
	private val model : VelsaViaCameraViewModel,
	private val loading : MutableState<*>,
) : () -> Any? {
	override fun invoke() : Any? {
		// Whatever runVelsaViaCameraScreenAction returns is passed back as Any?, and the state
		// holders are typed MutableState<*> so they accept any value type.
		return app.ui.composable.velsavia.runVelsaViaCameraScreenAction(this.onSnapClick, this.scope,
			this.imageCaptureUseCase, this.executor, this.model, this.loading, )
	}
}
