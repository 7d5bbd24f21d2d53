/*
 * Draws a tappable, colored info card: an icon, a header row and a detail block that all follow
 * one expanded flag. The caller owns that flag and receives the requested new value through
 * onExpand, so the card keeps no expansion state of its own. The header row shows the icon, a
 * header of up to two lines and an expander icon. The detail block repeats the header in a larger
 * style above the full text. A preview renders the card inside the app theme, once for each value
 * BooleanProvider supplies.
 */
package app.ui.composable

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape
import no.telenor.sync.R
import unnamed.Expander
import unnamed.ExpanderState

/**
 * Dimensions and styles default to the composition locals, so a caller can override spacing or
 * typography for one card without providing new locals.
 */
@Composable
fun InfoContainer(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    @DrawableRes iconRes: Int,
    header: String,
    text: String,
    containerColor: Color,
    textColor: Color,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
) {
    // The collapsed header fades out while expanded, since the expanded content repeats it.
    val alpha: Float by
        animateFloatAsState(
            targetValue = if (expanded) 0f else 1f,
            animationSpec =
                tween(
                    durationMillis = 300,
                    easing = LinearEasing,
                ),
            label = "alpha",
        )
    // A tap calls onExpand with the inverse of the current flag, so a collapsed card reports true.
    // Nothing changes on screen until the caller passes that value back in as expanded.
    Surface(
        modifier = modifier.clickableNoIndication { onExpand(!expanded) },
        shape = telenorRoundedCornerShape,
        color = containerColor,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = dimensions.spacingM, vertical = dimensions.spacingSM),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(painter = painterResource(iconRes), contentDescription = null)

                // Weight 1f gives the header whatever width the icon and the expander leave. Long
                // text then ellipsizes after two lines instead of pushing the expander out of the
                // row.
                Text(
                    modifier = Modifier.weight(1f).alpha(alpha),
                    text = header,
                    color = textColor,
                    style = styles.textSBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                Expander(expanded = { expanded }, initialState = ExpanderState.OPEN, icon = R.drawable.expander_down_action_needed)
            }

            // This block takes the same flag that drives the alpha animation, so the header fade
            // and the change to this block start on the same recomposition.
            Expandable(visible = expanded) {
                Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingS)) {
                    // The spacer comes before the first spacedBy gap, so the repeated header sits
                    // spacingXs plus spacingS below the row.
                    Spacer(Modifier.height(dimensions.spacingXs))
                    Text(
                        text = header,
                        color = textColor,
                        style = styles.textMBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                    // This text sets no maxLines, so the full body wraps to whatever height it
                    // needs.
                    Text(
                        text = text,
                        color = textColor,
                        style = styles.textS,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun InfoContainerPreview(
    @PreviewParameter(BooleanProvider::class) expanded: Boolean,
) {
    TelenorAppTheme {
        // Colors are read inside the theme block, so the preview uses the values that theme
        // provides.
        val colors = localColors.current
        InfoContainer(
            expanded = expanded,
            onExpand = {},
            iconRes = R.drawable.backups_card,
            header = "Some really, really, really long long long action needed container header",
            text = "Some really, really, really long long long action needed container text",
            containerColor = colors.informationContainer,
            textColor = colors.onInformationContainer,
        )
    }
}
