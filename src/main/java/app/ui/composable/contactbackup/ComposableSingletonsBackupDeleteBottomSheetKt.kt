/*
 * Holds one composable lambda that shows the backup delete bottom sheet, built once and reused.
 */
package app.ui.composable.contactbackup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$BackupDeleteBottomSheetKt` {
    internal var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1589738562, false, @Composable {
            // The delete callback is empty, so pressing the button here has no effect.
            BackupDeleteBottomSheet(
                onDeleteButtonClick = {}
            )
        }) as Function2<Composer, Int, Unit>
}
