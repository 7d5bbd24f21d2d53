/*
 * A horizontal direction as a signed step: Left is -1 and Right is +1.
 */
package app.ui.composable.app

sealed class Direction(val offset: Int) {
    data object Left : Direction(offset = -1)
    data object Right : Direction(offset = 1)
}
