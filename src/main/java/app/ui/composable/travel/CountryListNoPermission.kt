/*
 * Renders an expandable action-needed card by passing its icon, texts and colours straight through
 * to ActionNeededContainer. Each value falls back to a string resource, the app colour set or the
 * Material colour scheme. The caller holds the expanded state, receives changes through onExpand
 * and handles the button through onClick.
 */
package app.ui.composable.travel

import androidx.annotation.DrawableRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.ActionNeededContainer
import app.ui.theme.Colors
import app.ui.theme.LocalColors
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * The containerColor and contentColor defaults read the colors parameter, so passing another
 * Colors changes both unless they are also given explicitly.
 */
@Composable
fun CountryListNoPermission(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    onClick: () -> Unit,
    colors: Colors = LocalColors.current,
    @DrawableRes icon: Int = R.drawable.location_country_info,
    header: String = stringResource(R.string.travel_info_no_permission_header),
    text: String = stringResource(R.string.travel_info_no_permission_text),
    buttonText: String = stringResource(R.string.travel_info_no_permission_button_text),
    containerColor: Color = colors.informationContainer,
    contentColor: Color = colors.onInformationContainer,
    buttonColor: Color = MaterialTheme.colorScheme.primary,
    buttonContentColor: Color = MaterialTheme.colorScheme.onPrimary,
) {
    ActionNeededContainer(
        expanded = expanded,
        onExpand = onExpand,
        onClick = onClick,
        iconRes = icon,
        header = header,
        text = text,
        buttonText = buttonText,
        backgroundColor = containerColor,
        textColor = contentColor,
        buttonContainerColor = buttonColor,
        buttonContentColor = buttonContentColor
    )
}

@Preview
@Composable
fun CountryListNoPermissionPreview() {
    TelenorAppTheme {
        // Renders the collapsed state with no-op callbacks, leaving every other value at its
        // default.
        CountryListNoPermission(
            false,
            {},
            { }
        )
    }
}
