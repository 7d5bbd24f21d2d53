/*
 * Draws a differently colored line along each side of a padded Row that holds two lines of text,
 * which shows where the Row's drawing area sits. The drawBehind block comes after padding in the
 * modifier chain, so its size is the inner area and the lines hug the content rather than the
 * outer edge. The preview wraps the layout in the app theme.
 */
package app.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localDimensions

@Composable
fun DrawBordersTest(
    dimensions: Dimensions = localDimensions.current
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .wrapContentWidth()
            .padding(horizontal = dimensions.spacingM, vertical = dimensions.spacingS)
            .drawBehind {
                // Adjust these values to control the spacing between the borders and Row edges
                val offsetEnd = 2f // Inset of the end and bottom borders
                // Strokes are centered on their path, so the top and left lines at coordinate 0
                // spill 1 px outside the area, while the right and bottom lines stay inside.
                val strokeWidth = 2f
                // For a 300 by 48 px area, borderLength is 298 and borderHeight is 46, so the
                // right and bottom lines sit 2 px in from the edges.
                val borderLength =
                    size.width - offsetEnd // Adjust length based on offset
                val borderHeight =
                    size.height - offsetEnd // Adjust height based on offset

                // Top border
                drawLine(
                    color = Color.Green,
                    start = Offset(0f, 0f),
                    end = Offset(borderLength, 0f),
                    strokeWidth = strokeWidth
                )

                // Left border
                drawLine(
                    color = Color.Magenta,
                    start = Offset(0f, 0f),
                    end = Offset(0f, borderHeight),
                    strokeWidth = strokeWidth
                )

                // Right border
                drawLine(
                    color = Color.Red,
                    start = Offset(borderLength, 0f),
                    end = Offset(borderLength, borderHeight),
                    strokeWidth = strokeWidth
                )

                // Bottom border
                drawLine(
                    color = Color.Cyan,
                    start = Offset(0f, borderHeight),
                    end = Offset(borderLength, borderHeight),
                    strokeWidth = strokeWidth
                )
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inner Column adds the smallest spacing around the two texts, which keeps them clear
        // of the drawn lines.
        Column(
            modifier = Modifier
                .padding(dimensions.spacing2xs),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the first text sets an explicit color; the second takes the theme's default.
            Text("testing", color = Color.Black)
            Text("another testing")
        }
    }
}

@Preview
@Composable
fun DrawBordersTestPreview() =
    TelenorAppTheme {
        DrawBordersTest()
    }
