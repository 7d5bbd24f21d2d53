/*
 * Lists caller ID activation states, each paired with a lowercase string value.
 */
package app.entity

enum class CallerIDState(val value: String) {
    UNKNOWN("unknown"),
    NOT_ACTIVATED("not_activated"),
    ACTIVATED("activated"),
}
