/*
 * Tracks the single current call through delegated properties backed by mSettingsStorage. Each
 * call starts with setIncoming or setOutgoing, which clear the other flags. Callers then record
 * the call id, answering, completion and which statuses were sent, and getCompletedStatus combines
 * these flags into the final status.
 */
package app.domain

import app.entity.LookupCallStatusType
import app.repository.CurrentCallRepository
import se.melterel.contactsync.clientapi.domain.boolean
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage

class CurrentCallRepositoryImpl(
    mSettingsStorage: SettingsStorage
) : CurrentCallRepository {

    /**
     * The incoming flag and the two sent flags have no explicit default here; at each call start,
     * setIncoming/setOutgoing and resetValues overwrite all six properties.
     */
    private var currentNumberIsIncoming by boolean(mSettingsStorage)
    private var currentNumberIsAnswered by boolean(mSettingsStorage, false)
    private var currentNumberCallId by string(mSettingsStorage, "")
    private var currentNumberStatusSent by boolean(mSettingsStorage)
    private var currentNumberAnsweredSent by boolean(mSettingsStorage)
    private var currentNumberCallEnded by boolean(mSettingsStorage, false)

    override fun setIncoming() {
        resetValues()
        currentNumberIsIncoming = true
    }

    override fun isIncoming(): Boolean {
        return currentNumberIsIncoming
    }

    override fun setOutgoing() {
        resetValues()
        currentNumberIsIncoming = false
    }

    private fun resetValues() {
        currentNumberIsAnswered = false
        currentNumberCallId = ""
        currentNumberStatusSent = false
        currentNumberAnsweredSent = false
        currentNumberCallEnded = false
    }

    override fun getCallId(): String {
        return currentNumberCallId
    }

    override fun setAnswered() {
        currentNumberIsAnswered = true
    }

    override fun setCallId(callId: String) {
        currentNumberCallId = callId
    }

    override fun setCompleted() {
        currentNumberCallEnded = true
    }

    override fun isAnswered(): Boolean {
        return currentNumberIsAnswered
    }

    override fun hasSentFinalCallStatus(): Boolean {
        return currentNumberStatusSent
    }

    override fun hasSentAnsweredCallStatus(): Boolean {
        return currentNumberAnsweredSent
    }

    override fun setCallStatusSent(from: LookupCallStatusType, callStatusSent: Boolean) {
        // ANSWERED has its own sent flag, while DECLINED and COMPLETED share one, matching the
        // single final status from getCompletedStatus. Other types are ignored.
        when (from) {
            LookupCallStatusType.ANSWERED -> currentNumberAnsweredSent = callStatusSent
            LookupCallStatusType.DECLINED,
            LookupCallStatusType.COMPLETED ->
                currentNumberStatusSent = callStatusSent
            else -> Unit
        }
    }

    override fun getCompletedStatus(): LookupCallStatusType {
        // An unfinished call gives NONE before anything else is checked. An ended outgoing call is
        // COMPLETED even if never answered, and an ended incoming call is DECLINED unless it was
        // answered.
        return when {
            !currentNumberCallEnded -> LookupCallStatusType.NONE
            isAnswered() || !currentNumberIsIncoming -> LookupCallStatusType.COMPLETED
            else -> LookupCallStatusType.DECLINED
        }
    }
}
