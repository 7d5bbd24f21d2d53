package app.ui.composable.sync

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import java.util.Date

/**
 * Wrapper representing a composable singleton lambda used to preview the various sync states
 */
object ComposableSingletonsSyncContainerKt {

    /**
     * Syncing composable
     */
    internal val lambda1: @Composable () -> Unit = {
        // Fixed sync progress value
        SyncStateSyncing(syncProgress = { 32 }, minSyncStateVisibility = 30.dp)
    }

    /**
     * SyncStateFailed composable
     */
    internal val lambda2: @Composable () -> Unit = { SyncStateFailed({ }) }

    /**
     * SyncStateNeverSynced composable
     */
    internal val lambda3: @Composable () -> Unit = { SyncStateNeverSynced({ }) }

    /**
     * SyncStateOutOfSync composable
     */
    internal val lambda4: @Composable () -> Unit = {
        // Always a month ago
        SyncStateOutOfSync(lastSyncDate = Date().time - (1000 * 60 * 60 * 24 * 31.toLong()), { })
    }

    /**
     * SyncStateSuccess composable
     */
    internal val lambda5: @Composable () -> Unit = {
        // Always 2 hours ago
        SyncStateSuccess(lastSyncDate = Date().time - (1000 * 60 * 60 * 2.toLong()), { })
    }

    /**
     * SyncStateSuccess composable
     */
    internal val lambda6: @Composable () -> Unit = {
        // Always a day ago
        SyncStateSuccess(lastSyncDate = Date().time - (1000 * 60 * 60 * 24.toLong()), { })
    }
}
