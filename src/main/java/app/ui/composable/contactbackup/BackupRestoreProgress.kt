/*
 * Shows a contact restore progress card. BackupRestoreProgress wraps a themed Surface in
 * Expandable, loads a Lottie animation from the app assets, and passes it with the counts, colors
 * and styles to BackupRestoreProgressContent. A preview renders the card in the app theme for each
 * Boolean that BooleanProvider supplies.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameter
import app.ui.composable.BooleanProvider
import app.ui.composable.Expandable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TelenorRoundedCornerShape
import app.ui.theme.TextStyles
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Defaults come from the theme composition locals. trackColor and progressColor are derived from
 * the colors argument, so passing colors changes them too. The animation asset follows the system
 * dark setting, not the app theme.
 */
@Composable
fun BackupRestoreProgress(
  expanded: Boolean,
  numberOfContactsToRestore: Int,
  restoreProgress: Int,
  modifier: Modifier = Modifier,
  dimensions: Dimensions = LocalDimensions.current,
  colors: Colors = LocalColors.current,
  styles: TextStyles = LocalTextStyles.current,
  trackColor: Color = colors.neutrals600,
  progressColor: Color = colors.primaryTelenor,
  animationRes: String = if (isSystemInDarkTheme())
    "animations/contact_restore_dm.json"
  else
    "animations/contact_restore.json"
) {
  Expandable(expanded) {
    // Remembered and keyed on the asset path, so recomposition does not reload it. Loading is
    // asynchronous, so the result's value stays null until the asset is parsed.
    val composition = rememberLottieComposition(LottieCompositionSpec.Asset(animationRes))
    Surface(
      shape = TelenorRoundedCornerShape,
      color = MaterialTheme.colorScheme.surfaceVariant,
      contentColor = MaterialTheme.colorScheme.onSurfaceVariant
    ) {
      BackupRestoreProgressContent(
        dimensions = dimensions,
        modifier = modifier,
        restoreProgress = restoreProgress,
        numberOfContactsToRestore = numberOfContactsToRestore,
        composition = composition,
        progressColor = progressColor,
        trackColor = trackColor,
        styles = styles
      )
    }
  }
}

@Composable
fun BackupRestoreProgressPreview(
  @PreviewParameter(BooleanProvider::class) value: Boolean
) {
  TelenorAppTheme {
    BackupRestoreProgress(
      expanded = value,
      numberOfContactsToRestore = 217,
      restoreProgress = 31
    )
  }
}
