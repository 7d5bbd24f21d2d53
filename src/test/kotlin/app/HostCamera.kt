package app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData

import java.io.File
import java.util.concurrent.Executor

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The phone's camera, which Robolectric lacks: CameraX's picture call that the app makes
 * (`ImageCapture.takePicture` to memory) hands the app the picture of the PNG file [picture]
 * (the start's `-Dstart.camera=<png>`), upright; with none, the capture fails as a closed camera's.
 */
@Implements(ImageCapture::class)
class HostCamera {

    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        val bitmap = picture?.let { File(it).readBytes() }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        executor.execute {
            if (bitmap == null) callback.onError(ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "no camera picture", null))
            else callback.onCaptureSuccess(Picture(bitmap))
        }
    }

    /** A taken picture in memory, as CameraX hands it on. */
    private class Picture(private val bitmap: Bitmap) : ImageProxy, ImageInfo {
        private var crop = Rect(0, 0, bitmap.width, bitmap.height)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, bitmap.width, bitmap.height) }
        override fun getFormat() = ImageFormat.FLEX_RGBA_8888
        override fun getHeight() = bitmap.height
        override fun getWidth() = bitmap.width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImageInfo(): ImageInfo = this
        override fun getImage(): Image? = null
        override fun toBitmap(): Bitmap = bitmap
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp() = 0L
        override fun getRotationDegrees() = 0
        override fun populateExifData(exifBuilder: ExifData.Builder) {}
    }

    companion object {
        /** The PNG file that the camera takes a picture of. */
        var picture: String? = System.getProperty("start.camera")
    }
}
