/*
 * Fetches news articles, article slugs and article images from a REST service, each request keyed
 * by the connect id. Article and slug requests carry tags for platform, subscription state and
 * carrier. Each call returns a Result: success with the response body, or failure with a localized
 * generic error after logging the HTTP code. Articles are converted together with the stored read
 * ids, so read state is merged into the models.
 */
package app.repository

import android.content.Context

import app.domain.NewsDomainConverter
import app.entity.NewsModel
import app.net.RestServiceTelenorNorge

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.log.LogFacade

import no.telenor.sync.R

class NewsRepository(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val mCallerIdSubscriptionRepository: CallerIdSubscriptionRepository,
    private val mNewsStatusRepository: NewsStatusRepository,
    private val mNewsDomainConverter: NewsDomainConverter
) : BaseRepository(mSyncSettingsDataStore), LogFacade {

    /**
     * Converts the article body to NewsModels, passing the read ids from the status repository.
     * When the response has no body, it logs the code and returns a failure.
     */
    suspend fun getNews(): Result<List<NewsModel>> {
        val tags = getNewsRequestTags()

        val response = mRestServiceTelenor.getNewsArticlesAsync(getConnectId(), tags)
        response.body()?.let { articles ->
            return Result.success(mNewsDomainConverter.toNewsModels(articles, mNewsStatusRepository.getReadIds()))
        }
        logger.error("Can't get news, response code = ${response.code()}")
        return Result.failure(Exception(context.getString(R.string.news_fetch_generic_error)))
    }

    /**
     * Sends the same tags as getNews but returns only the slugs, unchanged.
     */
    suspend fun getNewsIds(): Result<List<String>> {
        val tags = getNewsRequestTags()

        val response = mRestServiceTelenor.getNewsSlugsAsync(getConnectId(), tags)
        response.body()?.let { slugs ->
            return Result.success(slugs)
        }
        logger.error("Can't get news ids, response code = ${response.code()}")
        return Result.failure(Exception(context.getString(R.string.news_fetch_generic_error)))
    }

    /**
     * Builds three tags in fixed order: platform, subscription state, then carrier. Example: an
     * activated service for a user who is not a carrier customer gives [os_android,
     * premium_active, carrier_other].
     */
    private fun getNewsRequestTags(): List<String> {
        val tags = mutableListOf<String>()
        tags.add("os_android")
        tags.add(
            if (mCallerIdSubscriptionRepository.isServiceActivated()) {
                "premium_active"
            } else {
                "premium_inactive"
            })
        tags.add(
            if (mCallerIdSubscriptionRepository.isTelenorUser()) {
                "carrier_telenor"
            } else {
                "carrier_other"
            })
        return tags
    }

    /**
     * Image requests take the article slug plus the image slug and send no tags. On success the
     * whole body is returned as a byte array.
     */
    suspend fun getNewsImage(slug: String, imageSlug: String): Result<ByteArray> {
        val response = mRestServiceTelenor.getNewsImageAsync(getConnectId(), slug, imageSlug)
        response.body()?.let { image ->
            return Result.success(image.bytes())
        }
        logger.error("Can't get news image, response code = ${response.code()}")
        return Result.failure(Exception(context.getString(R.string.news_fetch_generic_error)))
    }
}
