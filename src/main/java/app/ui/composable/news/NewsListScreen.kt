/*
 * Shows the news list by observing five LiveData streams from the view model and choosing one of
 * four states: a retry error view, a progress spinner, an empty-list message or the sorted
 * articles. Only the list state reaches the layout, which puts one header item above one item per
 * article in a lazy column. An article click is sent to the view model before the caller's
 * callback runs. Two previews render the layout with generated articles and the empty message
 * inside the app theme.
 */
package app.ui.composable.news

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import app.entity.NewsModel
import app.model.NewsViewModel
import app.ui.composable.BooleanProvider
import app.ui.composable.ListFetchError
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import no.telenor.sync.R
import java.time.LocalDateTime

@Composable
fun NewsListScreen(
    showHeader: Boolean,
    onNewsClick: () -> Unit,
    modifier: Modifier = Modifier,
    newsViewModel: NewsViewModel
) {
    // Until the LiveData emits, the initial values apply: no articles, no images, not loading and
    // no error, so the first frame shows the empty message.
    val newsArticles by newsViewModel.newsArticles().observeAsState(emptyList())
    val images by newsViewModel.newsImages().observeAsState()
    val isLoading by newsViewModel.isLoadingNewsArticles.observeAsState(false)
    val error by newsViewModel.error.observeAsState(false)
    val allNewsRead by newsViewModel.allNewsRead.observeAsState(false)

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order sets priority: an error hides the spinner and the list, and loading hides
        // articles that are already present. For example, error true with isLoading true shows
        // only the retry view.
        when {
            error -> {
                ListFetchError(
                    onClick = { newsViewModel.reset() },
                    modifier = modifier.align(Alignment.Center)
                )
            }
            isLoading -> {
                TelenorCircularProgressIndicator(modifier = modifier.align(Alignment.Center))
            }
            newsArticles.isEmpty() -> {
                NewsListEmptyMessage(modifier = modifier.align(Alignment.Center))
            }
            else -> {
                // The sorted copy is only displayed. The mark-all action receives the unsorted
                // newsArticles, and sortNewsArticles runs again on each recomposition of this
                // branch.
                NewsListScreenLayout(
                    showHeader = showHeader,
                    newsArticles = newsViewModel.sortNewsArticles(newsArticles),
                    images = images,
                    allRead = allNewsRead,
                    onMarkAllAsReadClick = { newsViewModel.onMarkAllAsReadClick(newsArticles) },
                    onNewsClick = {
                        newsViewModel.onNewsListNewsClick(it)
                        onNewsClick()
                    }
                )
            }
        }
    }
}

@Composable
fun NewsListScreenLayout(
    showHeader: Boolean,
    newsArticles: List<NewsModel>,
    images: Map<String?, Bitmap?>?,
    allRead: Boolean,
    onMarkAllAsReadClick: () -> Unit,
    onNewsClick: (NewsModel) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    readAllText: String = stringResource(R.string.news_list_read_all)
) {
    // The scroll position is remembered only while this layout stays in composition. Switching to
    // the loading or error state drops it, so the list reopens at the top.
    val state = rememberLazyListState()
    Box(modifier.fillMaxSize().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart) {
        // The same modifier is applied to the Box, the column and the header. Anything a caller
        // adds to it therefore acts at all three levels.
        LazyColumn(
            modifier = modifier.heightIn(max = 2000.dp),
            state = state,
            contentPadding = PaddingValues(
                horizontal = dimensions.spacingPageHorizontal,
                vertical = dimensions.spacing2xs
            ),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)
        ) {
            // The header is always the first list item, even when showHeader is false.
            // NewsListHeader receives the flag and decides what to draw.
            item {
                NewsListHeader(
                    showHeader = showHeader,
                    allRead = allRead,
                    onMarkAllAsReadClick = onMarkAllAsReadClick,
                    modifier = modifier,
                    dimensions = dimensions,
                    readAllText = readAllText
                )
            }
            // No key is given, so items are tracked by position, and reordering the sorted list
            // reuses slots by index.
            items(newsArticles) { news ->
                NewsArticleItem(
                    news = news,
                    images = images,
                    onNewsClick = onNewsClick
                )
            }
        }
    }
}

/**
 * The defaults read the theme's composition locals and string resources, so callers can override
 * the text, style or color.
 */
@Composable
fun NewsListEmptyMessage(
    modifier: Modifier = Modifier,
    styles: TextStyles = localTextStyles.current,
    text: String = stringResource(R.string.news_list_empty_list_message_empty),
    color: Color = MaterialTheme.colorScheme.onBackground
) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = color,
        style = styles.textXs,
        textAlign = TextAlign.Center
    )
}

/**
 * BooleanProvider supplies the allRead values, giving one preview per value.
 */
@Preview
@Composable
fun NewsListScreenLayoutPreview(
    @PreviewParameter(BooleanProvider::class)
    value: Boolean
) {
    TelenorAppTheme {
        NewsListScreenLayout(
            showHeader = false,
            newsArticles = getNewsArticles(),
            images = null,
            allRead = value,
            onMarkAllAsReadClick = {},
            onNewsClick = {}
        )
    }
}

/**
 * Builds eight sample articles with ids "1" to "8". Each created value is a LocalDateTime string
 * that many days before now, so article 3 is three days old. All articles share one category.
 */
private fun getNewsArticles(): List<NewsModel> {
    return (1..8).map {
        val news = NewsModel()
        news.id = it.toString()
        news.created = LocalDateTime.now().minusDays(it.toLong()).toString()
        news.title = "A short title $it"
        news.summary = "A very long summary $it"
        news.category = NewsCategory.TELENOR.category
        news
    }
}

@Preview
@Composable
fun NewsListEmptyMessagePreview() {
    TelenorAppTheme {
        NewsListEmptyMessage()
    }
}
