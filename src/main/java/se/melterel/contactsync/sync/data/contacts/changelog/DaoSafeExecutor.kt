/*
 * Wraps a database action so that any Exception it throws surfaces as SyncException.DatabaseError,
 * with a context map naming the operation, table and DAO method and the original exception
 * attached as cause. The action's return value passes through unchanged.
 */
package se.melterel.contactsync.sync.data.contacts.changelog

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteException
import se.melterel.contactsync.exception.SyncException

/**
 * Helper to execute DAO operations and map common DB exceptions to SyncException.DatabaseError
 */
object DaoSafeExecutor {
    /**
     * Being inline, the action lambda is compiled into each caller, so no lambda object is
     * allocated per call.
     */
    @Throws(SyncException.DatabaseError::class)
    inline fun <T> runSafe(operation: String, table: String, daoMethod: String, action: () -> T): T {
        return try {
            action()
        } catch (e: SQLiteConstraintException) {
            // SQLiteConstraintException is a subclass of SQLiteException, so its branch must come
            // before the SQLiteException branch to be reached.
            throw SyncException.DatabaseError(
                mapOf(
                    "operation" to operation,
                    "table" to table,
                    "daoMethod" to daoMethod
                ),
                e
            )
        } catch (e: SQLiteException) {
            throw SyncException.DatabaseError(
                mapOf(
                    "operation" to operation,
                    "table" to table,
                    "daoMethod" to daoMethod
                ),
                e
            )
        } catch (e: IllegalStateException) {
            throw SyncException.DatabaseError(
                mapOf(
                    "operation" to operation,
                    "table" to table,
                    "daoMethod" to daoMethod
                ),
                e
            )
        } catch (e: Exception) {
            // Only this catch-all branch adds originalExceptionType; a NullPointerException, for
            // example, gives "NullPointerException". Throwables that are not Exceptions, such as
            // Errors, are not caught and propagate unchanged.
            throw SyncException.DatabaseError(
                mapOf(
                    "operation" to operation,
                    "table" to table,
                    "daoMethod" to daoMethod,
                    "originalExceptionType" to e::class.simpleName
                ),
                e
            )
        }
    }
}
