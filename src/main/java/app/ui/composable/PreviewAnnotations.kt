package app.ui.composable

import androidx.compose.ui.tooling.preview.PreviewLightDark

/**
 * Previews in the light and the dark theme: the served multipreview [PreviewLightDark] under the
 * names the widgets of this package use.
 */
typealias ThemePreview = PreviewLightDark

/**
 * Previews in the light and the dark theme, like [ThemePreview].
 */
typealias PreviewMultipleThemes = PreviewLightDark
