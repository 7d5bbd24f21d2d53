/*
 * Renders a numbered list of steps: NumberList turns each string into a NumberRow, which pairs a
 * NumberBox circle image with the step text. Spacing, colours and text styles come from the
 * theme's composition locals unless passed in explicitly.
 */
package app.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import no.telenor.sync.R

@Composable
fun NumberList(
        steps: List<String>,

        dimensions: Dimensions = localDimensions.current
) {
    Column(
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
    ) {
        // The index is zero-based, so adding one makes the first string show as 1 and the third as
        // 3; an empty list leaves the Column empty.
        steps.forEachIndexed { index, content ->
            NumberRow(index + 1, content)
        }
    }
}

@Composable
fun NumberRow(
        number: Int,
        text: String,
        dimensions: Dimensions = localDimensions.current,
        colors: Colors = localColors.current,
        styles: TextStyles = localTextStyles.current
) {
    // Centring vertically keeps the circle level with the middle of the text block, even when the
    // text wraps to several lines.
    Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingL),
            verticalAlignment = Alignment.CenterVertically
    ) {
        NumberBox(number)

        Text(
                text = text,
                color = colors.textHeaderSub,
                style = styles.textXs
        )
    }
}

/**
 * Numbers 1 to 5 each get their own drawable, and every other value, including 0, negatives and
 * anything above 6, gets circle_with_six; for example, a seventh step shows the same circle as the
 * sixth.
 */
@Composable
fun NumberBox(
        number: Int
) {
    val painter = painterResource(
            when (number) {
                1 -> R.drawable.circle_with_one
                2 -> R.drawable.circle_with_two
                3 -> R.drawable.circle_with_three
                4 -> R.drawable.circle_with_four
                5 -> R.drawable.circle_with_five
                else -> R.drawable.circle_with_six
            }
    )

    // With a null content description, accessibility services skip the image, so only the row's
    // Text is announced.
    Image(
            painter = painter,
            contentDescription = null,
    )
}

/**
 * Shows five steps in both light and dark modes, wrapped in the app theme so that the composition
 * locals the rows read are provided.
 */
@PreviewLightDark
@Composable
fun NumberListPreview() {
    TelenorAppTheme {
        NumberList(
                listOf(
                        "Step one description text",
                        "Step two description text",
                        "Step three description text",
                        "Step four description text",
                        "Step five description text"
                )
        )
    }
}
