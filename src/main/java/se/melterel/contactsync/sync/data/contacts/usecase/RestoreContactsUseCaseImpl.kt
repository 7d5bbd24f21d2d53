/*
 * Writes REST contacts back into the contact repository under one account. Each contact is
 * converted to a ContactDTO, and a RestoreResult is emitted for it as soon as it is inserted, all
 * on Dispatchers.IO.
 */
package se.melterel.contactsync.sync.data.contacts.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.sync.data.contacts.converter.RestContactConverter
import se.melterel.contactsync.sync.data.contacts.data.ContactRepository
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer

class RestoreContactsUseCaseImpl(
    private val contactRepository: ContactRepository,
    private val restContactConverter: RestContactConverter
): RestoreContactsUseCase {

    override fun execute(contactsToRestore: List<RestContact>, accountName: String, accountType: String): Flow<RestoreResult> {
        return flow {
            // An empty account name or type emits nothing at all, so collectors see a flow that
            // completes with no results.
            if (accountName.isNotEmpty() && accountType.isNotEmpty()) {
                val contactContainer = ContactContainer(
                    accountName, accountType,
                    true
                )
                for (contact in contactsToRestore) {
                    // Success means insertContact returned non-null. Contacts are inserted one by
                    // one in list order, and an exception stops the flow for the remaining ones.
                    val result = RestoreResult(
                        contact,
                        contactRepository.insertContact(
                            contactContainer,
                            restContactConverter.toContactDTO(contact)
                        ) != null
                    )
                    emit(result)
                }
            }
        }.flowOn(Dispatchers.IO)
    }
}
