/*
 * Top-level Compose Color constants for the app theme, each written as a 0xAARRGGBB Long, so the
 * first byte is alpha. Other code reads these plain vals directly, with no shared state or call
 * order.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

val TelenorPrimaryDark = Color(0xFF070452)
val TelenorPrimaryMid = Color(0xFF1C16C5)
val TelenorPrimaryTelenor = Color(0xFF00C8FF)
val TelenorPrimaryLight = Color(0xFFADFFFF)
val TelenorPrimarySuperlight = Color(0xFFEBFFFF)
/**
 * Some CTA values repeat palette values as separate literals; for example, CTAHover matches
 * PrimaryDark and CTADisabled matches Neutrals300, so editing one does not change the other.
 */
val TelenorCTADefault = Color(0xFF1020F9)
val TelenorCTAHover = Color(0xFF070452)
val TelenorCTAActive = Color(0xFF0E09AA)
/**
 * Alpha 0x1A is 26/255, about 10% opacity, and 0x33 on the next line is about 20%, so these tint
 * whatever lies beneath.
 */
val TelenorCTADefaultBackground = Color(0x1A5280FF)
val TelenorCTAHoverBackground = Color(0x335280FF)
val TelenorCTADisabled = Color(0xFFB2BAD1)
val TelenorCTAFocus = Color(0xFF8533FF)
val TelenorCTADarkDefault = Color(0xFF42F0F0)
val TelenorCTADarkHover = Color(0xFFD6FFFF)
val TelenorCTADarkActive = Color(0xFFADFFFF)
val TelenorCTADarkDefaultBackground = Color(0x33FFFFFF)
/**
 * Alpha 0x4D is 77/255, about 30% white.
 */
val TelenorCTADarkHoverBackground = Color(0x4DFFFFFF)
val TelenorCTADarkDisabled = Color(0xFF4F5A7D)
val TelenorCTADarkFocus = Color(0xFFFF2483)
/**
 * In each numbered ramp a higher suffix is darker, from Neutrals1000 down to Neutrals25.
 */
val TelenorNeutrals1000 = Color(0xFF18223F)
val TelenorNeutrals900 = Color(0xFF293351)
val TelenorNeutrals800 = Color(0xFF374262)
val TelenorNeutrals700 = Color(0xFF4F5A7D)
val TelenorNeutrals600 = Color(0xFF677398)
val TelenorNeutrals500 = Color(0xFF7C88AB)
val TelenorNeutrals400 = Color(0xFF929DBF)
val TelenorNeutrals300 = Color(0xFFB2BAD1)
val TelenorNeutrals200 = Color(0xFFC5CBDD)
val TelenorNeutrals100 = Color(0xFFE5E8F0)
val TelenorNeutrals50 = Color(0xFFF2F3F7)
val TelenorNeutrals25 = Color(0xFFF9F9FB)
val TelenorNeutralsBlack = Color(0xFF000B2E)
val TelenorNeutralsWhite = Color(0xFFFFFFFF)
/**
 * Each status group uses the same 800/500/200/50 steps; Information500 repeats CTADefault.
 */
val TelenorSuccess800 = Color(0xFF114517)
val TelenorSuccess500 = Color(0xFF24A831)
val TelenorSuccess200 = Color(0xFFD8FDDC)
val TelenorSuccess50 = Color(0xFFECFEF1)
val TelenorAttention800 = Color(0xFF4E410E)
val TelenorAttention500 = Color(0xFFFDE408)
val TelenorAttention200 = Color(0xFFFFFBD6)
val TelenorAttention50 = Color(0xFFFFFDEB)
val TelenorWarning800 = Color(0xFF5C2600)
val TelenorWarning500 = Color(0xFFF06906)
val TelenorWarning200 = Color(0xFFFFE7D6)
val TelenorWarning50 = Color(0xFFFFF3EB)
val TelenorCritical800 = Color(0xFF5C0000)
val TelenorCritical500 = Color(0xFFC70505)
val TelenorCritical200 = Color(0xFFFFD6D6)
val TelenorCritical50 = Color(0xFFFFEBEB)
val TelenorInformation800 = Color(0xFF0E0A7F)
val TelenorInformation500 = Color(0xFF1020F9)
val TelenorInformation200 = Color(0xFFD6E7FF)
val TelenorInformation50 = Color(0xFFEBF3FF)
