/*
 * Holds a REST contact and its photo together as one serializable record; both start null.
 */
package se.melterel.contactsync.telenorcommonlibrary.entity

import java.io.Serializable

import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.net.restclient.payload.RestContactPhoto

class StoreContact : Serializable {
    var restContact: RestContact? = null
    var restContactPhoto: RestContactPhoto? = null
}
