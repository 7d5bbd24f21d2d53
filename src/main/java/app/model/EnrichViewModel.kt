/*
 * Enriches a shown contact from directory lookups by phone number, then writes the chosen values
 * back to the contact server. enrich runs one lookup per telephone number on the IO dispatcher and
 * keeps only names, addresses and emails that differ from the contact. It posts these, with the
 * contact's own values, into three LiveData sets. The UI flips entries through the set methods,
 * and updateContact turns them into a new name, additions or removals on the contact's
 * RestContact.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.callerid.Lookup
import app.callerid.LookupRequestException
import app.callerid.LookupType
import app.entity.LookupContext
import app.entity.LookupQuery
import app.entity.LookupRequest
import app.entity.LookupRestType
import app.repository.ContactRepositoryServer
import app.repository.LookupQueryRepository
import app.repository.ResponseStatusException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.RestAddress
import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.net.restclient.payload.RestEmailAddress
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

@HiltViewModel
class EnrichViewModel @Inject constructor(
    private val mLookupQueryRepository: LookupQueryRepository,
    private val mContactRepositoryServer: ContactRepositoryServer,
    private val mSettingsModel: SettingsModel,
    private val mPhoneNumberParser: PhoneNumberParser,
    private val mEventTracker: EventTracker
) : ViewModel(), LogFacade {

    var enrichState: MutableLiveData<EnrichState> = MutableLiveData(EnrichState.IDLE)
    /**
     * Once results arrive, each set mixes lookup entries with the contact's own entries; every
     * assignment is non-null, which the value!! reads below depend on.
     */
    val enrichNames = MutableLiveData<Set<EnrichProperty>>(mutableSetOf())
    val enrichAddresses = MutableLiveData<Set<EnrichProperty>>(mutableSetOf())
    val enrichEmails = MutableLiveData<Set<EnrichProperty>>(mutableSetOf())
    private val _contactUpdated = MutableLiveData(false)
    val contactUpdated: LiveData<Boolean>
        get() = _contactUpdated

    /**
     * Uses setValue, so it must run on the main thread; enrich never clears the three sets itself,
     * so earlier entries stay until this runs.
     */
    fun reset() {
        enrichState.value = EnrichState.IDLE
        enrichNames.value = mutableSetOf()
        enrichAddresses.value = mutableSetOf()
        enrichEmails.value = mutableSetOf()
        _contactUpdated.value = false
    }

    fun enrich(contact: ContactViewEntity) {
        mEventTracker.trackEvent(
            Events.of(EventType.CONTACT_DETAILS_ENRICH_BUTTON_CLICKED).build()
        )

        // Cleared before the early returns so an earlier NOT_ACTIVATED or WITH_RESULT does not
        // linger for a contact that is not enrichable.
        enrichState.value = EnrichState.IDLE

        if (!contact.isEnrichable)
            return

        if (!mSettingsModel.isServiceActivated()) {
            enrichState.value = EnrichState.NOT_ACTIVATED
            return
        }

        mEventTracker.trackEvent(
            Events.of(EventType.NUMBER_LOOKUP_USED).build()
        )
        viewModelScope.launch(Dispatchers.IO) {
            val names: MutableSet<EnrichProperty> = mutableSetOf()
            val addresses: MutableSet<EnrichProperty> = mutableSetOf()
            val emails: MutableSet<EnrichProperty> = mutableSetOf()
            contact.telephoneNumbers.forEach {
                try {
                    // The request asks for one hit, so firstOrNull is that hit or null. A value is
                    // added only if it differs from the contact and is not already collected; the
                    // value check is needed because EnrichProperty is not a data class, so the set
                    // compares by identity and would keep duplicates when two numbers return the
                    // same name.
                    mLookupQueryRepository.getLookupResultByQuery(getLookupRequest(it)).getOrThrow().firstOrNull()?.also { lookup ->
                        lookup.getName()?.also { name ->
                            if (hasUpdatedName(name, contact) && !names.any { enrichName -> enrichName.value == name })
                                names.add(EnrichProperty(name, lookup, false))
                        }
                        lookup.getAddress()?.also { address ->
                            if (hasUpdatedAddress(address, contact) && !addresses.any { enrichAddress -> enrichAddress.value == address })
                                addresses.add(EnrichProperty(address, lookup, false))
                        }
                        lookup.email?.also { email ->
                            if (hasUpdatedEmail(email, contact) && !emails.any { enrichEmail -> enrichEmail.value == email })
                                emails.add(EnrichProperty(email, lookup, false))
                        }
                    }
                } catch (e: ResponseStatusException) {
                    // A failed number, including a LookupRequestException from an empty parse, is
                    // logged and skipped so the remaining numbers are still tried.
                    e.message?.also { errorMessage ->
                        logger.debug(errorMessage)
                    }
                } catch (e: Exception) {
                    e.message?.also { errorMessage ->
                        logger.debug(errorMessage)
                    }
                }
            }

            logger.info("Enrich after iterating phone numbers, enrich names: ${names.size}, enrich addresses: ${addresses.size}, enrich emails: ${emails.size}")

            val isNamesEmpty = names.isEmpty()
            val isAddressesEmpty = addresses.isEmpty()
            val isEmailsEmpty = emails.isEmpty()
            // With no candidates the state stays IDLE and no set is posted.
            if (isNamesEmpty && isAddressesEmpty && isEmailsEmpty) {
                mEventTracker.trackEvent(
                    Events.of(EventType.CONTACT_DETAILS_ENRICH_NO_RESULTS).build()
                )
                return@launch
            } else {
                enrichState.postValue(EnrichState.WITH_RESULT)
            }

            if (!isNamesEmpty) {
                // The current name is offered only when a given or family name exists, as an
                // active entry without a lookup, so it starts as the selected choice.
                if (!contact.givenName.isNullOrEmpty() || !contact.familyName.isNullOrEmpty()) {
                    names.add(EnrichProperty(contact.displayName, null, true))
                }
                enrichNames.postValue(names)
            }

            if (!isAddressesEmpty) {
                contact.addresses.forEach {
                    // Existing addresses start active, so by default nothing is removed; unticking
                    // one marks it for removal in createRestContact.
                    addresses.add(EnrichProperty(it, null, true))
                }
                enrichAddresses.postValue(addresses)
            }

            if (!isEmailsEmpty) {
                contact.emailAddresses.forEach {
                    emails.add(EnrichProperty(it, null, true))
                }
                enrichEmails.postValue(emails)
            }

            mEventTracker.trackEvent(
                Events.of(EventType.CONTACT_DETAILS_ENRICH_RESULTS).build()
            )
        }
    }

    @Throws(LookupRequestException::class)
    fun getLookupRequest(phoneNumber: String): LookupRequest {
        // The run block throws when the parsed number is empty, keeps the built query in
        // lookupQuery and returns the parsed text as lookupText.
        return LookupRequest().apply {
            lookupText = LookupQuery.Builder(mPhoneNumberParser).phoneNumber(phoneNumber).type(
                LookupType.SEARCH).build().run {
                if (parsed.isNullOrEmpty()) {
                    throw LookupRequestException("Must provide a non empty search query")
                }
                lookupQuery = this
                parsed
            }
            lookupContext = LookupContext.ENRICH.value
            // One hit is enough because enrich reads only the first result.
            limit = 1
            offset = 0
            lookupTypes.add(LookupRestType.DIRECTORY.value)
        }
    }

    /**
     * Exact, case-sensitive match against displayName and organizationName: "Anna Berg" against
     * displayName "Anna Berg" gives false, against only an organization "Berg AB" gives true; null
     * or empty gives false.
     */
    fun hasUpdatedName(name: String?, currentContact: ContactViewEntity): Boolean {
        if (name.isNullOrEmpty())
            return false

        val currentPersonalName = currentContact.displayName
        val currentOrganizationName = currentContact.organizationName
        val existingNames = listOf(currentPersonalName, currentOrganizationName)

        return !existingNames.contains(name)
    }

    fun hasUpdatedAddress(address: String?, currentContact: ContactViewEntity): Boolean {
        if (address.isNullOrEmpty())
            return false

        // Both sides go through formatAddress, so "Main St 1,\n12345 Town" and "Main St 1 12345
        // Town" both become "MainSt112345Town" and count as the same address.
        return !currentContact.addresses.map { formatAddress(it) }.contains(formatAddress(address))
    }

    fun hasUpdatedEmail(email: String?, currentContact: ContactViewEntity): Boolean {
        if (email.isNullOrEmpty())
            return false

        return !currentContact.emailAddresses.contains(email)
    }

    // Strips line breaks, whitespace, pipes and commas so addresses compare regardless of formatting
    private fun formatAddress(address: String): String {
        return address.replace("([\n|\\s|,])".toRegex(), "")
    }

    /**
     * Single choice: every entry, the contact's own name included, is rebuilt with isActive true
     * only where its value equals key, so choosing the current name deactivates all lookup names.
     */
    fun setNameSelected(key: String) {
        logger.info("setNameSelected, key: $key")
        val changedList = enrichNames.value!!.run {
            val mutableList = toMutableList()
            mutableList.listIterator().run {
                while (hasNext()) {
                    next().also {
                        logger.info("setNameSelected, enrichName: $it")
                        // Removing then adding through the iterator replaces the current element;
                        // the added one sits before the cursor, so it is not visited again.
                        remove()
                        add(EnrichProperty(it.value, it.lookup, it.value == key))
                    }
                }
            }
            mutableList.toSet()
        }
        enrichNames.value = changedList
    }

    /**
     * Multiple choice: only the entry matching key is replaced with the new flag; an unknown key
     * still assigns the unchanged copy, so observers are notified anyway.
     */
    fun setAddressActive(key: String, active: Boolean) {
        logger.info("setAddressActive, key: $key, active: $active")
        enrichAddresses.value!!.toMutableSet().run {
            firstOrNull {
                it.value == key
            }?.also {
                remove(it)
                add(EnrichProperty(key, it.lookup, active))
            }
            enrichAddresses.value = this
        }
    }

    fun setEmailActive(key: String, active: Boolean) {
        logger.info("setEmailActive, key: $key, active: $active")
        enrichEmails.value!!.toMutableSet().run {
            firstOrNull {
                it.value == key
            }?.also {
                remove(it)
                add(EnrichProperty(key, it.lookup, active))
            }
            enrichEmails.value = this
        }
    }

    /**
     * contactUpdated becomes true only after the server update succeeds and false after any
     * exception, which is logged at debug level.
     */
    fun updateContact(contact: ContactViewEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val contactId = contact.id
                val restContact = createRestContact(contact)
                mContactRepositoryServer.updateContact(contactId, restContact).getOrThrow()
                _contactUpdated.postValue(true)
            } catch (e: ResponseStatusException) {
                e.message?.also { errorMessage ->
                    logger.debug(errorMessage)
                }
                _contactUpdated.postValue(false)
            } catch (e: Exception) {
                e.message?.also { errorMessage ->
                    logger.debug(errorMessage)
                }
                _contactUpdated.postValue(false)
            }
        }
    }

    /**
     * Edits the object from currentContact.restContact and returns it. Only the first active
     * lookup name is applied, so an active contact name changes nothing. Inactive contact
     * addresses and emails are removed, active lookup ones are added.
     */
    private fun createRestContact(currentContact: ContactViewEntity): RestContact {
        val restContact = currentContact.restContact

        enrichNames.value!!.firstOrNull {
            !it.isContact && it.isActive
        }?.also {
            restContact.apply {
                givenName = it.lookup!!.firstName
                familyName = it.lookup.lastName
            }
        }

        enrichAddresses.value!!.filter {
            it.isContact && !it.isActive
        }.forEach {
            // Matching uses the REST object's toString() against the displayed string, so an
            // address is dropped only when those two texts are equal.
            restContact.addresses.removeIf { address ->
                address.toString() == it.value
            }
        }

        enrichAddresses.value!!.filter {
            !it.isContact && it.isActive
        }.forEach {
            restContact.addresses.add(RestAddress().apply {
                streetAddress = it.lookup!!.streetAddress
                postalCode = it.lookup.postalCode
                cityName = it.lookup.postalName
            })
        }

        enrichEmails.value!!.filter {
            it.isContact && !it.isActive
        }.forEach {
            restContact.emailAddresses.removeIf { email ->
                email.toString() == it.value
            }
        }

        enrichEmails.value!!.filter {
            !it.isContact && it.isActive
        }.forEach {
            restContact.emailAddresses.add(RestEmailAddress().apply {
                emailAddress = it.lookup!!.email
            })
        }

        return restContact
    }

    /**
     * Contact entries start active, so after results this is true whenever a posted set holds any
     * existing contact value, even if no lookup entry was chosen.
     */
    fun isAnyPropertyActive(): Boolean {
        if (enrichNames.value!!.any { it.isActive }) {
            return true
        }
        if (enrichAddresses.value!!.any { it.isActive }) {
            return true
        }
        if (enrichEmails.value!!.any { it.isActive }) {
            return true
        }
        return false
    }

    // enum to indicate enrich state, idle as default state shows nothing,
    // not activated indicates that the service needs to be activated,
    // the last state is that enrich was successfully made finding enrich options
    enum class EnrichState { IDLE, NOT_ACTIVATED, WITH_RESULT }

    class EnrichProperty(val value: String, val lookup: Lookup?,
                         var isActive: Boolean) {
        /**
         * An entry without a lookup came from the current contact; one with a lookup came from a
         * directory hit, which createRestContact reads with !!.
         */
        val isContact
            get() = lookup == null
    }
}
