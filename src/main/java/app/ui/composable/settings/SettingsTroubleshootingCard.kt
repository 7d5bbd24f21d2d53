/*
 * Renders a tappable settings card with an icon, a title, a subtitle and a "read more" row ending
 * in an arrow, and owns a troubleshooting dialog. A tap sets a local flag and then calls the
 * caller's onClick. While the flag is true, a TelenorDialog wrapping SettingsTroubleshoot is
 * composed after the card. The two lambdas handed to those components clear the flag, which
 * removes the dialog on the next recomposition.
 */
package app.ui.composable.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.ui.composable.TelenorDialog
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

@Composable
fun SettingsTroubleshootingCard(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Kept with remember so the open or closed state survives recompositions of this card; it
    // starts false, so the dialog is hidden at first.
    var showTroubleshoot by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)

    Surface(
        modifier = modifier.clickable {
            showTroubleshoot = true
            onClick()
        },
        shape = shape
    ) {
        Row(
            modifier = modifier
                .padding(dimensionResource(id = R.dimen.default_spacing)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                modifier = modifier.size(25.dp),
                painter = painterResource(id = R.drawable.settings_troubleshooting),
                contentDescription = null
            )

            // weight(1f) gives the text column all width left after the 25 dp icon and padding, so
            // long strings wrap instead of widening the row.
            Column(
                modifier = modifier
                    .weight(1f)
                    .padding(
                        start = dimensionResource(id = R.dimen.default_spacing),
                        end = dimensionResource(id = R.dimen.large_spacing)
                    ),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.small_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.settings_troubleshooting),
                    style = MaterialTheme.typography.h5
                )

                Text(
                    text = stringResource(id = R.string.settings_troubleshooting_see_who_experience),
                    style = MaterialTheme.typography.subtitle2
                )

                Row(
                    modifier = modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = modifier.weight(1f),
                        text = stringResource(R.string.settings_troubleshooting_read_more),
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.primary,
                    )


                    Image(
                        modifier = modifier.size(20.dp),
                        painter = painterResource(id = R.drawable.ic_menu_arrow_blue),
                        contentDescription = null
                    )
                }
            }
        }
    }

    // Composed outside the Surface, so the dialog is not part of the card's layout, and only while
    // the flag is true.
    if (showTroubleshoot) {
        // Both lambdas given here reset the same flag to false, so either callback closes the
        // dialog.
        TelenorDialog({ showTroubleshoot = false }) {
            SettingsTroubleshoot({ showTroubleshoot = false })
        }
    }
}

/**
 * Passes a no-op onClick; a tap in an interactive preview still opens the dialog through the local
 * flag.
 */
@Preview
@Composable
fun SettingsTroubleshootingCardPreview() {
    TelenorAppTheme {
        SettingsTroubleshootingCard(onClick = {});
    }
}
