/*
 * Wraps content in a Material theme whose color scheme follows darkTheme, which defaults to the
 * system setting. When a window is passed, the status and navigation bar appearance is switched by
 * the same flag, so the bars and the content stay in one mode. All of this runs inside
 * ProvideStyles, and a shared 8 dp rounded corner shape is exported for components.
 */
package app.ui.theme

import android.view.Window
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat

/**
 * Color roles not set here keep the defaults that lightColorScheme supplies.
 */
private val LightColorScheme = lightColorScheme(
    primary = TelenorCTADefault,
    onPrimary = TelenorPrimarySuperlight,
    secondary = TelenorCTADefaultBackground,
    onSecondary = TelenorCTADefault,
    background = TelenorNeutrals50,
    onBackground = TelenorNeutrals600,
    surface = TelenorNeutralsWhite,
    onSurface = TelenorNeutralsBlack,
    surfaceVariant = TelenorNeutrals100,
    onSurfaceVariant = TelenorNeutralsBlack
)

/**
 * In the dark scheme surface and surfaceVariant share one color, so those two roles look alike.
 */
private val DarkColorScheme = darkColorScheme(
    primary = TelenorCTADarkDefault,
    onPrimary = TelenorPrimaryDark,
    secondary = TelenorCTADarkDefaultBackground,
    onSecondary = TelenorCTADarkDefault,
    background = TelenorNeutralsBlack,
    onBackground = TelenorNeutralsWhite,
    surface = TelenorNeutrals1000,
    onSurface = TelenorNeutralsWhite,
    surfaceVariant = TelenorNeutrals1000,
    onSurfaceVariant = TelenorNeutralsWhite
)

val TelenorRoundedCornerShape = RoundedCornerShape(8.dp)

/**
 * With a null window the system bars are left as they are; only the color scheme changes.
 */
@Composable
fun TelenorAppTheme(
    window: Window? = null,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    ProvideStyles {
        // Light system bar icons in light theme, dark ones in dark theme
        window?.let { w ->
            val windowInsetsController = WindowCompat.getInsetsController(w, w.decorView)
            windowInsetsController.isAppearanceLightStatusBars = !darkTheme
            windowInsetsController.isAppearanceLightNavigationBars = !darkTheme
        }

        MaterialTheme(
            colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
            content = content
        )
    }
}
