/*
 * Draws a row of tappable dots, one per page, recoloring and enlarging the dot whose index equals
 * selectedIndex. The caller owns the selection: taps only report the dot's index through
 * onPageIndicatorClick.
 */
package app.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme

/**
 * unselectedSize defaults from selectedSize, so with the 8.dp default an unselected dot is 6.8.dp
 * across.
 */
@Composable
fun HorizontalPagerIndicator(
    count: Int,
    selectedIndex: Int,
    onPageIndicatorClick: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    selectedColor: Color = colors.indicatorSelected,
    unselectedColor: Color = colors.indicatorUnselected,
    selectedSize: Dp = 8.dp,
    unselectedSize: Dp = selectedSize * 0.85f
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXsS),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A count of zero or less yields an empty row, and a selectedIndex outside 0 until count
        // leaves every dot unselected.
        for (i in 0..<count) {
            // Every cell is selectedSize wide whatever is selected, so the row keeps its width and
            // the smaller dot stays centered.
            Box(
                modifier = Modifier.size(selectedSize).clickable { onPageIndicatorClick(i) },
                contentAlignment = Alignment.Center
            ) {
                // Clipping comes before the background, so the color fills a circle rather than a
                // square.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .then(
                            if (selectedIndex == i) Modifier
                                .background(color = selectedColor)
                                .size(selectedSize)
                            else Modifier
                                .background(color = unselectedColor)
                                .size(unselectedSize)
                        )
                )
            }
        }
    }
}

/**
 * Shows five dots with index 2 selected and a click handler that does nothing.
 */
@Preview
@Composable
fun HorizontalPagerIndicatorPreview() {
    TelenorAppTheme {
        HorizontalPagerIndicator(
            count = 5,
            selectedIndex = 2,
            onPageIndicatorClick = {}
        )
    }
}
