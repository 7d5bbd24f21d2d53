/*
 * Holds the state for a country screen as LiveData: the country list, one background image, a
 * promo flag and the last refresh time. The country list loads lazily on the first countries()
 * call. A network fetch stores the list and stamps the refresh time. If the fetch fails, the
 * stored list is used, and the error flag is set only when storage is empty. reset() clears the
 * error and fetches again, and updateIfLastRefreshTimeExpired triggers it after 24 hours. The
 * remaining methods forward clicks and permission outcomes to analytics.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.MixpanelAnalytics
import app.entity.Country
import app.repository.CountryRepository
import app.repository.CountrySettingsRepository
import app.repository.CountryStorageRepository
import app.util.getAppLocale
import no.telenor.sync.R
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.log.LogFacade
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class CountryViewModel @Inject constructor(
        private val mCountryRepository: CountryRepository,
        private val mCountryStorageRepository: CountryStorageRepository,
        private val mCountrySettingsRepository: CountrySettingsRepository,
        private val mMixpanelAnalytics: MixpanelAnalytics,
        private val mSettingsModel: SettingsModel,
        private val mEventTracker: EventTracker
) : ViewModel(), LogFacade {

    companion object {
        private const val TRACKING_PARAMETER_COUNTRY = "Country"

        /**
         * 24 hours in milliseconds, that is 86,400,000.
         */
        private val REFRESH_TIME = TimeUnit.HOURS.toMillis(24)
    }

    /**
     * Null means no load has started. getCountries fills it, and refreshCountries clears it so the
     * next call fetches again. Observers of a replaced LiveData see no later fetch, so callers
     * must call countries() again.
     */
    private var mCountries: MutableLiveData<List<Country>>? = null
    /**
     * Only one image is cached, whichever country asked first. A later call for another country
     * returns this same LiveData until resetCountryImage clears it.
     */
    private var mCountryImage: MutableLiveData<Bitmap>? = null

    private val _showPromo = MutableLiveData(true)
    val showPromo: LiveData<Boolean>
        get() = _showPromo

    /**
     * Stays 0 until init posts the stored value, and updateIfLastRefreshTimeExpired would treat 0
     * as expired.
     */
    private val _lastRefreshTime = MutableLiveData(0L)
    val lastRefreshTime: LiveData<Long>
        get() = _lastRefreshTime

    private var _error: MutableLiveData<Boolean> = MutableLiveData(false)
    private val error: LiveData<Boolean>
        get() = _error

    init {
        viewModelScope.launch {
            // When the settings model disables the promo, the persisted flag is forced to false
            // first, so the read below returns false.
            if (!mSettingsModel.getShowCountryPromo()) {
                mCountrySettingsRepository.setShowCountryPromo(false)
            }

            val showPromo = mCountrySettingsRepository.showCountryPromo()
            logger.debug("init, show promo: $showPromo")
            _showPromo.postValue(showPromo)

            val lastRefreshTime = mCountrySettingsRepository.getLastRefreshTime()
            logger.debug("init, last refresh time: $lastRefreshTime")
            _lastRefreshTime.postValue(lastRefreshTime)
        }
    }

    fun hidePromo() {
        viewModelScope.launch {
            // The UI flag changes first, and persisting follows within the same coroutine.
            _showPromo.postValue(false)
            mCountrySettingsRepository.setShowCountryPromo(false)
        }
    }

    private fun updateLastRefreshTime() {
        viewModelScope.launch {
            val lastRefreshTime = System.currentTimeMillis()
            _lastRefreshTime.postValue(lastRefreshTime)
            mCountrySettingsRepository.setLastRefreshTime(lastRefreshTime)
        }
    }

    fun updateIfLastRefreshTimeExpired(lastRefreshTime: Long) {
        // If the stored time is 1,000 and now is 86,401,001, the difference of 86,400,001 exceeds
        // REFRESH_TIME, so data resets. Exactly 24 hours does not trigger a reset.
        if (System.currentTimeMillis() - lastRefreshTime > REFRESH_TIME) {
            logger.info("Refresh time has expired, update country data")
            reset()
        }
    }

    fun error(): LiveData<Boolean> {
        return error
    }

    private fun getCountries(): LiveData<List<Country>> {
        // Only the first call launches a fetch. Later calls return the same LiveData, even while
        // it is still loading or after it failed.
        if (mCountries == null) {
            val countries = MutableLiveData<List<Country>>()
            mCountries = countries
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // getOrThrow turns a failed result into an exception, so the catch block below
                    // handles fetch failures.
                    val countryList = mCountryRepository.getCountries(getAppLocale()).getOrThrow()
                    updateLastRefreshTime()
                    mCountryStorageRepository.setCountries(countryList)
                    countries.postValue(countryList)
                } catch (exception: Exception) {
                    logger.info("Failed to fetch countries due to: ${exception.message}, check storage for stored data.")
                    // The stored list is used only when it is non-empty. Otherwise the error flag
                    // is posted and this LiveData never receives a value.
                    countries.postValue(mCountryStorageRepository.getCountries()
                            .takeIf { list -> list.isNotEmpty() }
                            ?: run {
                                _error.postValue(true)
                                return@launch
                            }
                    )
                }
            }
        }

        return mCountries!!
    }

    fun countries(): LiveData<List<Country>> {
        return getCountries()
    }

    fun reset() {
        // Uses setValue rather than postValue, so this must run on the main thread.
        _error.value = false
        refreshCountries()
    }

    private fun refreshCountries() {
        // Dropping the cached LiveData makes getCountries start a new fetch.
        mCountries = null
        getCountries()
    }

    fun countryImage(country: Country, context: Context): LiveData<Bitmap> {
        if (mCountryImage == null) {
            val image = MutableLiveData<Bitmap>()
            mCountryImage = image

            viewModelScope.launch(Dispatchers.IO) {
                // First check if storage has stored image for this country
                // with the hash representing the current image and then
                // use it instead of fetching again from network
                mCountryStorageRepository.getCountryImage(country.id, country.backgroundImageHash)
                        ?.let {
                            logger.info("Fetch image from repository for country with id: ${country.id}")
                            image.postValue(BitmapFactory.decodeByteArray(it, 0, it.size))
                            return@launch
                        }

                try {
                    // A null id or image id makes !! throw NullPointerException. The catch below
                    // handles it, so the default background is shown.
                    val result = mCountryRepository.getCountryImage(country.id!!, country.backgroundImageId!!).getOrThrow()
                    logger.info("Fetch image success for country with id: ${country.id}"
                            + " and image id: ${country.backgroundImageId}"
                            + ", countryImage: ${result.size}")
                    // Stored under the current hash, so the storage check above reuses these bytes
                    // only while the country's hash is unchanged.
                    mCountryStorageRepository.setCountryImage(country.id, country.backgroundImageHash, result)
                    image.postValue(BitmapFactory.decodeByteArray(result, 0, result.size))
                } catch (exception: Exception) {
                    logger.info("Fetch image fail for country with id: ${country.id}"
                            + " and image id: ${country.backgroundImageId}"
                            + ", message: ${exception.message}")
                    // Fall back to the default background image
                    image.postValue(BitmapFactory.decodeResource(context.resources, R.drawable.travel_info_background))
                }
            }
        }

        return mCountryImage!!
    }

    fun resetCountryImage() {
        // The next countryImage call creates a new LiveData and loads the image again.
        mCountryImage = null
    }

    /**
     * Same event as onCountryClicked, but with source "home" instead of "list".
     */
    fun onCountryCardClicked(country: Country) {
        mEventTracker.trackEvent(
                Events.of(EventType.TRAVEL_INFO_COUNTRY_OPENED)
                        .data(bundleOf(TRACKING_PARAMETER_COUNTRY to country.isoCode, "source" to "home"))
                        .build()
        )
    }

    fun onCountryClicked(country: Country) {
        mEventTracker.trackEvent(
                Events.of(EventType.TRAVEL_INFO_COUNTRY_OPENED)
                        .data(bundleOf(TRACKING_PARAMETER_COUNTRY to country.isoCode, "source" to "list"))
                        .build()
        )
    }

    fun trackPermissionApproved() {
        mEventTracker.trackEvent(
                Events.of(EventType.TRAVEL_INFO_PERMISSION_APPROVED).build()
        )
    }

    fun trackPermissionDenied() {
        mEventTracker.trackEvent(
                Events.of(EventType.TRAVEL_INFO_PERMISSION_DENIED).build()
        )
    }

    fun trackPermissionDeniedPermanently() {
        mEventTracker.trackEvent(
                Events.of(EventType.TRAVEL_INFO_PERMISSION_DENIED_PERMANENTLY).build()
        )
    }

    /**
     * Records whether location permission was granted as a Mixpanel user property.
     */
    fun setAnalyticsProperty(permissionsGranted: Boolean) {
        mMixpanelAnalytics.setUserProperty(
                MixpanelAnalytics.UserProperty.LOCATION_SERVICES_ENABLED,
                permissionsGranted
        )
    }

}
