/*
 * Declares a suspending check of whether a premium subscription applies.
 */
package se.melterel.contactsync.telenorcommonlibrary.usecase

interface CheckPremiumSubscriptionInteractor {

    suspend fun execute(): CheckPremiumSubscriptionResult
}
