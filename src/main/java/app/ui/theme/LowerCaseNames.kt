package app.ui.theme

// These sit in their own file on purpose: a top-level val whose name differs only in the first
// letter gets the same JVM getter name (getLocalColors and so on), which clashes when both are in
// one file.

/**
 * Lower-case names for the same locals, not copies; many composables read localColors.current
 * and the like.
 */
val localColors = LocalColors
val localDimensions = LocalDimensions
val localTextStyles = LocalTextStyles

/**
 * The shape declared in Theme.kt, under the name most composables import.
 */
val telenorRoundedCornerShape = TelenorRoundedCornerShape
