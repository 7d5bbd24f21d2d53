/*
 * Holds one composable lambda that shows the backup list empty message with no arguments.
 */
package app.ui.composable.contactbackup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$BackupListEmptyMessageKt` {
    /**
     * Passing false to composableLambdaInstance leaves the lambda untracked; it captures no
     * values.
     */
    internal var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1203802262, false, @Composable {
            BackupListEmptyMessage()
        }) as Function2<Composer, Int, Unit>
}
