/*
 * Shows an explanation panel for the sync-only-on-Wi-Fi setting, with an illustration, a medium
 * header and small body text stacked in a column. Spacing, colors, text styles and strings default
 * from theme locals and resources, so callers can override any of them.
 */
package app.ui.composable.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

/**
 * The text color default reads from the `colors` argument, so passing custom colors also changes
 * the body text color unless `color` is given.
 */
@Composable
fun SyncOnlyOnWiFi(
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    header: String = stringResource(R.string.settings_sync_only_on_wifi_header),
    text: String = stringResource(R.string.settings_sync_only_on_wifi_text),
    color: Color = colors.onModalBottomSheet,
) {
    // `spacedBy` adds `spacingL` only between children, not before the first or after the last.
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
    ) {
        // A null content description makes accessibility services skip the image; the header and
        // text carry the meaning.
        Image(
            painter = painterResource(id = R.drawable.settings_sync_only_on_wifi),
            contentDescription = null
        )

        TextHeaderMedium(text = header)

        Text(
            text = text,
            style = styles.textXs,
            color = color
        )
    }
}

@Composable
fun SyncOnlyOnWiFiPreview() {
    // The wrapping theme supplies the locals that the defaults read.
    TelenorAppTheme {
        SyncOnlyOnWiFi()
    }
}
