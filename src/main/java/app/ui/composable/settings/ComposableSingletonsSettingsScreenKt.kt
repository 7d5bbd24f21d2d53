/*
 * Keeps three shared composable lambdas that draw settings UI with fixed inputs and empty
 * callbacks, so clicks and toggles in them change nothing.
 */
package app.ui.composable.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import no.telenor.sync.R

/**
 * Container of the composable lambdas used in the SettingsScreen.kt file.
 */
object `ComposableSingletons$SettingsScreenKt` {
    /**
     * Receives a content lambda but never calls it; the body always just draws SyncOnlyOnWiFi.
     */
    internal val lambda_1: @Composable (() -> Unit) -> Unit =
        {
            SyncOnlyOnWiFi()
        }
    /**
     * Card is always shown checked, and its title follows the current locale through
     * stringResource.
     */
    internal val lambda_2: @Composable () -> Unit =
        {
            SettingsCardWithSwitch(
                icon = R.drawable.settings_sync_only_on_wifi,
                title = stringResource(R.string.settings_card_sync_only_on_wifi),
                onCheckedChange = {},
                onClick = {},
                isChecked = true,
            )
        }
    /**
     * The ten unnamed empty lambdas fill callback parameters by position, so reordering those
     * parameters would silently shift which callback gets which lambda.
     */
    internal val lambda_3: @Composable () -> Unit =
        {
            SettingsScreenLayout(
                showInfoText = true,
                showAppWarningText = true,
                versionCodeString = "",
                oracleSignature = "",
                showSyncOnlyOnWiFiSwitch = false,
                {},
                {},
                {},
                {},
                {},
                {},
                {},
                {},
                {},
                {},
                versionName = "9.4.20",
            )
        }
}
