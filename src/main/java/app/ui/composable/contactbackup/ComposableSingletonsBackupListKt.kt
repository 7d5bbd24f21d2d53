/*
 * Holds two reused composable lambdas for the backup list. The first runs in a lazy item scope and
 * shows the empty message. The second shows the info row with the warning on and an empty info
 * callback.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$BackupListKt` {
    /**
     * Has the same LazyItemScope shape as a lazy list item body, and the scope goes unused.
     */
    internal var lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1718715640, false, @Composable { it: LazyItemScope ->
            BackupListEmptyMessage()
        }) as Function3<LazyItemScope, Composer, Int, Unit>

    internal var lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1952769828, false, @Composable {
            // With showBackupWarning true, the warning is included, and the info button does
            // nothing.
            BackupListInfo(
                onInfoButtonClick = {},
                showBackupWarning = true
            )
        }) as Function2<Composer, Int, Unit>
}
