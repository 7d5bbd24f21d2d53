/*
 * Draws the app's bottom navigation bar. BottomNavigation reads merge state, sync result and
 * contact-change state from the two view models, adds the permission state, and folds all of it
 * into one lambda. BottomNavigationLayout calls that lambda only for the contact-list item's
 * badge. The layout renders one item per route-group screen and shrinks every label by a shared
 * factor so the widest uppercase title fits. It marks the selected item with a short line along
 * its top edge, and BottomNavigationBadge draws the dot that the badge slot shows.
 */
package app.ui.composable.app

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.model.MergeViewModel
import app.model.SyncViewModel
import app.ui.composable.measureTextWidth
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
@Composable
fun BottomNavigation(
    navScreen: NavScreen,
    syncPermissionsState: MultiplePermissionsState,
    onNavigate: (NavScreen, Boolean) -> Unit,
    modifier: Modifier = Modifier,
    mergeViewModel: MergeViewModel,
    syncViewModel: SyncViewModel
) {
    // No initial value is given, so hasMerge is null until the LiveData emits, which is why the
    // badge check compares it with true rather than using it directly.
    val hasMerge by mergeViewModel.mergeNeeded().observeAsState()
    val syncResult by syncViewModel.syncResult().observeAsState()
    // Starting from false keeps this value non-null for syncNeeded before the first emission.
    val hasContactChanges by syncViewModel.hasContactChanges().observeAsState(false)

    // The badge condition is passed as a lambda, so it is only evaluated inside the contact-list
    // item's badge slot and not for the other items.
    BottomNavigationLayout(
        navScreen = navScreen,
        onNavigate = onNavigate,
        showContactListBadge = {
            syncPermissionsState.allPermissionsGranted.not() || syncViewModel.syncNeeded(syncResult, hasContactChanges) || hasMerge == true
        },
        modifier = modifier
    )
}

@Composable
fun BottomNavigationLayout(
    navScreen: NavScreen,
    showContactListBadge: () -> Boolean,
    onNavigate: (NavScreen, Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    textStyles: TextStyles = LocalTextStyles.current,
    textStyle: TextStyle = textStyles.bottomNavigationText,
    containerColor: Color = colors.bottomNavigation,
    selectedColor: Color = colors.ctaDarkActive,
    unselectedTextColor: Color = colors.neutralsWhite,
    unselectedIndicatorColor: Color = Color.Transparent,
    highlightStrokeWidth: Dp = dimensions.spacingXs,
    density: Density = LocalDensity.current,
) {
    NavigationBar(containerColor = containerColor) {
        // The width is measured on the uppercase string, as the label renders it, across every
        // route-group entry. This gives all labels one common reference width. Entries without a
        // title count as an empty string, and at least one entry must be a route group or maxOf
        // throws.
        val maxNavigationTitleWidth = NavScreen.entries
            .filter { it.isRouteGroup }
            .maxOf { item ->
                item.navigationTitle
                    ?.let { stringResource(it) }
                    .orEmpty()
                    .uppercase()
                    .let { measureTextWidth(it, textStyle) }
            }

        NavScreen.entries.filter { it.isRouteGroup }
            .forEach { item ->
                val isSelected = navScreen.routeGroup == item.routeGroup
                NavigationBarItem(
                    selected = isSelected,
                    onClick = remember(onNavigate, item, isSelected) {{ onNavigate(item, isSelected.not()) }},
                    icon = {
                        (if (isSelected) item.imageActive else item.imageInactive)
                            ?.let { imageId ->
                                BadgedBox(
                                    badge = {
                                        BottomNavigationBadge(
                                            visible = item.route == NavScreen.ContactList.route &&
                                                showContactListBadge()
                                        )
                                    }
                                ) {
                                    Image(
                                        painter = painterResource(imageId),
                                        contentDescription = null
                                    )
                                }
                            }
                    },
                    label = {
                        item.navigationTitle
                            ?.let {
                                BoxWithConstraints {
                                    // The ratio is taken against 90% of the width available to
                                    // this item's label. For example, a widest title of 120dp in a
                                    // 100dp slot gives 120 / 90 ≈ 1.33.
                                    val maxScaleFactor = maxNavigationTitleWidth.div(maxWidth * 0.9f)
                                    // Clamping at 1 means labels are only ever shrunk, never
                                    // enlarged, when there is spare room.
                                    val scalingFactor = maxScaleFactor.coerceAtLeast(1f)

                                    val scaledStyle = if (scalingFactor > 1f) {
                                        // Font size and line height are divided by the same factor
                                        // to keep their proportion. With a 14sp font and a factor
                                        // of 1.33, the text becomes about 10.5sp. Every item
                                        // computes the factor from the shared widest title, so
                                        // labels end up the same size wherever their slots have
                                        // equal width.
                                        textStyle.copy(
                                            fontSize = textStyle.fontSize / scalingFactor,
                                            lineHeight = textStyle.lineHeight / scalingFactor
                                        )
                                    } else {
                                        textStyle
                                    }

                                    // The single line with an ellipsis is a fallback in case the
                                    // scaled text still does not fit.
                                    Text(
                                        text = stringResource(it).uppercase(),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = scaledStyle
                                    )
                                }
                            }
                    },
                    colors = NavigationBarItemDefaults.colors(
                        selectedTextColor = selectedColor,
                        indicatorColor = Color.Transparent,
                        unselectedTextColor = unselectedTextColor
                    ),
                    modifier = modifier
                        .drawBehind(
                            remember<DrawScope.() -> Unit>(
                                isSelected,
                                selectedColor,
                                unselectedIndicatorColor,
                                density,
                                highlightStrokeWidth
                            ) {
                                {
                                    // The indicator spans 60% of the item and is centred. For a
                                    // 100px item, lineWidth is 60, startX is 20 and endX is 80.
                                    val lineWidth = size.width.times(0.6f)
                                    val startX = size.width.minus(lineWidth).div(2)
                                    val endX = lineWidth.plus(startX)

                                    // The line is drawn at y = 0, the item's top edge. It is drawn
                                    // on every item, but unselected items use
                                    // unselectedIndicatorColor, which is transparent by default,
                                    // so only the selected item shows it.
                                    drawLine(
                                        color = if (isSelected) selectedColor else unselectedIndicatorColor,
                                        start = Offset(x = startX, y = 0f),
                                        end = Offset(x = endX, y = 0f),
                                        strokeWidth = with(density) { highlightStrokeWidth.toPx() }
                                    )
                                }
                            }
                        )
                )
            }
    }
}

@Composable
fun BottomNavigationBadge(
    visible: Boolean,
    modifier: Modifier = Modifier,
    colors: Colors = LocalColors.current,
    badgeColor: Color = colors.warning500,
    badgeHiddenColor: Color = Color.Transparent,
    badgeSize: Dp = 9.dp,
) {
    // A hidden badge is painted transparent rather than removed, so the box keeps its size and the
    // badged icon keeps the same layout in both states.
    Box(
        modifier = modifier
            .size(badgeSize)
            .background(
                color = if (visible) badgeColor else badgeHiddenColor,
                shape = CircleShape
            )
    )
}

@Preview(showBackground = true)
@Composable
fun BottomNavigationShowMergeHighlightPreview() {
    TelenorAppTheme {

    }
}
