/*
 * Holds two composables that render MainTopLayout with the search filter hidden and every callback
 * doing nothing, differing only in their content and connectivity flags.
 */
package app.ui.composable.main

import androidx.compose.runtime.Composable

object `ComposableSingletons$MainScreenKt` {
    /**
     * Covers the case where there is no content while the device is online.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        MainTopLayout(
            showSearchFilter = false,
            hasNoContent = true,
            hasInternet = true,
            onSearchFilterChange = { "" },
            onContactItemClick = {},
            onPromoContainerClick = {},
            onCountryContainerClick = {},
        )
    }

    /**
     * Covers the case where content is present while the device is offline.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        MainTopLayout(
            showSearchFilter = false,
            hasNoContent = false,
            hasInternet = false,
            onSearchFilterChange = { "" },
            onContactItemClick = {},
            onPromoContainerClick = {},
            onCountryContainerClick = {},
        )
    }
}
