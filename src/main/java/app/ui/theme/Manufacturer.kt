/*
 * Resolves a name, ignoring case, to an entry with a scale factor, else OTHER.
 */
package app.ui.theme

enum class Manufacturer (private val man : String, val scale: Float){
    SAMSUNG("samsung", 0.9f),
    OTHER("", 1.0f);

    companion object {
        fun fromName(man: String?): Manufacturer =
            entries.find { it.man.equals(man, ignoreCase = true) } ?: OTHER
    }
}
