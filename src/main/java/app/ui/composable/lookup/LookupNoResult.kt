/*
 * Shows a centered empty-state column with an icon above a small centered message. Padding and
 * spacing come from the theme dimensions. Every visual input has a default taken from composition
 * locals or app resources, so callers can pass no arguments, as the preview does, or override any
 * single part.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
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
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

import no.telenor.sync.R

/**
 * The defaults are resolved during composition, so they follow the surrounding theme. Passing a
 * value skips that lookup.
 */
@Composable
fun LookupNoResult(
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    painter: Painter = painterResource(id = R.drawable.close_circle_red),
    text: String = stringResource(id = R.string.lookup_search_no_result),
    color: Color = MaterialTheme.colorScheme.onBackground,
) {
    // The caller's modifier comes first and spacingL horizontal padding is added after it.
    // spacingM separates the image from the text.
    Column(
        modifier = modifier.padding(horizontal = dimensions.spacingL),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null contentDescription, accessibility services skip the icon and announce only
        // the text.
        Image(painter = painter, contentDescription = null)

        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = styles.textXs
        )
    }
}

@Preview
@Composable
fun LookupNoResultPreview() {
    // The app theme provides the locals that LookupNoResult reads for its defaults.
    TelenorAppTheme {
       LookupNoResult()
    }
}
