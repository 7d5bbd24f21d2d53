/*
 * Renders a collapsible status strip of two side-by-side cells that report whether background
 * exemptions and overlay permissions are granted. MainSeeWhoStatus hands each flag and its click
 * callback to MainSeeWhoStatusItem. That cell picks its status text and icon from the flag and
 * forwards taps only while the flag is false. The preview holds its own remembered flags, so
 * tapping a cell in the first strip flips its state.
 */
package app.ui.composable.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.ui.composable.Expandable
import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

import no.telenor.sync.R

/**
 * Header strings and the divider colour default to resource and theme values read during
 * composition, and callers may override them. One dividerColor serves both the top edge line and
 * the line between the cells, so the two always match.
 */
@Composable
fun MainSeeWhoStatus(
    isCollapsed: Boolean,
    modifier: Modifier = Modifier,
    colors: Colors = LocalColors.current,
    allBackgroundExemptionsOk: Boolean,
    overlaysPermissionsOk: Boolean,
    onBackgroundExemptionsClick: () -> Unit,
    onOverlayPermissionsClick: () -> Unit,
    backgroundActiveHeader: String = stringResource(R.string.main_status_header_background),
    numberLookupHeader: String = stringResource(R.string.main_status_header_lookup),
    dividerColor: Color = colors.dividerDark
) {

    // Expandable receives the negated flag, so passing isCollapsed = true hides the whole strip,
    // cells included.
    Expandable(
        visible = !isCollapsed
    ) {

        Row(
            modifier = modifier
                .drawBehind {
                    // Draws a line along the top edge at y = 0 across the full width. Because it
                    // is drawn behind the content, the cells paint over it.
                    drawLine(
                        color = dividerColor,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f)
                    )
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Each cell takes weight 0.5f, so the two split the row's width evenly. Only this left
            // cell draws its right-edge divider, which leaves a single vertical line between them.
            MainSeeWhoStatusItem(
                drawDivider = true,
                header = backgroundActiveHeader,
                enabled = allBackgroundExemptionsOk,
                dividerColor = dividerColor,
                onClick = onBackgroundExemptionsClick,
                modifier = Modifier
                    .weight(0.5f)
            )

            MainSeeWhoStatusItem(
                drawDivider = false,
                header = numberLookupHeader,
                enabled = overlaysPermissionsOk,
                dividerColor = dividerColor,
                onClick = onOverlayPermissionsClick,
                modifier = Modifier
                    .weight(0.5f)
            )

        }

    }

}

/**
 * statusText and iconRes are derived from enabled unless passed in. For example, enabled = false
 * yields the disabled string and the error_red icon. If a caller overrides both, enabled only
 * decides whether taps reach onClick.
 */
@Composable
fun MainSeeWhoStatusItem(
    drawDivider: Boolean,
    header: String,
    enabled: Boolean,
    dividerColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    headerColor: Color = colors.onInformationContainer,
    enabledText: String = stringResource(R.string.main_status_enabled),
    disabledText: String = stringResource(R.string.main_status_disabled),
    statusText: String = if (enabled) enabledText else disabledText,
    statusTextColor: Color = colors.neutrals500,
    iconRes: Int = if (enabled) R.drawable.success_green else R.drawable.error_red
) {

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = dimensions.spacingPageHorizontal
            )
            .clickable {
                // Only a missing permission or exemption leads anywhere
                if (!enabled) {
                    onClick()
                }
            }
            .drawBehind {
                // The divider runs at x = width, the cell's right edge, from top to bottom. The
                // start padding is applied before drawBehind, so it does not shift this line.
                val width = size.width
                val height = size.height

                if (drawDivider) {
                    drawLine(
                        color = dividerColor,
                        start = Offset(width, 0f),
                        end = Offset(width, height),
                    )
                }

            },
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingS),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Weight 1f gives the texts whatever width the icon leaves. Long text is cut to one
        // ellipsized line instead of pushing the icon out of the cell.
        Column(
            modifier = Modifier
                .padding(
                    vertical = dimensions.spacingSM
                )
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xs),
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = header,
                color = headerColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = styles.textXsBold
            )

            Text(
                text = statusText,
                color = statusTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = styles.text2xs
            )

        }

        // The icon sits at the cell's right end, kept spacingS away from the divider by its end
        // padding.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    end = dimensions.spacingS
                )
        )

    }

}

@Preview(name = "Error")
@Composable
fun MainSeeWhoStatusEnabledPreview() {
    TelenorAppTheme{

        // Starts false, so the left cell shows the disabled state. One tap flips it to true, and
        // later taps are ignored because an enabled cell never calls onClick.
        var backgroundExemptionsOk by remember {
            mutableStateOf(false)
        }

        // Starts true, so in this preview the right cell's tap never reaches the toggle.
        var overlayOk by remember {
            mutableStateOf(true)
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {

            MainSeeWhoStatus(
                isCollapsed = false,
                allBackgroundExemptionsOk = backgroundExemptionsOk,
                overlaysPermissionsOk = overlayOk,
                onBackgroundExemptionsClick = {
                    backgroundExemptionsOk = !backgroundExemptionsOk
                },
                onOverlayPermissionsClick = {
                    overlayOk = !overlayOk
                }
            )

            // This strip and the next one are fixed, showing the all-disabled and all-enabled
            // states for comparison with the interactive strip above.
            MainSeeWhoStatus(
                isCollapsed = false,
                allBackgroundExemptionsOk = false,
                overlaysPermissionsOk = false,
                onBackgroundExemptionsClick = { },
                onOverlayPermissionsClick = { }
            )

            MainSeeWhoStatus(
                isCollapsed = false,
                allBackgroundExemptionsOk = true,
                overlaysPermissionsOk = true,
                onBackgroundExemptionsClick = { },
                onOverlayPermissionsClick = { }
            )

        }

    }
}
