package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ui.MainActivity

/**
 * Class containing utilities for creating deep link intents and reading deep links.
 */
class DeepLinkUtils {

    companion object {
        private const val DEEP_LINK_SCHEME = "sehvem"
        private const val DEEP_LINK_HOST = "app"

        @Suppress("unused")
        const val DEEP_LINK_URI_KEY = "uri"

        const val DEEP_LINK_APP = "$DEEP_LINK_SCHEME://$DEEP_LINK_HOST/"

        /*
         *  Example valid deep links:
         *    sehvem://app/settings/deactivate
         *    sehvem://app/settings/deactivate?foo=bar&dni=milonic
         */

        /**
         * Builds a deep link intent using the given destination and query parameters.
         *
         * @param context The context from which to start the intent
         * @param destination The destination path (can include query params)
         * @param params Optional map of queryParams
         *
         * @return an intent that will open the correct deep link destination
         */
        fun getIntent(
            context: Context,
            destination: String,
            params: Map<String, String> = emptyMap()
        ): Intent {
            // Build the intent
            val uri = if (destination.isEmpty()) null else getDeepLinkUri(destination, params)
            // An empty destination gives a null Uri, so the intent only opens MainActivity with no
            // deep link data.
            return Intent(Intent.ACTION_VIEW, uri, context, MainActivity::class.java)
        }

        // Construct the deep link Uri
        private fun getDeepLinkUri(destination: String, queryParams: Map<String, String>): Uri {
            val queryUri = Uri.parse(destination)
            return with(Uri.Builder()) {
                scheme(DEEP_LINK_SCHEME)
                authority(DEEP_LINK_HOST)
                // The query part of the destination is dropped here and re-added below; the raw
                // destination is the fallback when parsing yields no path.
                path(queryUri.path ?: destination)
                // The key comes from queryParameterNames, so a value exists; only the first value
                // of a repeated key is kept.
                val params = queryUri.queryParameterNames.associateWith { queryUri.getQueryParameter(it)!! }
                // Caller params override same-named ones from the destination: "settings?foo=bar"
                // with foo=x gives "...?foo=x".
                params.plus(queryParams).forEach { (key, value) -> appendQueryParameter(key, value) }
                build()
            }
        }

        /**
         * Checks if the intent data contains deep link data.
         *
         * @param intent The intent to check.
         *
         * @return true if app was launched via deep link.
         */
        fun isDeepLinkDataIntent(intent: Intent?): Boolean {
            // False for a null intent or null data; only the exact scheme, host and trailing slash
            // match.
            return intent?.data?.toString()?.startsWith(DEEP_LINK_APP) ?: false
        }

        /**
         * Checks if the intent extra data contains deep link data.
         *
         * @param intent The intent to check.
         *
         * @return true if app was launched via deep link.
         */
        fun isDeepLinkExtrasIntent(intent: Intent?): Boolean {
            // Only the key's presence is checked, not its value.
            return intent?.hasExtra(DEEP_LINK_URI_KEY) ?: false
        }

        /**
         * Get the destination of a deep link. This will only return the destination
         * and the query parameters sent with the deep link, nothing else (not scheme, etc).
         *
         * To get the full deep link, use Intent.data or Intent.extras[DEEP_LINK_URI_KEY].
         *
         * @param intent The intent to obtain the deep link from.
         *
         * @return The destination for the deep link, null if not a deep link intent.
         */
        fun getDeepLinkExtrasDestination(intent: Intent?): String? {
            return intent?.getStringExtra(DEEP_LINK_URI_KEY)?.substringAfter(DEEP_LINK_APP)
        }
    }
}
