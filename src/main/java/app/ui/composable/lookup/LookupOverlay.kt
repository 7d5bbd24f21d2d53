/*
 * Draws a draggable floating card that shows the result of a number lookup. The card has a header
 * with the app icon, a title and a close button, followed by sections for a normal caller, a spam
 * or fraud verdict, or a spam or fraud warning, chosen by boolean flags on LookupOverlayModel.
 * LookupOverlayLayout owns the drag state and turns pointer gestures into absolute positions for
 * its caller through onDrag and onDragComplete. Each new drag starts from whatever position
 * startOffset last supplied, so the caller decides where the card rests between drags. The private
 * section composables only read the model and draw, and the previews at the end render the whole
 * layout once per reputation type.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.entity.LookupOverlayModel
import app.entity.LookupReputationType
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

/**
 * With a null model nothing is composed, so the drag state below exists only while a model is
 * present. The padding parameter sets both the outer margin of the card and its shadow elevation,
 * so changing one changes the other.
 */
@Composable
fun LookupOverlayLayout(
    onDrag: (Offset) -> Unit,
    onDragComplete: () -> Unit,
    onCloseClick: () -> Unit,
    startOffset: Offset,
    model: LookupOverlayModel? = null,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    padding: Dp = dimensions.spacing2xs
) {
    model?.let {
        // offset is the pointer position in the card's own coordinates and moves with each drag
        // step. dragStart keeps where the finger first landed. posStart is the position the caller
        // last supplied through startOffset.
        var offset by remember { mutableStateOf(Offset.Zero) }
        var posStart by remember { mutableStateOf(Offset.Zero) }
        var dragStart by remember { mutableStateOf(Offset.Zero) }

        // Copies startOffset into state whenever it changes. The gesture block below is keyed on
        // Unit and is never restarted, so it reads posStart from state to see the latest value
        // instead of the value it was first created with.
        LaunchedEffect(startOffset) {
            posStart = startOffset
        }
        Surface(
            shape = telenorRoundedCornerShape,
            color = colors.cardBackground,
            tonalElevation = 0.dp,
            shadowElevation = padding,
            modifier = modifier
                .padding(padding)
                .pointerInput(Unit) {
                    // Reports posStart plus the distance moved since the drag began, because
                    // offset minus dragStart is exactly that distance. For example, with posStart
                    // (100, 200), a touch at (30, 10) and steps of (5, -3) then (5, 0), offset
                    // becomes (40, 7) and the callback receives (110, 197). onDragEnd only signals
                    // completion; the final position is the one last passed to onDrag.
                    detectDragGestures(
                        onDragStart = {
                            offset = it
                            dragStart = offset
                        },
                        onDragEnd = {
                            onDragComplete()
                        },
                        onDrag = { _, dragAmount ->
                            offset += dragAmount
                            onDrag.invoke((posStart - dragStart) + offset)
                        }
                    )
                }
        ) {
            // Children are separated by spacingM, so each section that is shown adds that gap
            // below the header.
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
                modifier = Modifier.padding(
                    horizontal = dimensions.spacingM,
                    vertical = dimensions.spacingML
                ),
            ) {
                LookupOverlayHeader(
                    onCloseClick = onCloseClick,
                )
                // The three flag checks are independent, so the model's flags alone decide which
                // sections appear. If more than one group is true, their sections stack in this
                // order, and if none is true, only the header is drawn.
                if (it.isNoSpam) {
                    LookupOverlayNormal(
                        model = it,
                    )
                }
                if (it.isSpam || it.isFraud) {
                    LookupOverlaySpamFraud(
                        model = it,
                    )
                }

                if (it.isSpamWarning || it.isFraudWarning) {
                    LookupOverlayWarning(
                        model = it
                    )
                }
            }
        }
    }
}

/**
 * Lays out a row of the app icon, the title and the close icon. The title's weight of 1 takes all
 * remaining width, which pushes the close icon to the far end. Neither image has a content
 * description.
 */
@Composable
fun LookupOverlayHeader(
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    title: String = stringResource(id = R.string.lookup_overlay_title),
    iconSize: Dp = 40.dp
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.app_icon),
            contentDescription = null,
            modifier = modifier.size(iconSize),
        )
        Text(
            text = title,
            color = colors.textHeader,
            style = textStyles.textXlBold,
            modifier = modifier
                .padding(start = dimensions.spacingSM)
                .weight(1f)
        )
        // Only the close icon is clickable. It hands the tap straight to onCloseClick and changes
        // no state itself.
        Image(
            painter = painterResource(R.drawable.overlay_close),
            contentDescription = null,
            modifier = modifier.clickable {
                onCloseClick()
            }
        )
    }
}

/**
 * Shows the caller's name, address and number as stacked lines in that order.
 */
@Composable
private fun LookupOverlayNormal(
    model: LookupOverlayModel,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    nameStyle: TextStyle = textStyles.textMBold,
    addressStyle: TextStyle = textStyles.textM,
    nameColor: Color = colors.textHeader,
    addressColor: Color = colors.textHeaderSub
) {
    Column {
        // A name is drawn whenever it is non-null, even if it is empty, whereas the address and
        // number below are skipped when empty.
        model.overlayName?.let {
            Text(
                text = it,
                color = nameColor,
                style = nameStyle
            )
        }
        // The small spacer belongs to the address, so it disappears together with it.
        model.overlayAddress?.takeIf { it.isNotEmpty() }?.let {
            Spacer(modifier = modifier.height(dimensions.spacing2xs))
            Text(
                text = it,
                color = addressColor,
                style = addressStyle
            )
        }
        // The number follows the address directly, with no spacer of its own.
        model.overlayNbr?.takeIf { it.isNotEmpty() }?.let {
            Text(
                text = it,
                color = addressColor,
                style = addressStyle
            )
        }
    }
}

/**
 * Shows a verdict row with the spam and/or fraud label and a warning icon, followed by the number.
 */
@Composable
private fun LookupOverlaySpamFraud(
    model: LookupOverlayModel,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    spamText: String = stringResource(id = R.string.lookup_spam),
    fraudText: String = stringResource(id = R.string.lookup_fraud),
    nameStyle: TextStyle = textStyles.textMBold,
    addressStyle: TextStyle = textStyles.textM,
    subColor: Color = colors.textHeaderSub,
    warningColor: Color = colors.warning500,
    icon: Int = R.drawable.circle_warning,
    iconSize: Dp = 20.dp
) {
    Column {
        // SpaceBetween across the full width puts the first item at the start and the icon at the
        // end. When both flags are set, the spam label sits at the start, the fraud label in the
        // middle and the icon at the end.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier.fillMaxWidth()
        ) {
            if (model.isSpam) {
                Text(
                    text = spamText,
                    color = warningColor,
                    style = nameStyle
                )
            }
            if (model.isFraud) {
                Text(
                    text = fraudText,
                    color = warningColor,
                    style = nameStyle
                )
            }
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = modifier.size(iconSize)
            )
        }

        // Only a null number is skipped here; an empty string still adds the spacer and an empty
        // line.
        model.overlayNbr?.let {
            Spacer(modifier = modifier.height(dimensions.spacingXs))
            Text(
                text = it,
                color = subColor,
                style = addressStyle
            )
        }
    }
}

/**
 * Shows the name with a warning icon, then one line per warning flag in the warning colour, then
 * the number.
 */
@Composable
private fun LookupOverlayWarning(
    model: LookupOverlayModel,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    spamText: String = stringResource(id = R.string.lookup_spam),
    fraudText: String = stringResource(id = R.string.lookup_fraud),
    nameStyle: TextStyle = textStyles.textMBold,
    addressStyle: TextStyle = textStyles.textM,
    nameColor: Color = colors.textHeader,
    subColor: Color = colors.textHeaderSub,
    warningColor: Color = colors.warning500,
    icon: Int = R.drawable.circle_warning,
    iconSize: Dp = 20.dp
) {
    Column {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier.fillMaxWidth()
        ) {
            // With a null name the row holds only the icon, and SpaceBetween places a single child
            // at the start.
            model.overlayName?.let {
                Text(
                    text = it,
                    color = nameColor,
                    style = nameStyle
                )
            }
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = modifier.size(iconSize)
            )
        }

        // Both warning lines can appear, each with its own small spacer, with spam first.
        if (model.isSpamWarning) {
            Spacer(modifier = modifier.height(dimensions.spacing2xs))
            Text(
                text = spamText,
                color = warningColor,
                style = addressStyle
            )
        }
        if (model.isFraudWarning) {
            Spacer(modifier = modifier.height(dimensions.spacing2xs))
            Text(
                text = fraudText,
                color = warningColor,
                style = addressStyle
            )
        }
        // Unlike the verdict section, an empty number here is skipped along with its spacer.
        model.overlayNbr?.takeIf { it.isNotEmpty() }?.let {
            Spacer(modifier = modifier.height(dimensions.spacingXs))
            Text(
                text = it,
                color = subColor,
                style = addressStyle
            )
        }
    }
}

/****************************** Preview *******************************/

@Preview
@Composable
fun LookupOverlayNormalPreview() {
    // Each preview wraps the layout in the app theme with no-op callbacks and a zero start offset,
    // so dragging or closing has no effect in the preview.
    TelenorAppTheme {
        LookupOverlayLayout(
            onCloseClick = {},
            onDrag = {},
            onDragComplete = {},
            startOffset = Offset(0f, 0f),
            model = getPreviewOverlayModel(LookupReputationType.NORMAL)
        )
    }
}

@Preview
@Composable
fun LookupOverlaySpamPreview() {
    TelenorAppTheme {
        LookupOverlayLayout(
            onCloseClick = {},
            onDrag = {},
            onDragComplete = {},
            startOffset = Offset(0f, 0f),
            model = getPreviewOverlayModel(LookupReputationType.SPAM)
        )
    }
}

@Preview
@Composable
fun LookupOverlayFraudPreview() {
    TelenorAppTheme {
        LookupOverlayLayout(
            onCloseClick = {},
            onDrag = {},
            onDragComplete = {},
            startOffset = Offset(0f, 0f),
            model = getPreviewOverlayModel(LookupReputationType.FRAUD)
        )
    }
}

@Preview
@Composable
fun LookupOverlaySpamWarningPreview() {
    TelenorAppTheme {
        LookupOverlayLayout(
            onCloseClick = {},
            onDrag = {},
            onDragComplete = {},
            startOffset = Offset(0f, 0f),
            model = getPreviewOverlayModel(LookupReputationType.WARNING_SPAM)
        )
    }
}

@Preview
@Composable
fun LookupOverlayFraudWarningPreview() {
    TelenorAppTheme {
        LookupOverlayLayout(
            onCloseClick = {},
            onDrag = {},
            onDragComplete = {},
            startOffset = Offset(0f, 0f),
            model = getPreviewOverlayModel(LookupReputationType.WARNING_FRAUD)
        )
    }
}

/**
 * All previews share this name, number and address, so only the reputation type changes between
 * them.
 */
private fun getPreviewOverlayModel(
    type: LookupReputationType
): LookupOverlayModel = LookupOverlayModel(
    overlayName = "Test Person",
    overlayNbr = "+4712345678",
    overlayAddress = "Example Street 1, 0000, Example City",
    mLookupReputationType = type
)
