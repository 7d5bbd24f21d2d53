package se.melterel.contactsync.domain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs blocking work off the caller's thread. The caller suspends until the block has finished
 * and gets its result; an exception thrown by the block is rethrown to the caller.
 */
class KotlinExecutor {

    suspend fun <T> executeAsyncAwait(block: suspend () -> T): T =
        withContext(Dispatchers.IO) { block() }
}
