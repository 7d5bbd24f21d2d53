package se.melterel.contactsync.telenorcommonlibrary.domain.connect

import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager
import se.melterel.contactsync.telenorcommonlibrary.facade.ConnectSdkFacade

/**
 * ConnectApiManager over a single facade: every caller gets the same instance, so the SDK is
 * initialised, refreshed and logged out through one object.
 */
class ConnectApiManagerImpl(override val api: ConnectSdkFacade) : ConnectApiManager
