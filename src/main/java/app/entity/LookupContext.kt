/*
 * Six lookup contexts, each carrying a lowercase string value.
 */
package app.entity

enum class LookupContext(val value: String) {
    CALL_IN("call_in"),
    CALL_OUT("call_out"),
    SMS("sms"),
    SHARE("share"),
    ENRICH("enrich"),
    MANUAL("manual");
}
