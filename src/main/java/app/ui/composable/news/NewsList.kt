/*
 * Shows news articles in a lazy column, pairing each article with the bitmap stored under its id
 * in the image map.
 */
package app.ui.composable.news

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.entity.NewsModel
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions

/**
 * A null map or an id with no entry gives the item a null bitmap, and the caller-owned listState
 * holds the scroll position.
 */
@Composable
fun NewsList(
    listState: LazyListState,
    newsArticles: List<NewsModel>,
    newsImages: Map<String?, Bitmap?>?,
    onNewsClick: (NewsModel) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current
) {
    // Capping height at 2000dp gives the lazy column a finite maximum even when its parent offers
    // unbounded height.
    LazyColumn(
        state = listState,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        modifier = modifier.heightIn(max = 2000.dp),
        content = {
            items(newsArticles) { newsArticle ->
                NewsImageItem(
                    model = newsArticle,
                    bitmap = newsImages?.get(newsArticle.id),
                    onClick = onNewsClick,
                )
            }
        },
    )
}
