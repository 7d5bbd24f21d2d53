/*
 * Produces vCard text for one REST contact by chaining three converters: the REST payload becomes
 * a ContactDTO, that becomes an XVCard, and the XVCard is serialised to a string.
 */
package se.melterel.contactsync.sync.data.contacts.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.sync.data.contacts.converter.ContactProviderDataConverter
import se.melterel.contactsync.sync.data.contacts.converter.RestContactConverter
import se.melterel.contactsync.sync.data.contacts.xvcardconverter.XVCardConverter

class GetVCardForContactUseCaseImpl(
    private val mRestContactConverter: RestContactConverter,
    private val mContactProviderConverter: ContactProviderDataConverter,
    private val mXVCardConverter: XVCardConverter
) : GetVCardForContactUseCase {

    override fun execute(restContact: RestContact): Flow<String> {
        // The flow is cold, so conversion runs only when it is collected, and each collection
        // repeats it. It runs on Dispatchers.IO through flowOn and emits exactly one string unless
        // a converter throws.
        return flow {
            val contactDTO = mRestContactConverter.toContactDTO(restContact)
            val xvCard = mContactProviderConverter.toXVCard(contactDTO)
            val vcfString = mXVCardConverter.xvCardToString(xvCard)
            emit(vcfString)
        }.flowOn(Dispatchers.IO)
    }
}
