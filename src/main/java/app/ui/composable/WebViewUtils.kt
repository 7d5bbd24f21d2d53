/*
 * Tags a web view URL with the app's locale and a light or dark theme as query parameters.
 */
package app.ui.composable

import android.net.Uri
import app.util.getAppLocale

/**
 * Existing query parameters are kept, so "?a=1" with the dark theme ends in
 * "?a=1&locale=…&theme=dark".
 */
internal fun buildWebViewUrl(url: String, isDarkTheme: Boolean): String =
    Uri.parse(url)
        .buildUpon()
        .appendQueryParameter("locale", getAppLocale())
        .appendQueryParameter("theme", getThemeParam(isDarkTheme))
        .build()
        .toString()

fun getThemeParam(isDarkTheme: Boolean) =
    if (isDarkTheme) DARK_THEME_PARAM else LIGHT_THEME_PARAM

private const val DARK_THEME_PARAM = "dark"
private const val LIGHT_THEME_PARAM = "light"
