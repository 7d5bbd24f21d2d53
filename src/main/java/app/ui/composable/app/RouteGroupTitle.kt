package app.ui.composable.app

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles

/**
 * Title of a tab's top bar: the tab's navigation title, which slides in from below once the tab's
 * content has scrolled ([hasScrolled]) and slides out again when it is back at the top. A tab
 * without a navigation title shows nothing.
 */
@Composable
fun RouteGroupTitle(
    navScreen: NavScreen,
    hasScrolled: Boolean,
    styles: TextStyles = LocalTextStyles.current,
    modifier: Modifier = Modifier,
) {
    val title = navScreen.navigationTitle?.let { stringResource(it) }.orEmpty()

    AnimatedVisibility(
        visible = hasScrolled && title.isNotEmpty(),
        modifier = modifier,
        enter = fadeIn() + slideInVertically { it / 2 },
        exit = fadeOut() + slideOutVertically { it / 2 },
    ) {
        Text(
            text = title,
            style = styles.titleXsBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
