/*
 * Holds two reused composable lambdas that draw the backup list screen layout. Both pass the same
 * contactBackupList and a null database file. They differ only in restore state, one idle and one
 * in progress.
 */
package app.ui.composable.contactbackup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.model.BackupViewModel

object `ComposableSingletons$BackupListScreenKt` {
    /**
     * Uses the idle restore state, with empty add and item click handlers, so taps change nothing.
     */
    internal var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1027755561, false, @Composable {
            BackupListScreenLayout(
                backupList = contactBackupList,
                databaseFile = null,
                restoreState = BackupViewModel.RestoreState.Idle,
                onAddClick = {},
                onItemClick = {}
            )
        }) as Function2<Composer, Int, Unit>

    internal var lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1398350645, false, @Composable {
            // Matches lambda_1 in every argument except restoreState, which is InProgress(310, 52)
            // here instead of Idle.
            BackupListScreenLayout(
                backupList = contactBackupList,
                databaseFile = null,
                restoreState = BackupViewModel.RestoreState.InProgress(
                    310, 52
                ),
                onAddClick = {},
                onItemClick = {}
            )
        }) as Function2<Composer, Int, Unit>
}
