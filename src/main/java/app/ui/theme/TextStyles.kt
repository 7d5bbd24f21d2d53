/*
 * Defines the app's typography as one immutable value. Each entry is built by telenorTextStyle
 * from a font value and two sp values. All defaults are computed when an instance is created, so
 * TextStyles() yields the full set, while named arguments or copy can replace single entries. No
 * state is shared; callers read the styles as plain properties.
 */
package app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * Styles step in size from 2xl down to 2xs, and in every call the first sp value is below the
 * second; for example, titleM takes 32.sp and 36.sp. Each Bold entry repeats its plain
 * counterpart's sizes and changes only the font: titles move to the matching Bold font, and text
 * moves from UILight to UIMedium. titleXs and title2xs use the UI font values where the larger
 * titles use the non-UI ones. Link entries take exactly the same arguments as the plain text
 * entries. The last two styles sit below the scale at 10.sp and 12.sp.
 */
data class TextStyles(
    val title2xl: TextStyle = telenorTextStyle(telenorEvolutionNormal, 56.sp, 64.sp),
    val titleXl: TextStyle = telenorTextStyle(telenorEvolutionNormal, 48.sp, 56.sp),
    val titleL: TextStyle = telenorTextStyle(telenorEvolutionNormal, 40.sp, 48.sp),
    val titleM: TextStyle = telenorTextStyle(telenorEvolutionNormal, 32.sp, 36.sp),
    val titleS: TextStyle = telenorTextStyle(telenorEvolutionNormal, 24.sp, 30.sp),
    val titleXs: TextStyle = telenorTextStyle(telenorEvolutionUINormal, 20.sp, 26.sp),
    val title2xs: TextStyle = telenorTextStyle(telenorEvolutionUINormal, 16.sp, 22.sp),

    val title2xlBold: TextStyle = telenorTextStyle(telenorEvolutionBold, 56.sp, 64.sp),
    val titleXlBold: TextStyle = telenorTextStyle(telenorEvolutionBold, 48.sp, 56.sp),
    val titleLBold: TextStyle = telenorTextStyle(telenorEvolutionBold, 40.sp, 48.sp),
    val titleMBold: TextStyle = telenorTextStyle(telenorEvolutionBold, 32.sp, 36.sp),
    val titleSBold: TextStyle = telenorTextStyle(telenorEvolutionBold, 24.sp, 30.sp),
    val titleXsBold: TextStyle = telenorTextStyle(telenorEvolutionUIBold, 20.sp, 26.sp),
    val title2xsBold: TextStyle = telenorTextStyle(telenorEvolutionUIBold, 16.sp, 22.sp),

    val textXl: TextStyle = telenorTextStyle(telenorEvolutionUILight, 24.sp, 34.sp),
    val textL: TextStyle = telenorTextStyle(telenorEvolutionUILight, 20.sp, 28.sp),
    val textM: TextStyle = telenorTextStyle(telenorEvolutionUILight, 18.sp, 26.sp),
    val textS: TextStyle = telenorTextStyle(telenorEvolutionUILight, 16.sp, 22.sp),
    val textXs: TextStyle = telenorTextStyle(telenorEvolutionUILight, 14.sp, 20.sp),
    val text2xs: TextStyle = telenorTextStyle(telenorEvolutionUILight, 12.sp, 16.sp),

    val textXlBold: TextStyle = telenorTextStyle(telenorEvolutionUIMedium, 24.sp, 34.sp),
    val textLBold: TextStyle = telenorTextStyle(telenorEvolutionUIMedium, 20.sp, 28.sp),
    val textMBold: TextStyle = telenorTextStyle(telenorEvolutionUIMedium, 18.sp, 26.sp),
    val textSBold: TextStyle = telenorTextStyle(telenorEvolutionUIMedium, 16.sp, 22.sp),
    val textXsBold: TextStyle = telenorTextStyle(telenorEvolutionUIMedium, 14.sp, 20.sp),
    val text2xsBold: TextStyle = telenorTextStyle(telenorEvolutionUIMedium, 12.sp, 16.sp),

    val textXlLink: TextStyle = telenorTextStyle(telenorEvolutionUILight, 24.sp, 34.sp),
    val textLLink: TextStyle = telenorTextStyle(telenorEvolutionUILight, 20.sp, 28.sp),
    val textMLink: TextStyle = telenorTextStyle(telenorEvolutionUILight, 18.sp, 26.sp),
    val textSLink: TextStyle = telenorTextStyle(telenorEvolutionUILight, 16.sp, 22.sp),
    val textXsLink: TextStyle = telenorTextStyle(telenorEvolutionUILight, 14.sp, 20.sp),
    val text2xsLink: TextStyle = telenorTextStyle(telenorEvolutionUILight, 12.sp, 16.sp),

    // Dopunske specifične tekst stilove
    val bottomNavigationText: TextStyle = telenorTextStyle(telenorEvolutionMedium, 10.sp, 12.sp),
    val contactListShortcutText: TextStyle = telenorTextStyle(telenorEvolutionUILight, 10.sp, 12.sp),
)
