package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import app.ui.MainActivity

class DeepLink {
    companion object {
        private const val TAG = "DeepLink"
        private const val APP_DEEP_LINK_SCHEME = "sehvem"
        private const val APP_DEEP_LINK_HOST = "app"

        /** Accepts destination param to Launch page **/
        fun getIntent(context: Context, destination: String): Intent {
            return getIntent(context, destination, emptyMap())
        }

        /** Accepts [destination] & [params] to Launch page eg: <destination>?param1=value1&param2=value2 **/
        fun getIntent(context: Context, destination: String, params: Map<String, String>?): Intent {
            val deepLinkUri: Uri = Uri.Builder().apply {
                scheme(APP_DEEP_LINK_SCHEME) //set app scheme
                // The host, so the URI starts as "sehvem://app".
                authority(APP_DEEP_LINK_HOST)
                // Each segment is percent-encoded, so "a/b" gives two segments. For example,
                // "settings" with x=1 gives "sehvem://app/settings?x=1".
                destination.split('/').forEach { appendPath(it) } //Screen name
                //appending Query Params
                params?.forEach { (key, value) -> appendQueryParameter(key, value) }
            }.build()
            // The explicit component means only MainActivity receives the intent.
            return Intent(
                Intent.ACTION_VIEW,
                deepLinkUri,
                context,
                MainActivity::class.java
            )
        }
    }
}
