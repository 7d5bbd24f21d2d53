/*
 * Exposes stored news articles and their images as suspend calls, each of which moves the
 * underlying storage read or write onto the IO dispatcher. It binds the inherited
 * StorageRepository to the NEWS_ARTICLES key for the article list and the NEWS_IMAGES key for
 * images, so the base class does all the JSON work.
 */
package app.repository

import app.entity.NewsModel
import com.fasterxml.jackson.core.type.TypeReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.repository.SettingsStorage
import se.melterel.contactsync.log.LogFacade

class NewsStorageRepository constructor(mSettingsStorage: SettingsStorage)
    : StorageRepository(mSettingsStorage, NEWS_ARTICLES, NEWS_IMAGES), LogFacade {

    suspend fun getNewsArticles(): List<NewsModel> {
        return withContext(Dispatchers.IO) {
            // The anonymous TypeReference keeps the List<NewsModel> element type at runtime, so
            // Jackson builds NewsModel objects rather than maps.
            getData<NewsModel>(object : TypeReference<List<NewsModel>>() {})
        }
    }

    suspend fun setNewsArticles(newsArticles: List<NewsModel>) {
        withContext(Dispatchers.IO) {
            setData(newsArticles)
        }
    }

    suspend fun getNewsImage(newsId: String, hash: String): ByteArray? {
        return withContext(Dispatchers.IO) {
            // Yields null unless a stored image matches both the id and the hash.
            getImage(newsId, hash)
        }
    }

    suspend fun setNewsImage(newsId: String, hash: String, data: ByteArray) {
        withContext(Dispatchers.IO) {
            setImage(newsId, hash, data)
        }
    }

    companion object {
        const val NEWS_ARTICLES = "news_articles"
        const val NEWS_IMAGES = "news_images"
    }
}
