/*
 * Holds six reusable composable lambdas, one for each top-content state of the contact list: sync
 * success, no permissions, sync failed, never synced, out of sync and merge needed. Each one
 * passes fixed data and empty callbacks, so the composable draws but its actions do nothing. Each
 * lambda is built once and shared.
 */
package app.ui.composable.contact

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the contact list top content.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ContactListTopContentKt` {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(2132919018, false, @Composable {
        // Only the success state takes a contacts count and a sync callback; here the count is 63.
        ContactListSyncSuccess(contactsCount = 63, onSync = {  })
    }) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(1233326954, false, @Composable {
        // The permissions state takes permissionsDialogOpen instead of syncDialogOpen, and the
        // code sets it to true.
        ContactListNoSyncPermissions(permissionsDialogOpen = true, onOpenPermissionsDialog = {  }, onReportIssue = {  })
    }) as (Composer, Int) -> Unit

    internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(1646443318, false, @Composable {
        // This state and the three after it share one parameter shape: syncDialogOpen,
        // onOpenSyncDialog and onReportIssue. In each of them the dialog flag is true.
        ContactListSyncFailed(syncDialogOpen = true, onOpenSyncDialog = {  }, onReportIssue = {  })
    }) as (Composer, Int) -> Unit

    internal val lambda_4: (Composer, Int) -> Unit = composableLambdaInstance(1873434476, false, @Composable {
        ContactListNeverSynced(syncDialogOpen = true, onOpenSyncDialog = {  }, onReportIssue = {  })
    }) as (Composer, Int) -> Unit

    internal val lambda_5: (Composer, Int) -> Unit = composableLambdaInstance(-2101923502, false, @Composable {
        ContactListOutOfSync(syncDialogOpen = true, onOpenSyncDialog = {  }, onReportIssue = {  })
    }) as (Composer, Int) -> Unit

    internal val lambda_6: (Composer, Int) -> Unit = composableLambdaInstance(191479653, false, @Composable {
        ContactListMergeNeeded(syncDialogOpen = true, onOpenSyncDialog = {  }, onReportIssue = {  })
    }) as (Composer, Int) -> Unit
}
