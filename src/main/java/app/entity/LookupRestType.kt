/*
 * Two lookup REST categories, each with a lowercase string value.
 */
package app.entity

enum class LookupRestType(val value: String) {
    DIRECTORY("directory"),
    REPUTATION("reputation");
}
