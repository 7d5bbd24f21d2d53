// Stand-in for ML Kit's Latin-script recognizer options (com.google.mlkit:text-recognition): the member the app calls.
package com.google.mlkit.vision.text.latin

/** The Latin script: tesseract's English model reads it. */
class TextRecognizerOptions private constructor(val language: String) {

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions("eng")
    }
}
