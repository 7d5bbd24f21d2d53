/*
 * Holds three reusable composable lambdas that draw the sync status row with fixed values, each
 * built once and shared.
 */
package app.ui.composable.contact

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the contact list sync status.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ContactListSyncStatusKt` {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-1722737488, false, @Composable {
        // Both values are null, which covers the case where neither a sync time nor a contact
        // count is known.
        ContactListSyncStatus(lastSynced = null, contactsCount = null)
    }) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(1228629658, false, @Composable {
        // A lastSynced of zero with a count of 324 tests a zero timestamp rather than a null one.
        ContactListSyncStatus(lastSynced = 0L, contactsCount = 324)
    }) as (Composer, Int) -> Unit

    internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(-1090284070, false, @Composable {
        // The count matches the previous case and only lastSynced differs, so these two cases
        // isolate the timestamp.
        ContactListSyncStatus(lastSynced = 1234567890123, contactsCount = 324)
    }) as (Composer, Int) -> Unit
}
