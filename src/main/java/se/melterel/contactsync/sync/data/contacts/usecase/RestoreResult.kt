/*
 * Pairs a restored REST contact with whether its insert succeeded.
 */
package se.melterel.contactsync.sync.data.contacts.usecase

import se.melterel.contactsync.net.restclient.payload.RestContact

data class RestoreResult(
    val contact: RestContact,
    val isSuccess: Boolean,
)
