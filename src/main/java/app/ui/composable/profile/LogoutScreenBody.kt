/*
 * Draws the logout screen body the same way as the delete-account body, but with the logout
 * background drawable. Calling the instance as a composable puts the header image first and the
 * themed, padded text below it, both aligned to the top-start corner.
 */
package app.ui.composable.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.composable.TopScreenImage
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import no.telenor.sync.R

/**
 * Holds no state of its own. Every visible value is fixed at construction and read when invoke
 * runs.
 */
class LogoutScreenBody(
    private val header: String,
    private val textStyles: TextStyles,
    private val modifier: Modifier,
    private val dimens: Dimensions,
    private val text: String,
    private val textColor: Color
) {

    /**
     * As an operator invoke, the instance is called like a composable function with a
     * BoxWithConstraintsScope argument.
     */
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopScreenImage(
                R.drawable.logout_background,
                header
            )
            // The body text gets the page's horizontal spacing and spacingL above and below,
            // applied after the caller's modifier.
            Text(
                text = text,
                modifier = modifier
                    .padding(horizontal = dimens.spacingPageHorizontal, vertical = dimens.spacingL),
                color = textColor,
                style = textStyles.textXs
            )
        }
    }
}
