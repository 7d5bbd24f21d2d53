/*
 * Serializable model of recognized text: blocks hold lines, and lines hold words as elements, each
 * with its text and an optional bounding Rect.
 */
package app.velsavia

import java.io.Serializable

@Suppress("unused")
class Text : Serializable {
    class Element : Serializable {
        lateinit var text: String
        var boundingBox: Rect? = null
    }

    class TextBlock : Serializable {
        var lines: MutableList<Line> = ArrayList()
    }

    class Line : Serializable {
        lateinit var text: String
        var elements: MutableList<Element> = ArrayList()
    }

    var textBlocks: MutableList<TextBlock> = ArrayList()
}
