package app.ui.composable.velsavia

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.model.VelsaViaCameraViewModel
import app.model.SharedVelsaViaViewModel
import app.ui.composable.RequiredPermissionsBottomSheet
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.launch
import no.telenor.sync.R
import kotlin.coroutines.suspendCoroutine

/**
 * Top-level screen.
 *
 * Manage the following states:
 *
 * - waiting for permissions:
 *   - hide camera view
 *
 * - camera ready
 *   - show camera preview, toggle torch and take picture
 *   - let camera preview fill screen
 *   - show loading when processing
 *
 * - result error
 *   - report the error
 *
 * - result OK
 *   - pass the result on
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun VelsaViaCameraScreen(
    onPermissionsDismiss: () -> Unit,
    onGalleryClick: () -> Unit,
    onGalleryPick: () -> Unit,
    onGalleryCancel: () -> Unit,
    onSnapClick: () -> Unit,
    onResultSuccess: () -> Unit,
    onResultError: (String) -> Unit,
    onCameraError: (String) -> Unit,
    modifier: Modifier = Modifier,
    context: Context = LocalContext.current,
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    velsaViaCameraViewModel: VelsaViaCameraViewModel,
    sharedVelsaViaViewModel: SharedVelsaViaViewModel,
) {
    // State for showing the bottom sheet if permissions are not granted
    var showRequiredPermissions by remember { mutableStateOf(false) }

    // Only permission necessary here is [CAMERA]
    // We will still show the view, just the camera preview will stay blank until the user has granted it again
    val cameraPermissionState = rememberPermissionState(android.Manifest.permission.CAMERA) { isGranted ->
        if (isGranted.not()) {
            // The sheet appears only after a denied request. When the permission is missing, the
            // camera block below is not composed at all.
            showRequiredPermissions = true
        }
    }

    // Prompt for permissions immediately
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so the request is made once each time this screen enters composition, not
        // on every recomposition.
        cameraPermissionState.launchPermissionRequest()
    }

    Box(modifier = modifier.fillMaxSize()) {
        // If we have permission we should attempt to display a camera preview and take pictures
        if (cameraPermissionState.status.isGranted) {

            // This scope is cancelled when the screen leaves composition or the permission branch
            // is dropped, and a capture still in progress goes with it.
            val coroutineScope = rememberCoroutineScope()

            // Retrieve and initialize the main executor for the current context.
            val executor = remember { mutableStateOf(ContextCompat.getMainExecutor(context)) }

            // Initialize a mutable state variable to keep track of the image capture use case.
            val imageCaptureUseCase = remember { mutableStateOf(ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()) }

            // Initialize a mutable state variable to track the preview use case and assign it
            // with an initial instance of the preview use case.
            val previewUseCase = remember { mutableStateOf<UseCase>(Preview.Builder().build()) }

            // Initialize a mutable state variable to hold the camera instance.
            val camera = remember { mutableStateOf<Camera?>(null) }

            // Obtain the torch state from the camera information, if available, and
            // convert it into an observable state.
            val torchState = camera.value?.cameraInfo?.torchState?.observeAsState()

            // Initialize a mutable state variable to manage the loading state, and assign it a default value of false.
            val loading = remember { mutableStateOf(false) }

            // Initialize a launcher for requesting and handling the result of an activity for content retrieval.
            // The type of content to retrieve is specified as "image/*".
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                if (uri == null) {
                    // A null URI means the picker was closed without choosing an image, so nothing
                    // is processed.
                    onGalleryCancel()
                } else {
                    onGalleryPick()
                    // If a valid URI is returned, retrieve the corresponding bitmap from the content resolver.
                    val bitmap = try {
                        context.contentResolver.getBitmapFromContentUri(uri)
                    } catch (ex: Exception) {
                        onResultError(context.getString(R.string.velsavia_no_text_found))
                        return@rememberLauncherForActivityResult
                    }

                    // Just as for snapping a picture, do some additional processing
                    loading.value = true
                    // Loading stays on until the result turns SUCCESS or ERROR, and those branches
                    // turn it off again.
                    velsaViaCameraViewModel.processImageFromGallery(bitmap)
                }
            }

            // Only SUCCESS and ERROR leave this screen. Every other value, including null before
            // any result, shows the live camera.
            when (velsaViaCameraViewModel.result.observeAsState().value) {
                // The cleared loading flag and the shared view model updates happen before
                // onResultSuccess, so the next screen already sees the processed image.
                VelsaViaCameraViewModel.Result.SUCCESS -> {
                    // Stop loading
                    loading.value = false

                    // Reset the image results and error state before navigating
                    velsaViaCameraViewModel.reset()

                    // Any image results will be passed into the shared scan it view model
                    sharedVelsaViaViewModel.setCameraResult(velsaViaCameraViewModel.cameraResult)
                    // Inform flow about the image processing being done
                    sharedVelsaViaViewModel.setImageProcessed(true)

                    onResultSuccess()
                }
                VelsaViaCameraViewModel.Result.ERROR -> {
                    // Stop loading
                    loading.value = false

                    // Reset the image results and error state before navigating
                    velsaViaCameraViewModel.reset()

                    // The message is resolved here because stringResource can only be called from
                    // composition, and the callback takes a plain String.
                    onResultError(stringResource(R.string.velsavia_no_text_found))
                }
                else -> {
                    // Renders the camera preview UI with an overlay, allowing image capture, and displays a loading view while processing.
                    Box(modifier = modifier.fillMaxSize()) {
                        // Runs once per PreviewView the factory builds. The new Preview changes
                        // previewUseCase.value, which restarts the binding effect below.
                        CameraPreview(onUseCase = { useCase -> previewUseCase.value = useCase })
                        // The torch state comes from the camera's LiveData, so it is null until
                        // the camera is bound and the torch then shows as off. Flash clicks do
                        // nothing until then, and afterwards they ask for the opposite of the last
                        // observed state.
                        CameraOverlay(
                            // Indicates whether the torch (flashlight) is enabled.
                            torchEnabled = torchState?.value == TorchState.ON,
                            onGalleryClick = {
                                onGalleryClick()
                                launcher.launch("image/*")
                            },
                            onSnapClick = {
                                onSnapClick()
                                coroutineScope.launch {
                                    captureAndProcessImage(
                                        imageCaptureUseCase = imageCaptureUseCase,
                                        executor = executor,
                                        model = velsaViaCameraViewModel,
                                        loading = loading
                                    )
                                }
                            },
                            onFlashClick = {
                                camera.value?.cameraControl?.enableTorch(
                                    torchState?.value != TorchState.ON
                                )
                            },
                        )
                        // Loading view for processing images
                        if (loading.value) {
                            // Drawn last in the Box, so it covers both the preview and the overlay
                            // controls.
                            CameraLoadingView()
                        }
                    }
                    // Update the camera preview, once available
                    // Suspend the coroutine until the camera provider is obtained.
                    LaunchedEffect(previewUseCase.value) {
                        // This effect is keyed on the preview use case, so it runs again when
                        // CameraPreview replaces the first Preview (which has no surface provider)
                        // with one wired to the PreviewView. Unbinding first lets that rebind
                        // replace the old pair instead of adding to it.
                        try {
                            // Waits for CameraX to finish initialising the provider instead of
                            // blocking on the future. The listener runs on the main executor once the
                            // future is complete, so get() returns at once there; a failed future
                            // resumes with its exception.
                            val cameraProvider = suspendCoroutine<ProcessCameraProvider> { continuation ->
                                ProcessCameraProvider.getInstance(context).also { providerFuture ->
                                    providerFuture.addListener(CameraProviderListener(continuation, providerFuture), executor.value)
                                }
                            }
                            // Unbind all use cases from the camera provider before rebinding.
                            cameraProvider.unbindAll()
                            // Bind the camera to the lifecycle owner and set the camera reference to the result.
                            // Bind the preview and image capture use cases to the lifecycle owner.
                            camera.value = cameraProvider.bindToLifecycle(
                                owner,
                                CameraSelector.DEFAULT_BACK_CAMERA,
                                previewUseCase.value,
                                imageCaptureUseCase.value,
                            )
                        } catch (ex: Exception) {
                            // Exception.message can be null, so a fixed text is passed to keep the
                            // callback's String non-null.
                            onCameraError(ex.message ?: "Failed to bind camera use cases")
                        }
                    }
                }

            }
        }
        // Required permissions for opening the camera
        if (showRequiredPermissions) {
            // Confirming only hides the sheet and hands control back through onPermissionsDismiss.
            // The permission is not asked for again here.
            RequiredPermissionsBottomSheet(
                onDismissRequest = {
                    showRequiredPermissions = false
                    onPermissionsDismiss()
                },
            )
        }
    }
}

/**
 * Full-screen overlay at 90% opacity shown over the camera while an image is processed. Its
 * spinner and text share one content colour.
 */
@Composable
private fun CameraLoadingView(
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    backgroundColor: Color = colors.neutralsBlack.copy(alpha = 0.9f),
    text: String = stringResource(R.string.velsavia_loading),
    contentColor: Color = colors.neutralsWhite,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)
        ) {
            TelenorCircularProgressIndicator(
                color = contentColor
            )
            Text(
                text = text,
                color = contentColor,
                style = styles.textXs,
            )
        }
    }
}

/**
 * Renders the camera preview using the provided configurations.
 *
 * @param onUseCase Callback function to handle a newly created preview use case.
 * @param modifier The modifier for styling and layout of the camera preview view.
 * @param type The scaling type to be used for the camera preview display.
 */
@Composable
internal fun CameraPreview(
    onUseCase: (UseCase) -> Unit,
    modifier: Modifier = Modifier,
    type: PreviewView.ScaleType = PreviewView.ScaleType.FILL_CENTER,
) {
    // Remember a view factory lambda that builds a PreviewView.
    val factory: (Context) -> PreviewView = remember(type, onUseCase) {
        { context ->
            PreviewView(context).apply {
                scaleType = type // Assign the scale type to the PreviewView.
                // AndroidView calls the factory once per view instance, so the callback gets one
                // Preview per PreviewView and not one per recomposition.
                onUseCase(
                    // Create a new preview use case, bind it to the surface provider,
                    // and invoke the callback function.
                    Preview.Builder().build().also {
                        // The preview draws nothing until it has the PreviewView's surface
                        // provider. This is why the placeholder Preview made in VelsaViaCameraScreen
                        // must be replaced before the camera is bound.
                        it.setSurfaceProvider(surfaceProvider)
                    }
                )
            }
        }
    }

    // Render the PreviewView using AndroidView and apply the remembered factory.
    AndroidView(
        factory = factory,
        modifier = modifier
            .fillMaxSize(), // Make the PreviewView fill the available space.
    )
}

/**
 * Stacks the framing guide above the controls. The modifier passed in is applied to the Column and
 * to its children as well.
 */
@Composable
internal fun CameraOverlay(
    torchEnabled: Boolean,
    onGalleryClick: () -> Unit,
    onSnapClick: () -> Unit,
    onFlashClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
) {
    // Create a remembered state to hold the capturing state of the image being analyzed.
    // The initial value is set to false, indicating that the image is not being analyzed at the moment.
    val capturing = remember { mutableStateOf(false) }

    Column(
        modifier = modifier.padding(
            horizontal = dimensions.spacingPageHorizontal,
            vertical = dimensions.spacingL
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
    ) {
        // weight(1f) gives the guide all the height the controls leave free, so the controls stay
        // pinned at the bottom.
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(top = dimensions.spacing5xl)
                .weight(1f)
        ) {
            CameraOverlayGuide()
        }
        Surface(
            color = Color.Transparent,
            contentColor = colors.neutralsWhite,
        ) {
            CameraOverlayRowContent(
                dimens = dimensions,
                modifier = modifier,
                onGalleryClick = onGalleryClick,
                onSnapClick = onSnapClick,
                onFlashClick = onFlashClick,
                flashEnabled = torchEnabled,
                snapClicked = capturing,
            )()
        }
    }
}

/**
 * The frame's width is aspectRatio times its height. For example, 1000 px of height gives a frame
 * about 631 px wide. inset is half the stroke because a line's stroke is centred on it. With a 4
 * px stroke the line sits 2 px in and covers 0–4 px, so it stays inside the corner box.
 */
@Composable
private fun CameraOverlayGuide(
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    density: Density = LocalDensity.current,
    aspectRatio: Float = 0.63051707f,
    color: Color = colors.primaryTelenor,
    cornerSize: Dp = dimensions.spacing3xl,
    strokeWidthDp: Dp = dimensions.spacingXsS,
    strokeWidth: Float = with(density) { strokeWidthDp.toPx() },
    inset: Float = strokeWidth / 2f,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The frame is centred inside the full-size box, and each corner mark below is pinned to
        // one of its four corners.
        Box(
            modifier = modifier.aspectRatio(aspectRatio)
        ) {
            Box(
                modifier = modifier
                    .align(Alignment.TopStart)
                    .size(cornerSize)
                    .drawBehind {
                        // Top edge of the top-left corner mark.
                        drawLine(
                            color = color,
                            start = Offset(0f, inset),
                            end = Offset(this@drawBehind.size.width, inset),
                            strokeWidth = strokeWidth
                        )
                        // Left edge of the top-left corner mark.
                        drawLine(
                            color = color,
                            start = Offset(inset, 0f),
                            end = Offset(inset, this@drawBehind.size.height),
                            strokeWidth = strokeWidth
                        )
                    }
            )
            Box(
                modifier = modifier
                    .align(Alignment.TopEnd)
                    .size(cornerSize)
                    .drawBehind {
                        // Top edge of the top-right corner mark.
                        drawLine(
                            color = color,
                            start = Offset(0f, inset),
                            end = Offset(this@drawBehind.size.width, inset),
                            strokeWidth = strokeWidth
                        )
                        // The right edge sits one inset in from the width, so the stroke stays
                        // inside the box.
                        drawLine(
                            color = color,
                            start = Offset(this@drawBehind.size.width - inset, 0f),
                            end = Offset(
                                this@drawBehind.size.width - inset,
                                this@drawBehind.size.height
                            ),
                            strokeWidth = strokeWidth
                        )
                    }
            )
            Box(
                modifier = modifier
                    .align(Alignment.BottomEnd)
                    .size(cornerSize)
                    .drawBehind {
                        // The bottom edge sits one inset above the height, so the stroke stays
                        // inside the box.
                        drawLine(
                            color = color,
                            start = Offset(0f, this@drawBehind.size.height - inset),
                            end = Offset(this@drawBehind.size.width, this@drawBehind.size.height - inset),
                            strokeWidth = strokeWidth
                        )
                        // Right edge of the bottom-right corner mark.
                        drawLine(
                            color = color,
                            start = Offset(this@drawBehind.size.width - inset, 0f),
                            end = Offset(
                                this@drawBehind.size.width - inset,
                                this@drawBehind.size.height
                            ),
                            strokeWidth = strokeWidth
                        )
                    }
            )
            Box(
                modifier = modifier
                    .align(Alignment.BottomStart)
                    .size(cornerSize)
                    .drawBehind {
                        // Bottom edge of the bottom-left corner mark.
                        drawLine(
                            color = color,
                            start = Offset(0f, this@drawBehind.size.height - inset),
                            end = Offset(this@drawBehind.size.width, this@drawBehind.size.height - inset),
                            strokeWidth = strokeWidth
                        )
                        // Left edge of the bottom-left corner mark.
                        drawLine(
                            color = color,
                            start = Offset(inset, 0f),
                            end = Offset(inset, this@drawBehind.size.height),
                            strokeWidth = strokeWidth
                        )
                    }
            )
        }
    }
}

/**
 * MediaStore.Images.Media.getBitmap is deprecated, hence the suppression. It is only reached below
 * API 28, where ImageDecoder does not exist.
 */
@Suppress("DEPRECATION")
private fun ContentResolver.getBitmapFromContentUri(
    contentUri: Uri,
): Bitmap {
    // ImageDecoder was added in API 28, Build.VERSION_CODES.P.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(this, contentUri))
    } else {
        MediaStore.Images.Media.getBitmap(this, contentUri)
    }
}

// Previews

@Composable
fun CameraMockPreview() {
    TelenorAppTheme {
        Box {
            CameraPreview(onUseCase = {})
            CameraOverlay(
                torchEnabled = false,
                onGalleryClick = {},
                onSnapClick = {},
                onFlashClick = {},
            )
        }
    }
}

@Composable
fun CameraOverlayPreview() {
    TelenorAppTheme {
        Box {
            CameraOverlay(
                torchEnabled = true,
                onGalleryClick = {},
                onSnapClick = {},
                onFlashClick = {},
            )
        }
    }
}

@Composable
fun CameraLoadingViewPreview() {
    TelenorAppTheme {
        CameraLoadingView()
    }
}

@Composable
fun CameraOverlayGuidePreview() {
    TelenorAppTheme {
        CameraOverlayGuide()
    }
}
