package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The defaults apply when no ProvideStyles is above the caller, so previews and tests without
 * TelenorAppTheme still get the standard styles.
 */
val LocalColors = staticCompositionLocalOf { Colors() }
val LocalDimensions = staticCompositionLocalOf { Dimensions() }
val LocalTextStyles = staticCompositionLocalOf { TextStyles() }

/**
 * Provides the default colours, dimensions and text styles to content. TelenorAppTheme wraps
 * everything in it.
 */
@Composable
fun ProvideStyles(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalColors provides Colors(),
        LocalDimensions provides Dimensions(),
        LocalTextStyles provides TextStyles(),
        content = content,
    )
}
