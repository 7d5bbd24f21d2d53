/*
 * Declares turning a REST contact into vCard text, delivered as a Flow of strings.
 */
package se.melterel.contactsync.sync.data.contacts.usecase

import kotlinx.coroutines.flow.Flow

import se.melterel.contactsync.net.restclient.payload.RestContact

interface GetVCardForContactUseCase {
    fun execute(restContact: RestContact): Flow<String>
}
