/*
 * Shows a single-line medium text header only while it is not collapsed, by handing the inverted
 * flag to Expandable; long titles end in an ellipsis instead of wrapping. The preview renders it
 * once for each Boolean from BooleanProvider.
 */
package app.ui.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localDimensions

@Composable
fun AnimatedHeader(
    collapsed: Boolean,
    header: String,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
) {
    // The caller's modifier goes to the inner text, not the Expandable wrapper, with the theme's M
    // top and L bottom spacing appended.
    Expandable(visible = !collapsed) {
        TextHeaderMedium(
            header,
            modifier = modifier.padding(top = dimensions.spacingM, bottom = dimensions.spacingL),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Preview
@Composable
fun AnimatedHeaderPreview(
    @PreviewParameter(BooleanProvider::class) value: Boolean,
) =
    TelenorAppTheme {
        AnimatedHeader(
            header = "Some incredibly long title...",
            collapsed = value
        )
    }
