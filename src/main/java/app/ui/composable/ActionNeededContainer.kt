/*
 * Draws a rounded card that opens and closes under the caller's control. It holds no expanded
 * state of its own. A tap anywhere on the surface sends the flipped value through onExpand, and
 * only the caller's new expanded value changes the card. The top row shows an icon, a compact
 * header and an expander. The expanded section repeats the header in a larger style, adds the body
 * text and an action button. Two previews render the card closed and open inside the app theme.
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
import androidx.compose.material3.MaterialTheme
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

import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

import unnamed.Expander
import unnamed.ExpanderState

@Composable
fun ActionNeededContainer(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    onClick: () -> Unit,
    @DrawableRes iconRes: Int,
    header: String,
    text: String,
    buttonText: String,
    backgroundColor: Color,
    textColor: Color,
    buttonContainerColor: Color,
    buttonContentColor: Color,
    modifier: Modifier = Modifier,
    dimens: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current
) {
    // The alpha animates linearly over 300 ms, toward 0 when expanded and toward 1 when collapsed.
    // For example, 150 ms after expanding starts it is 0.5. On the first composition it starts at
    // the target, so a card that is already open shows no fade.
    val alpha: Float by animateFloatAsState(
        targetValue = if (expanded) 0F else 1F,
        animationSpec = tween(durationMillis = 300, easing = LinearEasing), label = "alpha"
    )

    Surface(
        modifier = modifier
            .clickableNoIndication {
                // This sends !expanded instead of changing anything locally. If the caller ignores
                // the callback, the card never opens or closes.
                onExpand.invoke(!expanded)
            },
        shape = telenorRoundedCornerShape,
        color = backgroundColor
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = dimens.spacingM,
                vertical = dimens.spacingSM
            )
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimens.spacingM),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null
                )
                // weight(1f) gives the header whatever width the icon and expander leave. A long
                // header wraps to two lines and then ends in an ellipsis instead of pushing the
                // expander out. Alpha only hides the text visually, so the row keeps its height
                // while it fades.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .alpha(alpha),
                    text = header,
                    color = textColor,
                    style = textStyles.textSBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // initialState OPEN and the expanded lambda are both passed to Expander.
                Expander(
                    expanded = { expanded },
                    initialState = ExpanderState.OPEN,
                    icon = R.drawable.expander_down_action_needed
                )
            }
            // The detail column is handed to Expandable with visible tied to expanded. It is meant
            // to show only when the card is open.
            Expandable(visible = expanded) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(dimens.spacingS)
                ) {
                    // spacedBy also puts spacingS after this spacer. The gap between the row and
                    // the large header is therefore spacingXs plus spacingS.
                    Spacer(modifier = Modifier.height(dimens.spacingXs))
                    Text(
                        text = header,
                        color = textColor,
                        style = textStyles.textMBold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    // This text has no maxLines limit, so the full body text is laid out.
                    Text(
                        text = text,
                        color = textColor,
                        style = textStyles.textS,
                    )
                    // onClick goes only to the button. The surface keeps its own toggle callback,
                    // onExpand.
                    TelenorButtonSmall(
                        text = buttonText,
                        onClick = onClick,
                        containerColor = buttonContainerColor,
                        contentColor = buttonContentColor
                    )
                }
            }
        }
    }
}

/**
 * This is the collapsed case: the alpha target is 1, so the row header is visible. onExpand does
 * nothing here, so tapping the preview leaves it closed.
 */
@Composable
fun ActionNeededContainerNotExpandedPreview() {
    TelenorAppTheme {
        ActionNeededContainer(
            expanded = false,
            onExpand = {},
            onClick = {},
            iconRes = R.drawable.expander_up,
            header = "Test header",
            text = "Test text",
            buttonText = "Button",
            backgroundColor = MaterialTheme.colorScheme.errorContainer,
            textColor = MaterialTheme.colorScheme.onErrorContainer,
            buttonContainerColor = MaterialTheme.colorScheme.error,
            buttonContentColor = MaterialTheme.colorScheme.onError
        )
    }
}

/**
 * This is the expanded case: the alpha starts at 0, so only the large header in the detail section
 * shows. The empty onExpand keeps the card open.
 */
@Composable
fun ActionNeededContainerExpandedPreview() {
    TelenorAppTheme {
        ActionNeededContainer(
            expanded = true,
            onExpand = {},
            onClick = {},
            iconRes = R.drawable.expander_up,
            header = "Test header",
            text = "Test text",
            buttonText = "Button",
            backgroundColor = MaterialTheme.colorScheme.errorContainer,
            textColor = MaterialTheme.colorScheme.onErrorContainer,
            buttonContainerColor = MaterialTheme.colorScheme.error,
            buttonContentColor = MaterialTheme.colorScheme.onError
        )
    }
}
