package se.melterel.contactsync.sync.data.contacts.usecase

import kotlinx.coroutines.flow.Flow

import se.melterel.contactsync.net.restclient.payload.RestContact

interface RestoreContactsUseCase {
    /**
     * Emits one RestoreResult per contact, in list order.
     */
    fun execute(contactsToRestore:List<RestContact>, accountName:String, accountType:String): Flow<RestoreResult>
}
