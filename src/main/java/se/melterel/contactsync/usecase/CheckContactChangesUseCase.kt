/*
 * Declares a suspending job that records whether contacts changed.
 */
package se.melterel.contactsync.usecase

interface CheckContactChangesUseCase {
    suspend fun execute()
}
