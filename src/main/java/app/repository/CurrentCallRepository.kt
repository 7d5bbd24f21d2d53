/*
 * Declares the contract for tracking the current call: its id, its direction, its answered and
 * completed flags, and which LookupCallStatusType updates have been sent.
 */
package app.repository

import app.entity.LookupCallStatusType

interface CurrentCallRepository {
    fun getCallId(): String
    fun setCallId(callId: String)

    fun hasSentFinalCallStatus(): Boolean
    fun hasSentAnsweredCallStatus(): Boolean

    fun setCallStatusSent(from: LookupCallStatusType, callStatusSent: Boolean)

    fun getCompletedStatus(): LookupCallStatusType

    fun setIncoming()
    fun isIncoming(): Boolean
    fun setOutgoing()

    fun setAnswered()
    fun isAnswered(): Boolean
    fun setCompleted()
}
