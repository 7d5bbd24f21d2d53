// Stand-in for ML Kit's recognized Text (com.google.mlkit:text-recognition): the members the app calls.
package com.google.mlkit.vision.text

import android.graphics.Rect

/** The text read from a picture: its blocks, each of lines, each of words (elements) with their boxes. */
class Text(val text: String, val textBlocks: List<TextBlock>) {

    class TextBlock(val text: String, val lines: List<Line>)

    class Line(val text: String, val elements: List<Element>)

    class Element(val text: String, val boundingBox: Rect?)
}
