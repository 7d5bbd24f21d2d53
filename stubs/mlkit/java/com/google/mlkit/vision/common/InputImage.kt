// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common), which only runs on a device: the members the app calls.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

/** A picture for a recognizer: the bitmap, turned by [rotationDegrees] on reading. */
class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap, rotationDegrees)
    }
}
