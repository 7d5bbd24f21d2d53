package app.ui.composable.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import no.telenor.sync.R

/**
 * Container of the composable lambdas used in the LookupActivationScreen.kt file.
 */
object `ComposableSingletons$LookupActivationScreenKt` {
    /**
     * Permission-required variant; header and text come from string resources, so they follow
     * the current locale, and the confirm callback does nothing.
     */
    internal val lambda_1: @Composable () -> Unit = {
        LookupActivationBottomSheet(
            header = stringResource(R.string.permissions_required_title),
            text = stringResource(R.string.lookup_required_permissions_dialog_message),
            onConfirmClick = {},
        )
    }
    /**
     * Enable-lookup alert variant of the same sheet; only the two string resources differ from
     * lambda_1.
     */
    internal val lambda_2: @Composable () -> Unit = {
        LookupActivationBottomSheet(
            header = stringResource(R.string.settings_enable_lookup_alert_title),
            text = stringResource(R.string.settings_enable_lookup_alert_text),
            onConfirmClick = {},
        )
    }
}
