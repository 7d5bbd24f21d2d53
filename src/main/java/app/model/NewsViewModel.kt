/*
 * Loads news articles from the remote news repository, falls back to the storage repository when
 * that fails, and exposes the articles, their banner images, loading and error flags and the
 * selected article as LiveData. The article LiveData is created on the first newsArticles() call
 * and reused until reset() drops it and starts a new load. Read status lives in the status
 * repository. Opening an article marks it read after a delay and recomputes allNewsRead. Click
 * handlers record an analytics event before changing any state.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.entity.NewsModel
import app.repository.NewsRepository
import app.repository.NewsStatusRepository
import app.repository.NewsStorageRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.log.LogFacade

@HiltViewModel
class NewsViewModel @Inject constructor(
    private val mNewsRepository: NewsRepository,
    private val mNewsStorageRepository: NewsStorageRepository,
    private val mNewsStatusRepository: NewsStatusRepository,
    private val mEventTracker: EventTracker
) : ViewModel(), LogFacade {

    // Unread first, then pinned, then newest
    val newsComparator: Comparator<NewsModel> = compareBy<NewsModel> { it.isRead }
        .thenByDescending { it.pinned }
        .thenByDescending { it.created }

    /**
     * Null means no load has started yet. getNewsArticles creates it once, and refreshNews clears
     * it to force a new load.
     */
    private var mNewsArticles: MutableLiveData<List<NewsModel>>? = null
    /**
     * Keyed by article id, built with associate, so articles whose id is null share one key and
     * only the last such article's image is kept.
     */
    private var mNewsImages: MutableLiveData<Map<String?, Bitmap?>> = MutableLiveData(null)
    private val _isLoadingNewsArticles = MutableLiveData(false)
    val isLoadingNewsArticles : LiveData<Boolean> get() = _isLoadingNewsArticles

    private val _allNewsRead = MutableLiveData(false)
    val allNewsRead : LiveData<Boolean> get() = _allNewsRead

    private val _selectedNews = MutableLiveData<NewsModel>(null)
    val selectedNews : MutableLiveData<NewsModel> get() = _selectedNews

    private val _error = MutableLiveData(false)
    val error : MutableLiveData<Boolean> get() = _error

    private val _webViewError = MutableLiveData<Boolean?>(null)
    val webViewError : MutableLiveData<Boolean?> get() = _webViewError

    fun onMarkAllAsReadClick(newsArticles: List<NewsModel>) {
        mEventTracker.trackEvent(Events.of(EventType.NEWS_LIST_READ_ALL).build())

        // setNewsRead also flips isRead on each passed model in place, so the caller's list
        // reflects the change without a reload.
        newsArticles.forEach { setNewsRead(it) }
        // Set directly to true rather than recomputed from the status repository, unlike the path
        // in setSelectedNews.
        _allNewsRead.value = true
    }

    fun onMainViewNewsClick(news: NewsModel) {
        mEventTracker.trackEvent(Events.of(EventType.NEWS_DETAILS_OPENED)
            .data(bundleOf("source" to "home", "slug" to news.id))
            .build())

        setSelectedNews(news)
    }

    fun onNewsListNewsClick(news: NewsModel) {
        mEventTracker.trackEvent(
            Events.of(EventType.NEWS_DETAILS_OPENED)
            .data(bundleOf("source" to "list", "slug" to news.id))
            .build())

        setSelectedNews(news)
    }

    fun onNewsDeepLink(news: NewsModel) {
        setSelectedNews(news)
    }

    /**
     * Shared by the home click, the list click and deep links, so every path records the
     * details-shown event and schedules the read marking.
     */
    private fun setSelectedNews(news: NewsModel) {
        mEventTracker.trackEvent(Events.of(EventType.NEWS_DETAILS_SHOWN)
            .data(bundleOf("slug" to news.id))
            .build())

        _selectedNews.value = news

        // The callback runs 500 ms later on the looper of the thread that built the Handler,
        // whether or not the article is still open.
        Handler().postDelayed({
            setNewsRead(news)
            _allNewsRead.postValue(mNewsStatusRepository.allNewsRead())
        }, 500L)
    }

    private fun getNewsArticles(): LiveData<List<NewsModel>> {
        // Only the first call, or the first after refreshNews, starts a fetch. Later calls return
        // the same LiveData.
        if (mNewsArticles == null) {
            _isLoadingNewsArticles.value = true
            val articles = MutableLiveData<List<NewsModel>>()
            // Assigned before the coroutine launches, so a second call during the fetch returns
            // this instance instead of starting another load.
            mNewsArticles = articles
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val newsResponse: List<NewsModel> = mNewsRepository.getNews().getOrThrow()
                    // The loading flag clears as soon as the network result arrives, before the
                    // status and storage writes run.
                    _isLoadingNewsArticles.postValue(false)

                    // Articles with a null id are left out of the status repository's id list.
                    val ids = mutableListOf<String>().apply { newsResponse.forEach { it.id?.let { id -> add(id) } } }
                    mNewsStatusRepository.setNewsIds(ids)
                    _allNewsRead.postValue(mNewsStatusRepository.allNewsRead())
                    // Store new news responses
                    mNewsStorageRepository.setNewsArticles(newsResponse)

                    // The list is posted before any image is fetched. The image map arrives only
                    // after every article's image has been loaded one after another.
                    articles.postValue(newsResponse)
                    mNewsImages.postValue(newsResponse.associate { Pair(it.id, fetchNewsImage(it)) })

                } catch (e: Exception) {
                    // This catch is reached by a failed getOrThrow and by any exception from the
                    // status or storage writes that follow it.
                    e.message?.let { logger.debug(it) }
                    _isLoadingNewsArticles.postValue(false)
                    logger.info("Something went wrong when fetching news articles, check storage")
                    val newsStorage = mNewsStorageRepository.getNewsArticles()
                    // If both api call is failed and storage repository is empty -> show error to
                    // user
                    if (newsStorage.isEmpty()) {
                        logger.info("News storage is empty, set error.")
                        // The error stays set until reset() clears it.
                        _error.postValue(true)
                    } else {
                        logger.info("News storage is not empty, return stored data.")
                        // Otherwise get stored data
                        articles.postValue(newsStorage)
                        mNewsImages.postValue(newsStorage.associate { Pair(it.id, fetchNewsImage(it)) })
                    }
                }
            }
        }
        return mNewsArticles!!
    }

    private suspend fun fetchNewsImage(news: NewsModel): Bitmap? {
        // Check if the image is already stored
        val storage = mNewsStorageRepository.getNewsImage(news.id, news.bannerHash)
        // Cached bytes are looked up by id and bannerHash, so a changed hash misses the cache and
        // triggers a remote fetch.
        if (storage !== null) {
            return BitmapFactory.decodeByteArray(storage, 0, storage.size)
        }
        // If not in store -> fetch from remote
        else {
            // runCatching also absorbs the exception from !! when id or bannerSlug is null, so
            // such articles get a null image and nothing is stored for them.
            val image = runCatching {
                val bytes = mNewsRepository.getNewsImage(news.id!!, news.bannerSlug!!).getOrThrow()
                logger.info("Fetch image success for news with id: ${news.id} and image id: ${news.bannerSlug}, newsImage: ${bytes.size}")
                // And store bytearray
                mNewsStorageRepository.setNewsImage(news.id, news.bannerHash, bytes)
                bytes
            }.getOrNull()
            // decodeByteArray yields null for bytes it cannot decode, which becomes a null map
            // entry.
            return image?.let { BitmapFactory.decodeByteArray(image, 0, image.size) }
        }
    }

    fun newsArticles(): LiveData<List<NewsModel>> = getNewsArticles()

    fun newsImages(): LiveData<Map<String?, Bitmap?>> = mNewsImages

    /**
     * Because refreshNews replaces the article LiveData, observers must call newsArticles() again
     * to see the new load.
     */
    fun reset() {
        _error.value = false
        refreshNews()
    }

    private fun refreshNews() {
        mNewsArticles = null
        getNewsArticles()
    }

    /**
     * Writes both the persisted status and the in-memory model.
     */
    private fun setNewsRead(news: NewsModel, read: Boolean = true) {
        mNewsStatusRepository.setRead(news.id, read)
        news.isRead = read
    }

    fun onWebViewError(value: Boolean) {
        _webViewError.value = value
    }

    /**
     * Returns a new list and leaves the input unchanged. For example, a read pinned article sorts
     * after an unread unpinned one, because false orders before true on isRead.
     */
    fun sortNewsArticles(newsArticles: List<NewsModel>): List<NewsModel> {
        return newsArticles.sortedWith(newsComparator)
    }

}
