/*
 * Renders the news section of the main screen: up to two lead articles in a swipeable image pager
 * with a page indicator, up to three more articles in a grid, and a link to the full list.
 * MainNewsContainer observes the view model's article list and image map as LiveData, sorts the
 * articles through the view model, and passes plain data to MainNewsContainerLayout, which can
 * also be previewed without a view model. The layout assigns articles by position: indexes 0 and 1
 * go to the pager, and indexes 2 to 4 go to NewsGridLayout. Article clicks reach the view model
 * first, then the caller's navigation callback.
 */
package app.ui.composable.main

import android.content.res.Configuration
import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import app.entity.NewsModel
import app.model.NewsViewModel
import app.ui.composable.HorizontalPagerIndicator
import app.ui.composable.clickable
import app.ui.composable.TextHeaderSmall
import app.ui.composable.news.NewsGridItem
import app.ui.composable.news.NewsImageItem
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.telenorRoundedCornerShape

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import no.telenor.sync.R

@Composable
fun MainNewsContainer(
    newsViewModel: NewsViewModel,
    onNewsViewAllClick: () -> Unit,
    onNewsArticleClick: () -> Unit,
) {
    // The article list is an empty list until LiveData emits, so the first render has no pages, no
    // grid and no view-all link. The image map has no initial value and stays null until its first
    // emission.
    val articles: List<NewsModel> by newsViewModel.newsArticles().observeAsState(listOf())
    val images: Map<String?, Bitmap?>? by newsViewModel.newsImages().observeAsState()

    // Sorting runs here on each recomposition, so the layout gets articles already in display
    // order and assigns slots purely by index.
    MainNewsContainerLayout(
        newsArticles = newsViewModel.sortNewsArticles(articles),
        newsImages = images,
        onNewsViewAllClick = onNewsViewAllClick,
        onNewsArticleClick = { newsArticle ->
            newsViewModel.onMainViewNewsClick(newsArticle)
            onNewsArticleClick()
        },
    )
}

@Composable
fun MainNewsContainerLayout(
    newsArticles: List<NewsModel>,
    newsImages: Map<String?, Bitmap?>?,
    onNewsViewAllClick: () -> Unit,
    onNewsArticleClick: (NewsModel) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    header: String = stringResource(R.string.main_news_header),
    configuration: Configuration = LocalConfiguration.current,
) {
    // With 7 articles the pager has 2 pages, with 1 article it has 1, and with none it has 0,
    // which also leaves the indicator empty.
    val numberOfImagePages: Int = min(2, newsArticles.size)
    // The page count is read through a lambda, so the pager follows the count when the article
    // list grows or shrinks.
    val pagerState: PagerState = rememberPagerState { numberOfImagePages }
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
            TextHeaderSmall(
                text = header,
                modifier =
                    modifier.padding(
                        horizontal = dimensions.spacingPageHorizontal,
                    ),
            )
            HorizontalPager(
                state = pagerState,
                contentPadding = PaddingValues(horizontal = dimensions.spacingPageHorizontal),
                pageSize =
                    if (numberOfImagePages == 1) {
                        PageSize.Fill // A single page fills the full width
                    } else {
                        // Three quarters of the screen width, so part of the next page stays visible
                        PageSize.Fixed((configuration.screenWidthDp * 0.75).dp)
                    },
                pageSpacing = dimensions.spacingM,
            ) { page ->
                val article = newsArticles.getOrNull(page)
                // Both lookups tolerate gaps. A page index past the list gives a null article. A
                // null map, a null article or an id missing from the map gives a null bitmap.
                NewsImageItem(
                    model = article,
                    bitmap = newsImages?.get(article?.id),
                    onClick = onNewsArticleClick,
                )
            }
            // The indicator follows pagerState.currentPage. A tap animates to that page in a
            // coroutine from rememberCoroutineScope, which is cancelled when this layout leaves
            // the composition.
            HorizontalPagerIndicator(
                count = numberOfImagePages,
                selectedIndex = pagerState.currentPage,
                onPageIndicatorClick = {
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(it)
                    }
                },
                modifier = modifier.align(Alignment.CenterHorizontally),
            )
            Column(
                modifier =
                    modifier.padding(
                        horizontal = dimensions.spacingPageHorizontal,
                    ),
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            ) {
                // The grid takes the articles after the two pager slots, capped at three. With 7
                // articles it shows indexes 2, 3 and 4. With 2 or fewer articles it gets an empty
                // list.
                NewsGridLayout(
                    newsGridArticles = if (newsArticles.size > 2) newsArticles.subList(2, newsArticles.size).take(3) else listOf(),
                    numberOfGridItems = 3,
                    onNewsArticleClick = onNewsArticleClick,
                )
                // The link to all news appears only when at least one article exists.
                if (newsArticles.isNotEmpty()) {
                    NewsViewAll(onClick = onNewsViewAllClick)
                }
            }
        }
    }
}

/**
 * Lays out up to numberOfGridItems articles: a row of up to two items sharing the width equally,
 * then one full-width item below it.
 */
@Composable
fun NewsGridLayout(
    newsGridArticles: List<NewsModel>,
    numberOfGridItems: Int,
    onNewsArticleClick: (NewsModel) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
) {
    // The range covers only indexes that have an article, 0..<min(numberOfGridItems, size). With 3
    // slots and 3 articles it is 0..2, and with 2 articles it is 0..1. With no articles the range
    // is empty and its last is -1.
    val gridItemIndexes = 0..<numberOfGridItems.coerceAtMost(newsGridArticles.size)
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
        // IntrinsicSize.Max sizes the row from the tallest intrinsic height among its items.
        Row(
            modifier = modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            verticalAlignment = Alignment.Top,
        ) {
            gridItemIndexes
                .take(2)
                .forEach {
                    NewsGridItem(
                        newsArticle = newsGridArticles.getOrNull(it),
                        onClick = onNewsArticleClick,
                        modifier = modifier.weight(0.5f),
                    )
                }
        }
        // The full-width item is added only when the range reaches numberOfGridItems - 1, which
        // means there are enough articles for every slot. With 3 slots, 3 articles give last 2, so
        // index 2 is shown full width. Two articles give last 1, and an empty range gives -1, so
        // nothing is added in either case.
        if (gridItemIndexes.last == numberOfGridItems - 1) {
            NewsGridItem(
                newsArticle = newsGridArticles.getOrNull(gridItemIndexes.last),
                onClick = onNewsArticleClick,
                modifier = modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Full-width card that opens the complete news list, with the label on the left and an arrow on
 * the right.
 */
@Composable
fun NewsViewAll(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current,
    header: String = stringResource(R.string.main_news_view_all),
) {
    // The whole surface is the click target, not only the text or the arrow.
    Surface(modifier = modifier.clickable { onClick() }, shape = telenorRoundedCornerShape, color = MaterialTheme.colorScheme.surfaceVariant) {
        Row(
            modifier = modifier.fillMaxWidth().padding(dimens.spacingM),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = header, style = textStyles.textXsBold)
            // A null contentDescription keeps the arrow out of accessibility services, so only the
            // label is announced.
            Image(painter = painterResource(R.drawable.arrow_right_large), contentDescription = null)
        }
    }
}

/**
 * Renders the layout once for each count from NewsFlowRangeProvider, in light and dark themes and
 * at several font scales. This shows how the pager, the grid and the link respond to the number of
 * articles.
 */
@PreviewLightDark
@PreviewFontScale
@Composable
fun MainNewsContainerLayoutPreview(
    @PreviewParameter(NewsFlowRangeProvider::class) nbrNewsArticles: Int,
) {
    TelenorAppTheme {
        MainNewsContainerLayout(
            newsArticles =
                (0..<nbrNewsArticles).map {
                    // Placeholder articles carry only a numbered title and summary. Because
                    // newsImages is null, every pager page gets a null bitmap.
                    NewsModel().apply {
                        title = "Title$it"
                        summary = "Summary$it"
                    }
                },
            newsImages = null,
            onNewsViewAllClick = {},
            onNewsArticleClick = {},
        )
    }
}
