/*
 * Pairs a RestContact with its RestContactPhoto; neither may be null.
 */
package se.melterel.contactsync.entity

import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.net.restclient.payload.RestContactPhoto

data class RestoreContact(
    val contact: RestContact,
    val photo: RestContactPhoto,
)
