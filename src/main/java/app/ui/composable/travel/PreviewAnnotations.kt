package app.ui.composable.travel

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewFontScale

/**
 * Preview in the light theme, on the theme's background.
 */
@Preview(
    name = "Light",
    uiMode = Configuration.UI_MODE_NIGHT_NO or Configuration.UI_MODE_TYPE_NORMAL,
    showBackground = true,
)
annotation class PreviewLight

/**
 * Preview in the dark theme, on the theme's background.
 */
@Preview(
    name = "Dark",
    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL,
    showBackground = true,
)
annotation class PreviewDark

/**
 * Previews at the range of font scales: the served multipreview [PreviewFontScale].
 */
typealias PreviewFont = PreviewFontScale

/**
 * Preview with a right-to-left locale, so layouts are mirrored.
 */
@Preview(name = "RTL", locale = "ar", showBackground = true)
annotation class PreviewRtl
