package app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Dimensions using spacing scale: xs(4) s(8) m(16) l(24) xl(32) 2xl(40)
 */
data class Dimensions(
    // Core scale (use these for padding/margins)
    val spacing2xs: Dp = 2.dp,
    val spacingXs: Dp = 4.dp,
    val spacingS: Dp = 8.dp,
    val spacingM: Dp = 16.dp,
    val spacingL: Dp = 24.dp,
    val spacingXl: Dp = 32.dp,
    val spacing2xl: Dp = 40.dp,
    
    // Additional spacing
    val spacing3xl: Dp = 48.dp,
    val spacing4xl: Dp = 64.dp,
    val spacing5xl: Dp = 80.dp,
    val spacing6xl: Dp = 120.dp,
    
    // Intermediate variants
    val spacingXsS: Dp = 6.dp,
    val spacingSM: Dp = 12.dp,
    val spacingML: Dp = 20.dp,

    // Horizontal page padding
    val spacingPageHorizontal: Dp = 16.dp,
    
    // Bar heights
    val topBarHeight: Dp = 80.dp,
    val bottomBarHeight: Dp = 80.dp,
    
    // Standard component sizes
    val generalCardHeight: Dp = 180.dp,
    val photoPlaceholderSize: Dp = 80.dp,

)
