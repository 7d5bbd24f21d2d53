/*
 * Keeps cookies in memory, keyed by host: each response replaces that host's whole cookie list,
 * and later requests to the same host get it back.
 */
package se.melterel.contactsync.net.restclient

import okhttp3.Cookie
import okhttp3.HttpUrl

class SyncCookieJar : ClearableCookieJar {
    private val mCookieMap: MutableMap<String, List<Cookie>> = LinkedHashMap()

    override fun clearCookies() {
        mCookieMap.clear()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        mCookieMap[url.host] = cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return mCookieMap[url.host] ?: emptyList()
    }
}
