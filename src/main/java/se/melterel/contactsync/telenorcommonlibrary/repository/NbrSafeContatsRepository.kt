package se.melterel.contactsync.telenorcommonlibrary.repository

/**
 * The number of contacts kept safe in the cloud, as last fetched.
 */
interface NbrSafeContatsRepository {

    suspend fun setNbrSafeContacts(nbrSafeContacts: Int)

    suspend fun getNbrSafeContacts(): Int
}
