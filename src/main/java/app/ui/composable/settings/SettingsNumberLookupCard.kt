/*
 * Draws a settings card with an icon, a title, a description and a switch for the number lookup
 * option. The card keeps no state of its own: it shows the `numberLookupEnabled` flag it is given
 * and passes toggles to `onNumberLookupEnabledChanged`, so the caller must hold the value and
 * supply the updated one. A preview renders the card inside the app theme.
 */
package app.ui.composable.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * A card used for the "Number lookup" configuration on the settings page.
 */
@Composable
fun SettingsNumberLookupCard(
    numberLookupEnabled: Boolean,
    onNumberLookupEnabledChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(shape = RoundedCornerShape(8.dp)) {
        // The caller's modifier goes on this inner Row, not on the Surface, so a width such as the
        // preview's 400 dp sizes the padded content that the rounded surface wraps.
        Row(modifier = modifier.padding(dimensionResource(R.dimen.default_spacing))) {
            // A null content description marks the 25 dp icon as decorative, so accessibility
            // services skip it and rely on the title text.
            Image(painter = painterResource(R.drawable.settings_number_lookup), contentDescription = null, modifier = Modifier.size(25.dp))
            // Weight 1f gives this column all the width left after the icon.
            Column(
                modifier = Modifier.weight(1f)
                    .padding(
                        start = dimensionResource(R.dimen.default_spacing),
                        end = dimensionResource(R.dimen.large_spacing),
                    ),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.small_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(stringResource(R.string.settings_see_who_title), style = MaterialTheme.typography.h5)
                Text("", style = MaterialTheme.typography.subtitle2)

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The description takes the remaining width and wraps, so the switch keeps its
                    // own size at the end of the row, centred vertically.
                    Text(
                        text = stringResource(R.string.settings_see_who_text),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.body2
                    )
                    // The switch changes only when the caller recomposes the card with a new flag.
                    SettingsSwitch(numberLookupEnabled, onNumberLookupEnabledChanged)
                }
            }
        }
    }
}

@Preview
@Composable
fun SettingsNumberLookupCardPreview() {
    TelenorAppTheme {
        // The no-op callback means toggling in the preview never changes the switch.
        SettingsNumberLookupCard(true, {}, modifier = Modifier.width(400.dp))
    }
}
