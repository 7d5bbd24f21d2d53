package app.util

import java.util.Locale

private const val LOCALE_NORWAY = "no"
private const val LOCALE_DEFAULT = "en"
private val NORWEGIAN_LANGUAGES = listOf("nb", "nn", LOCALE_NORWAY)

// Language code used by the app:
// Norwegian = "no"
// Everything else = "en"
fun getAppLocale() : String {
    return if(isNorwegianLanguage()) LOCALE_NORWAY else LOCALE_DEFAULT
}

// True when the device language is Bokmål ("nb"), Nynorsk ("nn") or Norwegian ("no")
fun isNorwegianLanguage() : Boolean {

    // The default locale is read on every call, so a later locale change is picked up.
    val deviceLocaleLanguage = Locale.getDefault().language

    return NORWEGIAN_LANGUAGES.contains(deviceLocaleLanguage)
}
