/*
 * Three states for sending a report: idle, succeeded and failed.
 */
package app.entity

enum class LookupReportSendingStatus {
    NOT_SENDING,
    SEND_SUCCESS,
    SEND_FAILED
}
