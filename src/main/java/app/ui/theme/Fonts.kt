package app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * The Telenor Evolution fonts are not in the project (no res/font, and assets holds only
 * Telenor.otf, Telenor-Bold.otf, TelenorLight.otf and Together.otf), so each family is the
 * device's sans-serif at the weight its name gives. telenorTextStyle sets no fontWeight, so the
 * family's single font decides the weight. The Evolution and EvolutionUI families are therefore
 * the same here.
 */
val telenorEvolutionNormal = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Normal))
val telenorEvolutionMedium = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Medium))
val telenorEvolutionBold = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Bold))
val telenorEvolutionUILight = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Light))
val telenorEvolutionUINormal = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Normal))
val telenorEvolutionUIMedium = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Medium))
val telenorEvolutionUIBold = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Bold))

/**
 * All other TextStyle fields keep their defaults.
 */
fun telenorTextStyle(fontFamily: FontFamily, fontSize: TextUnit, lineHeight: TextUnit): TextStyle =
    TextStyle(fontFamily = fontFamily, fontSize = fontSize, lineHeight = lineHeight)
