/*
 * Lays out the progress of a restore in a row: a 48 dp Lottie animation, then a column with the
 * count text above a linear bar. It only draws, and the caller supplies the progress numbers, the
 * loaded composition, the colours and the theme values.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.ui.theme.Dimensions
import app.ui.theme.TextStyles

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult

import no.telenor.sync.R

/**
 * The inside of the restore progress card: the restore animation beside the count of contacts
 * restored so far and a bar of the same share.
 */
@Composable
fun BackupRestoreProgressContent(
    dimensions: Dimensions,
    modifier: Modifier,
    restoreProgress: Int,
    numberOfContactsToRestore: Int,
    composition: LottieCompositionResult,
    progressColor: Color,
    trackColor: Color,
    styles: TextStyles,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(dimensions.spacingSM),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSM),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // composition.value stays null until the Lottie composition has loaded, so the animation's
        // space is blank before then.
        LottieAnimation(composition = composition.value, modifier = Modifier.size(48.dp))
        Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingXs)) {
            // The string's two format arguments are the restored count and then the total, for
            // example 30 and 120.
            Text(
                text = stringResource(R.string.backup_restore_progress_text, restoreProgress, numberOfContactsToRestore),
                style = styles.textS,
            )
            // The fraction guards against division by zero: 30 of 120 gives 0.25, and a total of 0
            // gives an empty bar instead of NaN.
            LinearProgressIndicator(
                progress = { if (numberOfContactsToRestore > 0) restoreProgress.toFloat() / numberOfContactsToRestore else 0f },
                modifier = Modifier.fillMaxWidth(),
                color = progressColor,
                trackColor = trackColor,
            )
        }
    }
}
