/*
 * Three hibernation states, each paired with a lowercase string value.
 */
package app.entity

enum class HibernationState(val value: String) {
    UNKNOWN("unknown"),
    NOT_EXCLUDED("not_excluded"),
    EXCLUDED("excluded"),
}
