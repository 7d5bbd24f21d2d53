/*
 * Pairs each expander state with the icon's starting rotation in degrees.
 */
package unnamed

enum class ExpanderState(val angle: Float) {
    OPEN(180f),
    CLOSED(0f)
}
