/*
 * Holds the travel-info country list, per-country background images and tap tracking for the UI.
 * The country list is fetched once, on first access, and falls back to stored data on failure;
 * filtered views are derived from it by a forever-observer that is swapped on each new query.
 * Images are resolved per call from a missing-image default, an in-memory bitmap cache, the
 * network, and then storage. Fetched countries and images are written to storage before they are
 * published, so later offline fallbacks can find them.
 */
package app.travelinfo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import app.TelenorNorgeApplication

import java.util.Locale

import kotlinx.coroutines.launch

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

class CountryViewModel(
    private val mCountryRepository: CountryRepository,
    private val mCountryStorageRepository: CountryStorageRepository,
    private val mEventTracker: EventTracker
) : ViewModel() {

    /**
     * Shared output of the name-prefix filter; every call to countries() returns this same
     * instance, holding the result of the latest query.
     */
    private val mCountries = MutableLiveData<List<Country>>()
    /**
     * Decoded bitmaps keyed by country id, kept for the lifetime of this ViewModel.
     */
    private val mCountryImageCache = HashMap<String, Bitmap>()
    /**
     * The one filter observer currently attached to _countryList, kept so it can be detached on
     * the next query or in onCleared.
     */
    private var mCountriesObserver: Observer<List<Country>?>? = null

    /**
     * Fetch all countries directly from repository, if fetch countries fail, search from storage.
     */
    private val _countryList: MutableLiveData<List<Country>> by lazy {
        val countriesLiveData = MutableLiveData<List<Country>>()
        viewModelScope.launch {
            try {
                // Sorts by lower-cased name under the default locale, so "albania" and "Austria"
                // order case-insensitively; a null name throws and falls into the storage fallback
                // below.
                val countries =
                    mCountryRepository.getCountries(getDeviceLocale()).getOrThrow()
                        .sortedBy { it.name!!.lowercase(Locale.getDefault()) }
                mCountryStorageRepository.setCountries(countries)
                countriesLiveData.value = countries
            } catch (e: Exception) {
                e.message?.let { Log.d(TAG, it) }
                Log.i(TAG, "Something went wrong when fetching countries, check storage")
                val countries = mCountryStorageRepository.getCountries()
                countriesLiveData.value = countries
            }
        }
        countriesLiveData
    }

    fun countryList(): LiveData<List<Country>> {
        return _countryList
    }

    private fun getCountries(query: String): LiveData<List<Country>> {
        // Reading the lazy property here starts the fetch if nothing has read it yet.
        val countries = _countryList
        // Detaches the previous query's filter so an older query cannot overwrite mCountries.
        mCountriesObserver?.let { countries.removeObserver(it) }
        // observeForever is used because a ViewModel has no lifecycle owner, which is why
        // onCleared must remove it.
        mCountriesObserver = Observer<List<Country>?> { countryList: List<Country>? ->
            val foundCountries = countryList?.filter {
                // Case-insensitive prefix match: query "no" keeps "Norway" but not "Bosnia"; an
                // empty query keeps every country.
                it.name!!.startsWith(query, ignoreCase = true)
            } ?: emptyList()

            mCountries.value = foundCountries
        }.also { countries.observeForever(it) }
        return mCountries
    }

    override fun onCleared() {
        mCountriesObserver?.let { _countryList.removeObserver(it) }
        super.onCleared()
    }

    fun countries(query: String): LiveData<List<Country>> {
        return getCountries(query)
    }

    /**
     * Returns a new LiveData per call; it is set at once for the default and cache cases and
     * later, from the coroutine, for a fetch.
     */
    fun countryImage(country: Country, defaultCountryImage: Bitmap): LiveData<Bitmap> {
        val countryImageLiveData = MutableLiveData<Bitmap>()

        if (country.backgroundImageId == null) {
            Log.i(TAG, "Country has no background image, set default.")
            countryImageLiveData.value = defaultCountryImage
        } else if (mCountryImageCache.containsKey(country.id)) {
            Log.i(TAG, "Country image in local cache")
            countryImageLiveData.value = mCountryImageCache[country.id]
        } else {
            viewModelScope.launch {
                try {
                    val image =
                        mCountryRepository.getCountryImage(country.id!!, country.backgroundImageId!!)
                            .getOrThrow()
                    Log.i(TAG, "Fetch country image success, save to storage and update live data.")
                    // The bytes are saved together with the country's image hash before decoding,
                    // so stored bytes exist even if decoding fails.
                    mCountryStorageRepository.setBackgroundImage(
                        country.id, country.backgroundImageHash, image
                    )
                    countryImageLiveData.value = decodeDataAndAddToCache(country, image)
                } catch (e: Exception) {
                    e.message?.let { Log.d(TAG, it) }
                    Log.i(
                        TAG,
                        "Something went wrong when fetching country image, check storage and update live data."
                    )
                    // Falls back to stored bytes; if none are stored or they fail to decode, the
                    // caller's default bitmap is emitted.
                    countryImageLiveData.value =
                        mCountryStorageRepository.getBackgroundImage(country.id)?.let {
                            runCatching { decodeDataAndAddToCache(country, it) }.getOrNull()
                        } ?: defaultCountryImage
                }
            }
        }
        return countryImageLiveData
    }

    private fun decodeDataAndAddToCache(country: Country, data: ByteArray): Bitmap {
        // decodeByteArray returns null for data it cannot decode, turned here into an exception
        // the callers already handle.
        val countryImage = BitmapFactory.decodeByteArray(data, 0, data.size)
            ?: throw IllegalArgumentException("Country image data could not be decoded")
        // putIfAbsent keeps the first bitmap cached for an id, although the freshly decoded one is
        // still returned.
        mCountryImageCache.putIfAbsent(country.id!!, countryImage)
        return countryImage
    }

    /**
     * Maps the device language to the locale code sent to the repository: "nb" or "nn" gives "no",
     * anything else such as "sv" gives "en".
     */
    internal fun getDeviceLocale(): String {
        val language = Locale.getDefault().language
        return if (NORWEGIAN_LANGUAGES.contains(language)) LOCALE_NORWAY else LOCALE_DEFAULT
    }

    /**
     * Logs a card tap with the country's ISO code under the "Country" key; onCountryClicked does
     * the same for a tap in the list.
     */
    fun onCountryCardClicked(country: Country) {
        mEventTracker.trackEvent(
            Events.of(EventType.TRAVEL_INFO_COUNTRY_CARD_CLICKED)
                .data(bundleOf(TRACKING_PARAMETER_COUNTRY to country.isoCode))
                .build()
        )
    }

    fun onCountryClicked(country: Country) {
        mEventTracker.trackEvent(
            Events.of(EventType.TRAVEL_INFO_LIST_COUNTRY_CLICKED)
                .data(bundleOf(TRACKING_PARAMETER_COUNTRY to country.isoCode))
                .build()
        )
    }

    companion object {
        const val TAG = "CountryViewModel"
        private const val LOCALE_NORWAY = "no"
        private const val LOCALE_DEFAULT = "en"
        private const val TRACKING_PARAMETER_COUNTRY = "Country"
        private val NORWEGIAN_LANGUAGES = listOf("nb", "nn")

        /**
         * Factory for [CountryViewModel] that takes [CountryRepository], [CountryStorageRepository]
         * and [EventTracker] as dependencies.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>, extras: CreationExtras
            ): T {
                // checkNotNull throws IllegalStateException if the creation extras carry no
                // Application.
                val application =
                    checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                // The three dependencies come from the component held by the app's Application
                // subclass; any other Application type fails this cast.
                val appComponent = (application as TelenorNorgeApplication).appComponent
                return CountryViewModel(
                    appComponent.countryRepository(),
                    appComponent.countryStorageRepository(),
                    appComponent.eventTracker()
                ) as T
            }
        }
    }
}
