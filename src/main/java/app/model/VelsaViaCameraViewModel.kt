/*
 * Runs ML Kit text recognition on a bitmap from the camera or gallery and reports the outcome
 * through the result LiveData. Camera images are first rotated by the given degrees. Both paths
 * then scale the image to fit 1080x1920, swapped for landscape, and pass it to a new recognizer.
 * On success the ML Kit Text tree is copied into CameraText and the scaled bitmap is PNG-encoded,
 * both stored in cameraResult. Callers observe result, read cameraResult after SUCCESS, and call
 * reset to return to IDLE.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velsavia.CameraResult
import app.velsavia.Rect as CameraRect
import app.velsavia.Text as CameraText
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlin.math.roundToInt
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

@HiltViewModel
class VelsaViaCameraViewModel @Inject constructor(
    private val mEventTracker: EventTracker,
) : ViewModel() {
    /**
     * Overwritten only on successful recognition; reset does not clear it.
     */
    val cameraResult = CameraResult()

    /**
     * Task listeners added without an executor run on the main thread, where setting value
     * directly is allowed.
     */
    var result: MutableLiveData<Result> = MutableLiveData(Result.IDLE)

    fun reset() {
        result.value = Result.IDLE
    }

    fun processImageFromGallery(originalBitmap: Bitmap) = processImage(originalBitmap)

    fun processImageFromCamera(originalBitmap: Bitmap, degrees: Int) {
        val bitmap = rotateBitmap(originalBitmap, degrees)
        processImage(bitmap)
    }

    /**
     * For 90 or 270 degrees width and height swap, e.g. 1920x1080 becomes 1080x1920. This is why
     * processImage checks orientation after rotation.
     */
    private fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(orientation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun processImage(originalBitmap: Bitmap) {
        // Decided on the already-rotated bitmap; a square image counts as portrait.
        val landscape = originalBitmap.width > originalBitmap.height
        val bitmap = scaleDown(originalBitmap, landscape)
        // Rotation 0 is passed because any rotation is already applied to the pixels.
        val image = InputImage.fromBitmap(bitmap, 0)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val result = recognizer.process(image)
        // A non-null result counts as found even if it holds no text blocks.
        result.addOnSuccessListener { visionText: Text? ->
            if (visionText != null) {
                mEventTracker.trackEvent(Events.of(EventType.VELSAVIA_CAMERA_TEXT_FOUND).build())
                cameraResult.text = convertText(visionText)
                cameraResult.imageData = convertBitmapToByteArray(bitmap)
                // cameraResult is filled before this, so observers reacting to SUCCESS read the
                // new data.
                this@VelsaViaCameraViewModel.result.value = Result.SUCCESS
            } else {
                mEventTracker.trackEvent(Events.of(EventType.VELSAVIA_CAMERA_NO_TEXT_FOUND).build())
                this@VelsaViaCameraViewModel.result.value = Result.ERROR
            }
        }
        result.addOnFailureListener {
            this@VelsaViaCameraViewModel.result.value = Result.ERROR
        }
        // Runs after both success and failure, closing the recognizer created for this call.
        result.addOnCompleteListener { recognizer.close() }
    }

    /**
     * Scales down an image if it exceeds a maximum size.
     *
     * @param realImage The original bitmap image.
     * @param landscape Whether the maximum width and height are swapped.
     * @return The scaled down bitmap if it exceeds the maximum size; otherwise, the original bitmap.
     */
    private fun scaleDown(realImage: Bitmap, landscape: Boolean): Bitmap {
        val maxWidth = if (landscape) MAX_HEIGHT_PIXELS else MAX_WIDTH_PIXELS
        val maxHeight = if (landscape) MAX_WIDTH_PIXELS else MAX_HEIGHT_PIXELS
        val width = realImage.width
        val height = realImage.height

        // Images already within bounds are returned as is, without scaling.
        if (width <= maxWidth && height <= maxHeight) {
            return realImage
        }

        // Calculate the ratio to scale the image
        val ratio = (maxWidth.toFloat() / width).coerceAtMost(maxHeight.toFloat() / height)

        // Scale the dimensions
        val newWidth = (width * ratio).roundToInt()
        // Example: landscape 4000x3000 gives bounds 1920x1080 and ratios 0.48 and 0.36. The
        // smaller ratio, 0.36, gives 1440x1080, keeping the aspect ratio within a pixel of
        // rounding.
        val newHeight = (height * ratio).roundToInt()
        return Bitmap.createScaledBitmap(realImage, newWidth, newHeight, true)
    }

    /**
     * Blocks carry only their lines, lines carry text and elements, and elements carry text plus a
     * bounding box when ML Kit provides one.
     */
    private fun convertText(text: Text): CameraText {
        val cameraText = CameraText()

        val cameraTextBlocks = ArrayList<CameraText.TextBlock>()

        for (block in text.textBlocks) {
            val cameraTextBlock = CameraText.TextBlock()

            val lines = ArrayList<CameraText.Line>()

            for (line in block.lines) {
                val cameraLine = CameraText.Line()

                cameraLine.text = line.text

                val cameraElements = ArrayList<CameraText.Element>()

                for (element in line.elements) {
                    var cameraElement: CameraText.Element? = null

                    if (element != null) {
                        cameraElement = CameraText.Element()
                        cameraElement.text = element.text

                        element.boundingBox?.let {
                            cameraElement.boundingBox =
                                CameraRect(it.left, it.top, it.right, it.bottom)
                        }
                    }

                    // When element was null, continue skips the add, so null elements are left out
                    // of the copy.
                    cameraElements.add(cameraElement ?: continue)
                }

                cameraLine.elements = cameraElements

                lines.add(cameraLine)
            }

            cameraTextBlock.lines = lines

            cameraTextBlocks.add(cameraTextBlock)
        }

        cameraText.textBlocks = cameraTextBlocks

        return cameraText
    }


    /**
     * PNG is lossless, so the quality argument of 100 is ignored. Returning inside use still
     * closes the stream.
     */
    private fun convertBitmapToByteArray(bitmap: Bitmap): ByteArray {
        ByteArrayOutputStream().use { outStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
            return outStream.toByteArray()
        }
    }

    enum class Result {
        IDLE, SUCCESS, ERROR
    }

    companion object {
        /**
         * Portrait bounds; scaleDown swaps them for landscape images.
         */
        private const val MAX_WIDTH_PIXELS = 1080
        private const val MAX_HEIGHT_PIXELS = 1920
    }
}
