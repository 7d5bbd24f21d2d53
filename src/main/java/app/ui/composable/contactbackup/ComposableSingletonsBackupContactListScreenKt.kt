/*
 * Holds one composable lambda that draws the contact backup action buttons with fixed sample
 * arguments and no-op callbacks.
 */
package app.ui.composable.contactbackup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.model.BackupViewModel

object `ComposableSingletons$BackupContactListScreenKt` {
    internal var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1998334105, false, @Composable {
            // Both flags are true, contact state is IDLE and restore state is InProgress(317, 23);
            // the three empty handlers make taps do nothing.
            BackupContactListActionButtons(
                true,
                true,
                BackupViewModel.ContactState.IDLE,
                BackupViewModel.RestoreState.InProgress(317, 23),
                {},
                {},
                {},
            )
        }) as Function2<Composer, Int, Unit>
}
