package app.entity

import android.webkit.JavascriptInterface

/**
 * The object the merge page calls as "android". Each call is passed on to the callback.
 */
class MergeContactJavaScriptInterface(private val callback: JavaScriptCallback) {

    interface JavaScriptCallback {
        fun mergeCompleted() {}

        fun onMessage(message: String) {}
    }

    @JavascriptInterface
    fun mergeCompleted() = callback.mergeCompleted()

    @JavascriptInterface
    fun onMessage(message: String) = callback.onMessage(message)
}
