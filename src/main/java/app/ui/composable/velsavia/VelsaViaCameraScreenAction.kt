package app.ui.composable.velsavia

import androidx.compose.runtime.MutableState

import app.model.VelsaViaCameraViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Captures the arguments so a no-argument callable can forward them unchanged to
 * runVelsaViaCameraScreenAction.
 */
class VelsaViaCameraScreenAction(
	private val function : () -> Unit,
	private val scope : CoroutineScope,
	private val state : MutableState<*>,
	private val state1 : MutableState<*>,
	private val model : VelsaViaCameraViewModel,
	private val state2 : MutableState<*>,
) : () -> Any? {
	override fun invoke() : Any? {
		return app.ui.composable.velsavia.runVelsaViaCameraScreenAction(this.function, this.scope,
			this.state, this.state1, this.model, this.state2, )
	}
}
