/*
 * Stores five previews of LookupOverlayLayout that differ only in the LookupReputationType handed
 * to getPreviewOverlayModel: NORMAL, SPAM, FRAUD, WARNING_SPAM and WARNING_FRAUD. Each places the
 * overlay at Offset.Zero and passes empty change, search and clear callbacks, so the preview is
 * static and its sample content comes from getPreviewOverlayModel.
 */
package app.ui.composable.lookup

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import app.entity.LookupReputationType

@Suppress("FunctionName")
object ComposableSingletonsLookupOverlay {
  /**
   * Lambda 1: normal.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    LookupOverlayLayout(
      onModelChange = {},
      onModelSearchPhrase = {},
      onModelClear = {},
      offset = Offset.Zero,
      lookupOverlayModel = getPreviewOverlayModel(LookupReputationType.NORMAL)
    )
  }

  /**
   * Lambda 2: spam.
   */
  @JvmField
  val lambda2: @Composable () -> Unit = {
    LookupOverlayLayout(
      onModelChange = {},
      onModelSearchPhrase = {},
      onModelClear = {},
      offset = Offset.Zero,
      lookupOverlayModel = getPreviewOverlayModel(LookupReputationType.SPAM)
    )
  }

  /**
   * Lambda 3: fraud.
   */
  @JvmField
  val lambda3: @Composable () -> Unit = {
    LookupOverlayLayout(
      onModelChange = {},
      onModelSearchPhrase = {},
      onModelClear = {},
      offset = Offset.Zero,
      lookupOverlayModel = getPreviewOverlayModel(LookupReputationType.FRAUD)
    )
  }

  /**
   * Lambda 4: warning spam.
   */
  @JvmField
  val lambda4: @Composable () -> Unit = {
    LookupOverlayLayout(
      onModelChange = {},
      onModelSearchPhrase = {},
      onModelClear = {},
      offset = Offset.Zero,
      lookupOverlayModel = getPreviewOverlayModel(LookupReputationType.WARNING_SPAM)
    )
  }

  /**
   * Lambda 5: warning fraud.
   */
  @JvmField
  val lambda5: @Composable () -> Unit = {
    LookupOverlayLayout(
      onModelChange = {},
      onModelSearchPhrase = {},
      onModelClear = {},
      offset = Offset.Zero,
      lookupOverlayModel = getPreviewOverlayModel(LookupReputationType.WARNING_FRAUD)
    )
  }
}
