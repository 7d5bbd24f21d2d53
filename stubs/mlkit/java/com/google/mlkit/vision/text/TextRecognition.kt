// Stand-in for ML Kit's TextRecognition (com.google.mlkit:text-recognition), which only runs on a device: the members the app
// calls, handed on to Debian's tesseract-ocr (the `tesseract` command, with the language's model).
package com.google.mlkit.vision.text

import com.google.mlkit.vision.text.latin.TextRecognizerOptions

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TextRecognizer(options.language)
}
