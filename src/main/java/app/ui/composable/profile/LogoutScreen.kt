/*
 * Shows a logout confirmation page: a header and explanation in a scrollable area above two
 * full-width buttons, one to log out and one to cancel. LogoutScreen passes only the two callbacks
 * to LogoutScreenLayout, so every other value comes from that function's defaults. Those defaults
 * read the current theme's dimensions, text styles, colors and string resources. Neither function
 * keeps state, and what each click does is left to the caller.
 */
package app.ui.composable.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.ScrollableWithHint
import app.ui.composable.TelenorButton
import app.ui.composable.TelenorButtonSecondary
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import no.telenor.sync.R

/**
 * Entry point for callers that only need to supply the click handlers.
 */
@Composable
fun LogoutScreen(
    onCancelClick: () -> Unit,
    onLogout: () -> Unit
) {
    LogoutScreenLayout(
        onCancelClick = onCancelClick,
        onLogout = onLogout
    )
}

/**
 * Each default is evaluated during composition, so any single color, string or spacing can be
 * overridden without changing the theme.
 */
@Composable
fun LogoutScreenLayout(
    onCancelClick: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    background: Color = MaterialTheme.colorScheme.background,
    header: String = stringResource(R.string.logout_header),
    text: String = stringResource(R.string.logout_text),
    textColor: Color = MaterialTheme.colorScheme.onBackground,
    cancelText: String = stringResource(R.string.logout_button_text_cancel),
    continueText: String = stringResource(R.string.logout_button_text_continue)
) {
    // The background fills the whole screen, and TopStart pins the content column to the top-left.
    Box(modifier.fillMaxSize().background(background), Alignment.TopStart) {
        Column {
            // Scrollable header and explanation take the remaining height above the buttons
            Column(modifier.weight(1f)) {
                // The weighted column gets only the height the buttons leave over, so long text
                // has to scroll inside this area.
                ScrollableWithHint {
                    Column(
                        modifier.padding(
                            horizontal = dimensions.spacingPageHorizontal,
                            vertical = dimensions.spacingL
                        ),
                        Arrangement.spacedBy(dimensions.spacingM)
                    ) {
                        Text(text = header, style = styles.titleSBold, color = textColor)
                        Text(text = text, style = styles.textS, color = textColor)
                    }
                }
            }
            // This column has no weight, so the column measures it before the weighted one and the
            // buttons keep their full height at the bottom.
            Column(
                modifier.padding(
                    start = dimensions.spacingPageHorizontal,
                    end = dimensions.spacingPageHorizontal,
                    top = dimensions.spacingL,
                    bottom = dimensions.spacingL
                ),
                Arrangement.spacedBy(dimensions.spacingM),
                Alignment.Start
            ) {
                // The confirming button comes first, and the cancel button sits below it.
                TelenorButton(text = continueText, onClick = onLogout, modifier = modifier.fillMaxWidth())
                TelenorButtonSecondary(text = cancelText, onClick = onCancelClick, modifier = modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * The preview wraps the layout in the app theme because the defaults read theme values, and it
 * uses no-op callbacks.
 */
@Preview
@Composable
fun LogoutScreenPreview() {
    TelenorAppTheme {
        LogoutScreenLayout(onCancelClick = {}, onLogout = {})
    }
}
