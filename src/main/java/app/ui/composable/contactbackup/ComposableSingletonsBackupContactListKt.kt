/*
 * Holds one composable lambda that, given a lazy list item scope, shows the contact list's empty
 * message, built once and reused.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.composable.contact.ContactListEmptyMessage

object `ComposableSingletons$BackupContactListKt` {
    /**
     * Takes LazyItemScope first so it fits a lazy list item body, and it ignores that scope.
     */
    internal var lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(10072220, false, @Composable { it: LazyItemScope ->
            ContactListEmptyMessage()
        }) as Function3<LazyItemScope, Composer, Int, Unit>
}
