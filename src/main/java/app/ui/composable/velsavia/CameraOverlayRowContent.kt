/*
 * Draws a vertically centred row of three clickable icons (library, shutter and flash), each built
 * on the same passed-in modifier with its own click handler added. An instance is itself a
 * composable function value. The shutter is fixed at 48 dp and uses the shared snapClicked flag to
 * block repeat taps, while flashEnabled only picks which flash image is shown.
 */
package app.ui.composable.velsavia

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.ui.theme.Dimensions

import no.telenor.sync.R

class CameraOverlayRowContent(
	private val dimens : Dimensions,
	private val modifier : Modifier,
	private val onGalleryClick : () -> Unit,
	private val onSnapClick : () -> Unit,
	private val flashEnabled : Boolean,
	private val onFlashClick : () -> Unit,
	private val snapClicked : MutableState<Boolean>,
) : @Composable () -> Unit {
	@Composable
	public override fun invoke() : Unit {
		Row(
			horizontalArrangement = Arrangement.spacedBy(dimens.spacing2xl),
			verticalAlignment = Alignment.CenterVertically,
		) {
			Icon(
				painter = painterResource(R.drawable.velsavia_library),
				contentDescription = null,
				modifier = modifier.clickable { onGalleryClick() },
			)
			Icon(
				painter = painterResource(R.drawable.velsavia_camera_snap),
				contentDescription = null,
				modifier = modifier.size(48.dp).clickable {
					// Only the first tap is passed on.
					if (!snapClicked.value) {
						// The flag is set before the callback runs and nothing here clears it, so
						// every later tap is dropped until whoever holds snapClicked resets it to
						// false.
						snapClicked.value = true
						onSnapClick()
					}
				},
			)
			Icon(
				painter = painterResource(
					if (flashEnabled) R.drawable.velsavia_flash_on else R.drawable.velsavia_flash_off
				),
				contentDescription = null,
				modifier = modifier.clickable { onFlashClick() },
			)
		}
	}
}
