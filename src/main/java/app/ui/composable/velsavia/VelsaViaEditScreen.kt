/*
 * Lets the user confirm contact details read from a camera capture, one step at a time for name,
 * phone, email and address. The screen reads the captured image and recognized text from the
 * shared view model, decodes the image once, and reacts to the edit view model's step: INIT starts
 * parsing, and DONE either hands the details back or opens a retry sheet. The upper part shows the
 * image with its bounding boxes, which can be zoomed, panned and tapped to toggle their marks. The
 * lower part shows a text field holding the current step's words. Taps and typing are both sent to
 * the edit view model, which publishes the boxes and input value the screen observes.
 */
package app.ui.composable.velsavia

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.model.VelsaViaEditViewModel
import app.model.SharedVelsaViaViewModel
import app.velsavia.BoundingBox
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import no.telenor.sync.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Hosts the step-by-step editor. The callbacks tell the caller to retry, that details are ready,
 * or that the capture gave no usable result. The two weights split the height between the image
 * and the input area.
 */
@Composable
fun VelsaViaEditScreen(
    onRetry: () -> Unit,
    onDone: () -> Unit,
    onNoResult: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    velsaViaEditViewModel: VelsaViaEditViewModel,
    sharedVelsaViaViewModel: SharedVelsaViaViewModel,
    propertyName: String = stringResource(R.string.velsavia_property_name),
    propertyPhone: String = stringResource(R.string.velsavia_property_phone),
    propertyEmail: String = stringResource(R.string.velsavia_property_email),
    propertyAddress: String = stringResource(R.string.velsavia_property_address),
    nextText: String = stringResource(R.string.velsavia_next),
    doneText: String = stringResource(R.string.velsavia_done),
    splitSeparator: String = " ",
    valueSeparator: String = " ",
    phoneSeparator: String = "",
    contentWeight: Float = 0.6f,
    restWeight: Float = (1f - contentWeight),
    density: Density = LocalDensity.current
) {
    val imageProcessed = sharedVelsaViaViewModel.getImageProcessed().observeAsState(false)
    // The reset runs while the shared flag is true. The flag is then cleared, so one processed
    // image causes one reset rather than one per recomposition.
    if (imageProcessed.value) {
        logger.info("Image recently processed, reset steps")
        velsaViaEditViewModel.reset()
        sharedVelsaViaViewModel.setImageProcessed(false)
    }
    val cameraResult = sharedVelsaViaViewModel.getCameraResult().observeAsState()
    // A result whose allPropertySet is false sends the user away through onNoResult. The check
    // runs during composition, so it repeats on every recomposition while that result is present.
    cameraResult.value
        ?.takeIf { !it.allPropertySet }
        ?.let {
            onNoResult()
        }
    // remember has no key, so the bitmap is decoded from the first camera result seen and then
    // kept. The !! on the size means composition throws when there is no result or no image data.
    val imageState = remember {
        mutableStateOf(
            BitmapFactory.decodeByteArray(
                cameraResult.value?.imageData,
                0,
                cameraResult.value?.imageData?.size!!
            )
        )
    }

    // UI state
    val showErrorDialog = remember { mutableStateOf(false) }

    val stepState = velsaViaEditViewModel.step.observeAsState()
    // INIT parses the recognized text. DONE forwards the details only if at least one property is
    // set, and otherwise raises the error sheet. Other steps need nothing here.
    when (stepState.value) {
        VelsaViaEditViewModel.Step.INIT ->
            velsaViaEditViewModel.init(cameraResult.value?.text!!)

        VelsaViaEditViewModel.Step.DONE ->
            velsaViaEditViewModel.velsaViaEditDetails.let {
                if (it.anyPropertySet) {
                    sharedVelsaViaViewModel.setEditDetails(it)
                    onDone()
                } else {
                    showErrorDialog.value = true
                }
            }

        else -> {}
    }

    val inputState = velsaViaEditViewModel.inputValue.observeAsState()

    val boxes = velsaViaEditViewModel.allBoxes.observeAsState()
    // Nothing is laid out until the view model has published its boxes. The same map is passed to
    // the image and to both input callbacks.
    boxes.value?.let { values ->
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Column(modifier = modifier.fillMaxSize()) {
                // With the default contentWeight of 0.6, the image slot gets 60% of the height and
                // the input area gets the remaining 0.4.
                BoxWithConstraints(modifier = modifier.weight(contentWeight)) {
                    // The bitmap's pixel width and height are passed as plain numbers next to the
                    // slot's dp size. Because the result is clamped to 2..4, the image starts
                    // zoomed at least 2x. The start offset centers the marked boxes. When none is
                    // marked, an empty Rect is used instead.
                    ZoomableImage(
                        image = imageState.value!!,
                        boxes = values,
                        onTap = { velsaViaEditViewModel.onTap(stepState.value!!, values) },
                        minScale = 1f,
                        maxScale = 5f,
                        initialScale = getScale(
                            imageState.value!!.width.toFloat().dp.value,
                            imageState.value!!.height.toFloat().dp.value,
                            maxWidth.value,
                            maxHeight.value,
                            2f,
                            4f
                        ),
                        initialOffset = getOffset(
                            imageState.value!!.width.toFloat(),
                            imageState.value!!.height.toFloat(),
                            getOuterRect(values.values) ?: Rect(),
                            getScale(
                                imageState.value!!.width.toFloat().dp.value,
                                imageState.value!!.height.toFloat().dp.value,
                                maxWidth.value,
                                maxHeight.value,
                                2f,
                                4f
                            )
                        ),
                        modifier = modifier.layout { measurable: Measurable, constraints: Constraints ->
                            val placeable = measurable.measure(constraints)
                            // The reported height is the slot's maxHeight in pixels, not the
                            // child's measured height, so the image area fills its weighted slot
                            // whatever it measured. The child sits at the top left.
                            layout(placeable.width, maxHeight.roundToPx()) {
                                placeable.placeRelative(0, 0)
                            }
                        }
                    )
                }
                Box(modifier = modifier.weight(restWeight), contentAlignment = Alignment.TopStart) {
                    // Any step other than NAME, PHONE or EMAIL, including INIT and DONE, shows the
                    // address title.
                    val title = when (stepState.value) {
                        VelsaViaEditViewModel.Step.NAME -> propertyName
                        VelsaViaEditViewModel.Step.PHONE -> propertyPhone
                        VelsaViaEditViewModel.Step.EMAIL -> propertyEmail
                        else -> propertyAddress
                    }
                    val buttonText = if (stepState.value == VelsaViaEditViewModel.Step.ADDRESS) doneText else nextText
                    val keyBoardType = when (stepState.value) {
                        VelsaViaEditViewModel.Step.PHONE -> KeyboardType.Phone
                        VelsaViaEditViewModel.Step.EMAIL -> KeyboardType.Email
                        else -> KeyboardType.Text
                    }
                    // Phone words are joined with no separator, so the words 12 and 34 show as
                    // 1234. Other steps join them with a space.
                    val separator = if (stepState.value == VelsaViaEditViewModel.Step.PHONE) phoneSeparator else valueSeparator
                    // Each edit clears every box mark before the text is split on splitSeparator
                    // and sent on, so no mark from a tap survives a typed change unless the view
                    // model sets it again. Next sends the input joined exactly as the field shows
                    // it.
                    EditInput(
                        stepValue = inputState.value!!.joinToString(
                            separator = separator
                        ),
                        stepTitle = title,
                        stepButtonText = buttonText,
                        stepKeyboardType = keyBoardType,
                        onValueChange = { text ->
                            values.forEach { (_, box) ->
                                box.isMarked = false
                            }
                            velsaViaEditViewModel.onValueChanged(stepState.value!!, values, text.split(splitSeparator))
                        },
                        onNextClick = {
                            velsaViaEditViewModel.onNext(
                                cameraResult.value?.text!!,
                                values,
                                stepState.value!!,
                                inputState.value!!.joinToString(
                                    separator = separator
                                )
                            )
                        }
                    )
                }
            }
        }
    }
    if (showErrorDialog.value) {
        // Dismissing the sheet hides it and then calls onRetry, so the retry runs only after the
        // dialog state is cleared.
        TelenorBottomSheet(
            onDismissRequest = {
                showErrorDialog.value = false
                onRetry()
            },
            closeButtonText = stringResource(R.string.velsavia_try_again),
            content = { VelsaViaEditBottomSheet() }
        )
    }
}

/**
 * Explains that no property could be found. The header and body sit a medium spacing apart.
 */
@Composable
fun VelsaViaEditBottomSheet(
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    header: String = stringResource(R.string.velsavia_all_properties_empty_header),
    body: String = stringResource(R.string.velsavia_all_properties_empty_text),
    textColor: Color = colors.onModalBottomSheet
) {
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
        TextHeaderMedium(header)
        Text(
            text = body,
            color = textColor,
            style = styles.textXs
        )
    }
}


/**
 * Shows the bitmap with a rectangle over each bounding box, and lets the user pinch, pan and tap.
 * The scale and pan are kept locally and reset from initialScale and initialOffset.
 */
@Composable
fun ZoomableImage(
    image: Bitmap,
    boxes: Map<Int, BoundingBox>,
    onTap: () -> Unit,
    minScale: Float,
    maxScale: Float,
    initialScale: Float,
    initialOffset: Offset,
    modifier: Modifier = Modifier,
    colors: Colors = localColors.current,
    unmarkedColor: Color = colors.attention500.copy(alpha = 0.3f),
    markedColor: Color = colors.success500.copy(alpha = 0.3f),
    focusManager: FocusManager = LocalFocusManager.current
) {
    logger.info("Recomposing zoomable image, minScale: $minScale, maxScale: $maxScale, initialScale: $initialScale, initialOffset: $initialOffset")
    val scale = remember { mutableFloatStateOf(1f) }
    val panOffset = remember { mutableStateOf(Offset.Zero) }
    // A pinch multiplies the scale and clamps it to minScale..maxScale. Pans add up without any
    // limit, and rotation is ignored.
    val state = rememberTransformableState { zoomChange, panChange, _ ->
        scale.floatValue = (scale.floatValue * zoomChange).coerceIn(minScale, maxScale)
        panOffset.value = panOffset.value.plus(panChange)
    }
    // Keyed on initialOffset, so scale and pan jump back to the computed start whenever that
    // offset changes, for instance when a different set of boxes is marked. Otherwise the user's
    // zoom and pan are kept.
    LaunchedEffect(initialOffset) {
        scale.floatValue = initialScale
        panOffset.value = initialOffset
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .transformable(state = state),
        contentAlignment = Alignment.TopStart
    ) {
        // graphicsLayer scales around the layer's center by default. getOffset relies on this when
        // it multiplies the distance from the content center by the negative scale.
        Box(
            modifier = modifier
                .align(Alignment.Center)
                .graphicsLayer(
                    scaleX = scale.floatValue,
                    scaleY = scale.floatValue,
                    translationX = panOffset.value.x,
                    translationY = panOffset.value.y,
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Image(bitmap = image.asImageBitmap(), contentDescription = null)
            // matchParentSize gives the canvas the same size as the image. Box rects are drawn and
            // hit-tested in the canvas's own coordinates, the same space as the stored rects.
            Canvas(
                modifier = modifier
                    .matchParentSize()
                    .pointerInput(Unit) {
                        // Any tap first clears focus, which closes the keyboard of the text field
                        // below.
                        detectTapGestures { offset ->
                            logger.info("offset x: ${offset.x}, y: ${offset.y}")
                            // Clear focus
                            focusManager.clearFocus()
                            // Toggle box, if tapped
                            boxes.values.filter { box ->
                                logger.info("rect: ${box.rect}")
                                // The tap offset is truncated to ints before the test.
                                // Rect.contains excludes the right and bottom edges, and an empty
                                // rect never matches.
                                box.rect.contains(offset.x.toInt(), offset.y.toInt())
                            }.forEach { box ->
                                box.isMarked = !box.isMarked
                                // onTap runs once for each box hit. Overlapping boxes toggle
                                // together and report several taps, while a tap on no box reports
                                // none.
                                onTap()
                            }
                        }
                    }
            ) {
                // Marked boxes are drawn in the success color and the rest in the attention color,
                // both at 30% alpha. Each size comes from the rect's right minus left and bottom
                // minus top.
                boxes.values.forEach { box ->
                    drawRect(
                        color = if (box.isMarked) markedColor else unmarkedColor,
                        topLeft = Offset(box.rect.left.toFloat(), box.rect.top.toFloat()),
                        size = Size(
                            (box.rect.right - box.rect.left).toFloat(),
                            (box.rect.bottom - box.rect.top).toFloat()
                        )
                    )
                }
            }
        }
    }
}


/**
 * Shows the step title, a single-line field and a button. The field's value comes from the caller,
 * and each change goes back through onValueChange.
 */
@Composable
fun EditInput(
    stepValue: String,
    stepTitle: String,
    stepButtonText: String,
    stepKeyboardType: KeyboardType,
    onValueChange: (String) -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    bodyColor: Color = MaterialTheme.colorScheme.onSurface,
    titleStyle: TextStyle = styles.titleS,
    textFieldTextStyle: TextStyle = styles.textS.copy(color = bodyColor, textAlign = TextAlign.Center),
    textInfo: String = stringResource(R.string.velsavia_edit_text_info),
    textInfoStyle: TextStyle = styles.textXs,
    paddingValues: PaddingValues = PaddingValues(
        start = dimensions.spacingPageHorizontal,
        end = dimensions.spacingPageHorizontal,
        bottom = dimensions.spacingL
    )
) {
    Surface {
        Column(modifier = modifier.padding(paddingValues)) {
            // weight(1f) gives this column the space left after the button and lets it scroll when
            // its content is taller, so the button stays at the bottom.
            Column(
                modifier = modifier
                    .padding(bottom = dimensions.spacingM)
                    .verticalScroll(rememberScrollState())
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = modifier.height(dimensions.spacingL))
                Text(
                    text = stepTitle,
                    color = bodyColor,
                    style = titleStyle
                )
                Spacer(modifier = modifier.height(dimensions.spacingM))
                // The keyboard type follows the step, and singleLine keeps Enter from adding line
                // breaks.
                BasicTextField(
                    value = stepValue,
                    onValueChange = onValueChange,
                    modifier = modifier.fillMaxWidth(),
                    textStyle = textFieldTextStyle,
                    keyboardOptions = KeyboardOptions(keyboardType = stepKeyboardType),
                    singleLine = true,
                    cursorBrush = SolidColor(bodyColor)
                )
                Spacer(modifier = modifier.height(dimensions.spacingXs))
                HorizontalDivider(thickness = 1.dp, color = bodyColor)
                Spacer(modifier = modifier.height(dimensions.spacingL))
                Text(
                    text = textInfo,
                    color = bodyColor,
                    style = textInfoStyle
                )
            }
            // The button label is either next or done, chosen by the caller.
            TelenorButton(
                stepButtonText,
                onNextClick,
                modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Shared by every function here, so all log lines carry the same name.
 */
internal val logger: Logger = LoggerFactory.getLogger("VelsaViaEditScreen")

/**
 * Returns the smallest rect covering all marked boxes, or null when none is marked. Marked rects
 * (10,20,50,60) and (40,10,90,30) give (10,10,90,60).
 */
internal fun getOuterRect(boxes: Collection<BoundingBox>): Rect? {
    val markedBoxes = boxes.filter { it.isMarked }
    return if (markedBoxes.isEmpty()) null else Rect(
        markedBoxes.minOf { it.rect.left },
        markedBoxes.minOf { it.rect.top },
        markedBoxes.maxOf { it.rect.right },
        markedBoxes.maxOf { it.rect.bottom }
    )
}

/**
 * The smaller of the slot's width and height is divided by the bitmap's shorter side, then the
 * result is clamped to minScale..maxScale. A 360x400 slot and a 1080x1920 bitmap give 360 / 1080,
 * about 0.33, clamped to 2.
 */
internal fun getScale(
    contentScaleX: Float, contentScaleY: Float, boxScaleX: Float, boxScaleY: Float, minScale: Float, maxScale: Float
): Float {
    logger.info("boxScaleX: $boxScaleX, boxScaleY: $boxScaleY")
    val boxScaleMin = boxScaleX.coerceAtMost(boxScaleY)
    logger.info("boxScaleMin: $boxScaleMin")
    val transform = contentScaleX.coerceAtMost(contentScaleY)
    logger.info("transform: $transform")
    // If the bitmap's shorter side is zero and the slot is not empty, the division gives infinity,
    // which clamps to maxScale.
    val scale = (boxScaleMin / transform).coerceIn(minScale, maxScale)
    logger.info("scale: $scale")
    return scale
}

/**
 * Returns the translation that moves the box center to the content center, scaled and negated to
 * match a center-origin scale. For 1000x800 content, box (600,500,800,700) and scale 2, the center
 * (700,600) is 200 right and 200 down, giving (-400,-400).
 */
fun getOffset(
    contentWidth: Float, contentHeight: Float, box: Rect, scale: Float
): Offset {
    // The half width and half height use integer division, so an odd width drops half a pixel. An
    // empty Rect yields half the content size, and 1000x800 at scale 2 gives (1000,800).
    val offsetX = box.left + box.width() / 2 - contentWidth / 2
    val offsetY = box.top + box.height() / 2 - contentHeight / 2
    logger.info("offsetX: $offsetX, offsetY: $offsetY")
    val offset = Offset(offsetX * -scale, offsetY * -scale)
    logger.info("offset: $offset")
    return offset
}

/**
 * Renders the input area with a sample address and the done label, with no-op callbacks.
 */
@Preview
@Composable
fun EditInputPreview() {
    TelenorAppTheme {
        EditInput(
            stepValue = "28 Main Street, Catnipville",
            stepTitle = stringResource(R.string.velsavia_property_address),
            stepButtonText = stringResource(R.string.velsavia_done),
            stepKeyboardType = KeyboardType.Text,
            onValueChange = {},
            onNextClick = {},
        )
    }
}

/**
 * Renders the empty-result sheet content with its default strings inside the app theme.
 */
@Preview
@Composable
fun VelsaViaEditBottomSheetPreview() {
    TelenorAppTheme {
        VelsaViaEditBottomSheet()
    }
}
