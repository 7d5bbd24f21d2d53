package app.velsavia

import java.io.Serializable

class CameraResult : Serializable {
    /** The OCR read [Text]  */
    var text: Text? = null
    /** The raw image data.  */
    var imageData: ByteArray? = null

    /**
     * This is true only when both the OCR text and the image bytes are set.
     */
    val allPropertySet: Boolean
        get() = text != null && imageData != null
}
