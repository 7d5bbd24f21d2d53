package se.melterel.contactsync.telenorcommonlibrary.connect

import se.melterel.contactsync.telenorcommonlibrary.facade.ConnectSdkFacade

/**
 * Hands out the Connect SDK facade the app signs in, refreshes tokens and logs out with.
 */
interface ConnectApiManager {
    val api: ConnectSdkFacade
}
