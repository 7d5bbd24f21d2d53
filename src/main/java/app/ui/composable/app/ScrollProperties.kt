/*
 * Carries whether content can scroll backward, plus an optional title, as a Serializable value.
 */
package app.ui.composable.app

import java.io.Serializable

class ScrollProperties(
    val canScrollBackward: Boolean = false,
    val title: String? = null,
) : Serializable
