/*
 * Lists the three outcomes of the premium check: not required, failed with an error code, or the
 * subscription check's own result.
 */
package se.melterel.contactsync.telenorcommonlibrary.usecase

import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode
import se.melterel.contactsync.telenorcommonlibrary.entity.CheckSubscriptionResult

sealed class CheckPremiumSubscriptionResult {
    object PremiumNotRequired: CheckPremiumSubscriptionResult()
    data class CheckFailed(val callerIDErrorCode: CallerIDErrorCode): CheckPremiumSubscriptionResult()
    data class SubscriptionResult(val checkSubscriptionResult: CheckSubscriptionResult): CheckPremiumSubscriptionResult()
}
