package app.ui.composable.login

import androidx.compose.ui.tooling.preview.PreviewScreenSizes

/**
 * Previews of a whole screen on a phone, a foldable, a tablet and a desktop: the served
 * multipreview [PreviewScreenSizes] under the name the login screen's previews use.
 */
typealias PreviewScreens = PreviewScreenSizes
