package app.ui.composable.app

import androidx.compose.ui.tooling.preview.PreviewLightDark

/**
 * Previews in the light and the dark theme: the served multipreview [PreviewLightDark] under the
 * name the app shell's previews use.
 */
typealias ThemedPreviews = PreviewLightDark
