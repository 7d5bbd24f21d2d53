/*
 * Lays out a cancel button and a report button side by side in one row, each given half the width,
 * with the same color, height and square corners; only the report button receives the progress and
 * enabled flags.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.ui.composable.TelenorButton
import app.ui.composable.TelenorProgressButton
import app.ui.theme.TelenorAppTheme

@Composable
fun ReportButtonRow(
    cancelButtonText: String,
    reportButtonText: String,
    onCancelClick: () -> Unit,
    onReportClick: () -> Unit,
    inProgress: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    buttonBackgroundColor: Color = Color(0, 101, 177),
    buttonHeight: Dp = 60.dp
) {
    // The caller's modifier is not applied to this Row; each button appends it after its own
    // weight, so both buttons get the same chain. The 0.5dp spacing leaves a thin seam between
    // them.
    Row(
        horizontalArrangement = Arrangement.spacedBy(0.5.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // Height is set through the modifier here, while the progress button takes it as a
        // parameter; both use buttonHeight so the two line up.
        TelenorButton(
            modifier = Modifier
                .weight(.5f)
                .height(buttonHeight)
                .then(modifier),
            text = cancelButtonText,
            onClick = onCancelClick,
            shape = RoundedCornerShape(0.dp),
            containerColor = buttonBackgroundColor
        )

        // enabled is passed only to this button.
        TelenorProgressButton(
            text = reportButtonText,
            inProgress = inProgress,
            onClick = onReportClick,
            modifier = Modifier
            .weight(.5f)
            .then(modifier),
            enabled = enabled,
            shape = RoundedCornerShape(0.dp),
            backgroundColor = buttonBackgroundColor,
            height = buttonHeight
        )
    }
}

@Preview
@Composable
fun ReportButtonRowPreview() {
    TelenorAppTheme {
        // Through the then(modifier) chain, fillMaxWidth reaches each button rather than the row.
        val modifier = Modifier.fillMaxWidth()
        ReportButtonRow(
            cancelButtonText = "Abbrechen",
            reportButtonText = "Absenden",
            onCancelClick = {},
            onReportClick = {},
            inProgress = true,
            modifier = modifier
        )
    }
}
