/*
 * Renders an illustration stacked above a centered caption as a single column. Every visual input
 * has a default taken from the current theme locals or from app resources, so callers usually pass
 * only a modifier.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

/**
 * Defaults are evaluated during composition, so dimensions, text styles and color follow the
 * enclosing theme. Passing explicit values overrides them.
 */
@Composable
fun LookupHistoryListEmptyMessage(
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    painter: Painter = painterResource(R.drawable.lookup_history),
    text: String = stringResource(R.string.lookup_history_empty_list_message),
    textColor: Color = MaterialTheme.colorScheme.onBackground
) {
    // spacedBy puts spacingM only between the image and the text, not before or after them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services
        // announce only the caption.
        Image(
            painter = painter,
            contentDescription = null
        )
        Text(
            text = text,
            textAlign = TextAlign.Center,
            style = styles.textXs,
            color = textColor
        )
    }
}

@Preview
@Composable
fun LookupHistoryListEmptyMessagePreview() {
    // The theme wrapper supplies the local dimensions and text styles that the defaults read.
    TelenorAppTheme {
        LookupHistoryListEmptyMessage()
    }
}
