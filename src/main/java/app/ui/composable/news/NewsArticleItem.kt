package app.ui.composable.news

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.entity.NewsModel

/**
 * One article of the news list: the image card with the article's banner, when it has been
 * fetched.
 */
@Composable
fun NewsArticleItem(
    news: NewsModel,
    images: Map<String?, Bitmap?>?,
    onNewsClick: (NewsModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    NewsImageItem(
        model = news,
        bitmap = images?.get(news.id),
        onClick = onNewsClick,
        modifier = modifier,
    )
}
