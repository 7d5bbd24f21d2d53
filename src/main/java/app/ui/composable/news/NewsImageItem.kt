/*
 * Draws a clickable, fixed-height news card with rounded corners, followed by previews fed by a
 * sample article. Children of the box draw in order, so later ones cover earlier ones. The
 * optional bitmap comes first, then the optional radial overlay, then the vertical gradient, and
 * last the status badge and the text column. Null inputs remove layers rather than failing:
 * without a bitmap the background colour shows, and without a model only the background and
 * overlays appear.
 */
package app.ui.composable.news

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.entity.NewsModel
import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TelenorRoundedCornerShape
import app.ui.theme.TextStyles

/**
 * Default parameters may read earlier ones. Both gradient lists are built from neutralColor, so
 * passing only a different neutralColor re-tints both overlays, while passing a list directly
 * ignores neutralColor for that overlay.
 */
@Composable
fun NewsImageItem(
    model: NewsModel?,
    bitmap: Bitmap?,
    onClick: (NewsModel) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    displayGraphics: Boolean = false,
    backgroundColor: Color = colors.newsPreviewContainer,
    textColor: Color = colors.information50,
    neutralColor: Color = colors.neutrals1000,
    radialGradientColors: List<Color> =
        listOf(neutralColor.copy(alpha = 0f), neutralColor.copy(alpha = 0.2f), neutralColor.copy(alpha = 0.87f)),
    verticalGradientColors: List<Color> =
        listOf(
            neutralColor.copy(alpha = 0f),
            neutralColor.copy(alpha = 0.2f),
            neutralColor.copy(alpha = 1f),
        ),
) {
    // BoxWithConstraints is used so that maxWidth is available below for the radial gradient
    // radius. The click handler runs only when model is non-null; a null model still gives a
    // visible card that does nothing when tapped.
    BoxWithConstraints(
        modifier =
            modifier
                .fillMaxWidth()
                .height(dimensions.generalCardHeight)
                .clip(TelenorRoundedCornerShape)
                .background(backgroundColor)
                .clickable { model?.let { onClick(model) } },
    ) {
        // ContentScale.Crop fills the whole card and trims whatever overflows, so the image never
        // leaves empty bands.
        bitmap?.let { imgBitmap ->
            Image(
                bitmap = imgBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // The radial overlay is centred on the top-left corner, and its radius is the card width
        // in pixels. For example, a 360dp card at density 2 gives a 720px radius, so the overlay
        // goes from transparent at the corner to 0.87 alpha near the opposite side.
        if (displayGraphics) {
            Box(
                modifier =
                    Modifier
                        .matchParentSize()
                        .background(
                            brush =
                                Brush.radialGradient(
                                    colors = radialGradientColors,
                                    center = Offset.Zero,
                                    radius = with(LocalDensity.current) { maxWidth.toPx() },
                                ),
                        ),
            )
        }
        // This overlay is always drawn. Its three default stops sit evenly at the top, middle and
        // bottom, going from transparent to fully opaque neutral at the bottom edge, where the
        // text column sits.
        Box(
            modifier =
                Modifier
                    .matchParentSize()
                    .background(
                        brush = Brush.verticalGradient(verticalGradientColors),
                    ),
        )
        // Inside this block, `it` is the non-null model. The inner lets below shadow `it` with
        // each string.
        model?.let {
            // The badge is anchored at the top-end corner and receives displayGraphics so it can
            // match the overlay mode.
            NewsStatus(
                model,
                displayGraphics,
                modifier = Modifier.align(Alignment.TopEnd).padding(dimensions.spacingSM),
            )
            Column(
                modifier = Modifier.align(Alignment.BottomStart).padding(horizontal = dimensions.spacingM, vertical = dimensions.spacingSM),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The spacer sits outside the inner let. So a category string that
                // NewsCategory.from does not map shows no icon but still leaves the spacing above
                // the title.
                it.category?.let { category ->
                    NewsCategory.from(category)?.let { category ->
                        Image(
                            painter = painterResource(category.iconRes),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                    Spacer(Modifier.height(dimensions.spacingXs))
                }
                it.title?.let {
                    // With softWrap off and maxLines set to 1, a long title is cut with an
                    // ellipsis instead of growing the fixed-height card.
                    Text(
                        text = it,
                        color = textColor,
                        style = styles.textSBold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    // This gap is added only when a title exists, so a summary with no title sits
                    // directly under the category row.
                    Spacer(modifier = Modifier.height(dimensions.spacing2xs))
                }
                it.summary?.let {
                    Text(
                        text = it,
                        color = textColor,
                        style = styles.textXs,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Every preview passes a null bitmap, so they show the background colour with the overlays on top
 * of it.
 */
@Preview(showBackground = true, locale = "en")
@Composable
fun MainNewsImageItemNoImagePreview() =
    TelenorAppTheme {
        NewsImageItem(getNewsArticle(), null, {})
    }

@Preview(showBackground = true, locale = "en")
@Composable
fun MainNewsImageNoImageDisplayGraphicsPreview() =
    TelenorAppTheme {
        NewsImageItem(getNewsArticle(), null, {}, Modifier, displayGraphics = true)
    }

@Preview(locale = "en")
@Composable
fun MainNewsImageIsReadPreview() =
    TelenorAppTheme {
        NewsImageItem(getNewsArticle(), null, {}, modifier = Modifier, displayGraphics = true)
    }

@Preview(locale = "en")
@Composable
fun MainNewsImageNotReadPreview() =
    TelenorAppTheme {
        NewsImageItem(getNewsArticle(), null, {}, modifier = Modifier, displayGraphics = true)
    }

@Preview(locale = "en")
@Composable
fun MainNewsImageWithDateNotPinnedPreview() =
    TelenorAppTheme {
        NewsImageItem(getNewsArticle(), null, {}, modifier = Modifier, displayGraphics = false)
    }

@Preview(locale = "en")
@Composable
fun MainNewsImageWithDateIsPinnedPreview() =
    TelenorAppTheme {
        NewsImageItem(getNewsArticle(), null, {}, modifier = Modifier, displayGraphics = false)
    }

/**
 * Fills category, title and summary so each optional row of the text column appears. The summary
 * is long enough to be truncated by the single-line ellipsis.
 */
internal fun getNewsArticle(): NewsModel {
    val article = NewsModel()

    article.created = "2024-02-15T13:42:28.797679"

    article.category = "info"
    article.title = "News Article With Image"
    article.summary =
        "Be considerate of your users when sending a large image. It could possibly be larger than life."

    return article
}
