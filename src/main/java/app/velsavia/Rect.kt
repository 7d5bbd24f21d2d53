package app.velsavia

import java.io.Serializable

/**
 * A recognized element's box in the pixels of the scanned image. A data class, so its string form
 * names its edges, as the box keys of the detectors (element text plus box) take it.
 */
data class Rect(val left: Int, val top: Int, val right: Int, val bottom: Int) : Serializable {

    /** True when (x, y) lies inside: the left and top edges count, the right and bottom do not. */
    fun contains(x: Int, y: Int): Boolean = x >= left && x < right && y >= top && y < bottom
}
