package app.ui.composable

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.lifecycle.viewmodel.compose.viewModel
import app.model.SharedBlurViewModel
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import kotlinx.coroutines.launch
import no.telenor.sync.R

/**
 * A customizable bottom sheet component that slides up from the bottom of the screen.
 * Features an optional close button and automatic content scrolling.
 *
 * @param onDismissRequest Called when the bottom sheet should be dismissed
 * @param modifier Optional [Modifier] for styling customization
 * @param dimensions The dimension values to use for spacing and sizing
 * @param colors The color palette to use for theming
 * @param policy The secure flag policy for the bottom sheet window
 * @param isFocusable Whether the bottom sheet should be focusable
 * @param isCloseable Whether to show the close button
 * @param closeButtonText Custom text for the close button, defaults to a string resource if null
 * @param model The shared view model for handling background blur effect
 * @param content The content composable to display in the bottom sheet
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelenorBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    policy: SecureFlagPolicy = SecureFlagPolicy.Inherit,
    isFocusable: Boolean = false,
    isCloseable: Boolean = true,
    closeButtonText: String? = null,
    model: SharedBlurViewModel = viewModel(LocalContext.current as ComponentActivity),
    content: @Composable (closeSheet: () -> Unit) -> Unit,
) {
    // With partial expansion skipped, the sheet only moves between Expanded and Hidden, which
    // keeps the blur check above a simple visible/hidden test.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()

    // Keyed on sheetState so each sheet instance has exactly one collector, cancelled when it
    // leaves composition.
    LaunchedEffect(sheetState) {
        // Watches targetValue rather than currentValue so the blur turns on or off as the
        // animation starts, not when it settles. Any target other than Hidden counts as visible.
        snapshotFlow { sheetState.targetValue }
            .collect { value ->
                model.setBlur(value != SheetValue.Hidden)
            }
    }

    // The scrim is transparent because the shared blur from model dims the background instead.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = colors.modalBottomSheet,
        scrimColor = Color.Transparent,
        dragHandle = null,
        properties = ModalBottomSheetProperties(
            securePolicy = policy,
            isFocusable = isFocusable,
            shouldDismissOnBackPress = true,
        ),
    ) {
        // Padding is applied before verticalScroll, so it stays fixed around the scrolling area
        // instead of scrolling with the content.
        Column(
            modifier = modifier
                .padding(
                    horizontal = dimensions.spacingPageHorizontal,
                    vertical = dimensions.spacingL,
                )
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingML),
            horizontalAlignment = Alignment.Start,
        ) {
            content {
                // Like the close button, this lambda hides the sheet and then calls
                // onDismissRequest once it is off screen.
                coroutineScope.launch {
                    sheetState.hide()
                    onDismissRequest.invoke()
                }
            }

            if (isCloseable) {
                TelenorButtonSecondary(
                    text = closeButtonText ?: stringResource(R.string.modal_bottom_sheet_close),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        coroutineScope.launch {
                            // hide() suspends until the slide-out animation ends, so the caller is
                            // told to dismiss only after the sheet is off screen.
                            sheetState.hide()
                            onDismissRequest.invoke()
                        }
                    }
                )
            }
        }
    }
}
