package app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colour roles that the composables read from LocalColors. Every default is one of the Telenor*
 * colours in Colors.kt (light scheme only; no caller asks for a dark one), and because this is a
 * data class, copy(...) can swap single roles.
 */
data class Colors(
    // Palette colours read under their own names
    val primaryDark: Color = TelenorPrimaryDark,
    val primaryTelenor: Color = TelenorPrimaryTelenor,
    val ctaDarkActive: Color = TelenorCTADarkActive,
    val neutralsBlack: Color = TelenorNeutralsBlack,
    val neutralsWhite: Color = TelenorNeutralsWhite,
    val neutrals1000: Color = TelenorNeutrals1000,
    val neutrals600: Color = TelenorNeutrals600,
    val neutrals500: Color = TelenorNeutrals500,
    val success500: Color = TelenorSuccess500,
    val attention500: Color = TelenorAttention500,
    val warning500: Color = TelenorWarning500,
    val critical500: Color = TelenorCritical500,
    val information50: Color = TelenorInformation50,

    // Text
    val textHeader: Color = TelenorNeutralsBlack,
    val textHeaderSub: Color = TelenorNeutrals600,

    // Surfaces
    val cardBackground: Color = TelenorNeutralsWhite,
    val modalBottomSheet: Color = TelenorNeutralsWhite,
    val onModalBottomSheet: Color = TelenorNeutralsBlack,
    val bottomNavigation: Color = TelenorPrimaryDark,

    // Disabled controls
    val disabled: Color = TelenorCTADisabled,
    val onDisabled: Color = TelenorNeutralsWhite,

    // Dividers, darkest to lightest
    val dividerDark: Color = TelenorNeutrals300,
    val dividerMedium: Color = TelenorNeutrals200,
    val dividerLight: Color = TelenorNeutrals100,

    // Status containers and their content
    val successContainer: Color = TelenorSuccess200,
    val onSuccessContainer: Color = TelenorSuccess800,
    val warningContainer: Color = TelenorWarning200,
    val criticalContainer: Color = TelenorCritical200,
    val onCriticalContainer: Color = TelenorCritical800,
    val criticalContainerButton: Color = TelenorCritical500,
    val informationContainer: Color = TelenorInformation200,
    val onInformationContainer: Color = TelenorInformation800,

    // Pager dots
    val indicatorSelected: Color = TelenorCTADefault,
    val indicatorUnselected: Color = TelenorNeutrals300,

    // Single screens
    val contactPropertyNoAction: Color = TelenorNeutrals100,
    val countryFaqTitle: Color = TelenorNeutralsBlack,
    val countryFaqText: Color = TelenorNeutrals600,
    val enrichResultText: Color = TelenorNeutralsBlack,
    val enrichCheckmark: Color = TelenorNeutralsWhite,
    val lookupHistoryHeader: Color = TelenorNeutrals600,
    val lookupHistoryDate: Color = TelenorNeutralsBlack,
    val newsPreviewContainer: Color = TelenorPrimaryDark,
    val photoPlaceholderBackground: Color = TelenorPrimaryMid,
)

/**
 * Used only by the previews in app/ui/composable/Shapes.kt. The app's top bars sit on the
 * surface colour, which Theme.kt sets to TelenorNeutralsWhite.
 */
val ToolBarColor = TelenorNeutralsWhite
