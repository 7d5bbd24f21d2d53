/*
 * Resolves the device's country code and publishes it through a LiveData. A caller starts updates
 * with a Geocoder, TelephonyManager and LocationManager. A listener is then registered with the
 * GPS provider, or with the network provider if GPS is off. Each reported location is reverse
 * geocoded on the IO dispatcher and the result is posted. When neither provider is enabled, the
 * country is read from the mobile network and set directly. The listener field is the state shared
 * by start and stop, and stopRequestLocationUpdates unregisters it and clears it.
 */
package app.model

import android.annotation.SuppressLint
import android.location.Address
import android.location.Geocoder
import android.location.Geocoder.GeocodeListener
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.location.LocationListenerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import se.melterel.contactsync.log.LogFacade
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LocationViewModel : ViewModel(), LogFacade {

    /**
     * The network fallback assigns value, which LiveData only allows on the main thread, so
     * startRequestLocationUpdates is expected to run there.
     */
    private val mLocationCountry: MutableLiveData<String> = MutableLiveData()
    val locationCountry: LiveData<String>
        get() = mLocationCountry

    private var mLocationListener: LocationListenerCompat? = null

    fun startRequestLocationUpdates(
        geocoder: Geocoder,
        telephonyManager: TelephonyManager,
        locationManager: LocationManager,
    ) {
        // Only one listener is ever registered: repeated calls do nothing until
        // stopRequestLocationUpdates clears it. The listener is cleared when no provider is
        // enabled, so a later call tries provider selection again.
        if (mLocationListener == null) {
            mLocationListener = LocationListenerCompat { location ->
                logger.info("On location changed for provider: $location")
                // The lookup runs in viewModelScope on the IO dispatcher, so the callback returns
                // at once and pending lookups are cancelled when the view model is cleared.
                viewModelScope.launch(Dispatchers.IO) {
                    val country = getCountryFromLocation(geocoder, location)
                    logger.info("Country from location: $country")
                    // Uses postValue because this runs off the main thread, and a null country is
                    // posted too, replacing any earlier value.
                    mLocationCountry.postValue(country)
                }
            }

            when {
                // Location provider for gps is enabled.
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> {
                    logger.info("Request location updates from gps location provider.")
                    // The !! holds because the field was assigned just above.
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        LOCATION_UPDATE_MIN_TIME_IN_MILLIS,
                        LOCATION_UPDATE_MIN_DISTANCE_IN_METERS,
                        mLocationListener!!
                    )
                }
                // Location provider for network is enabled.
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> {
                    logger.info("Request location updates from network location provider.")
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        LOCATION_UPDATE_MIN_TIME_IN_MILLIS,
                        LOCATION_UPDATE_MIN_DISTANCE_IN_METERS,
                        mLocationListener!!
                    )
                }
                // All location providers is disabled -> try get country from network.
                else -> {
                    logger.info("No location provider is enabled, try get country from network.")
                    mLocationListener = null
                    // A null result, from a CDMA phone or a code that is not two characters,
                    // leaves the current value unchanged.
                    getCountryFromNetwork(telephonyManager)?.let { country ->
                        mLocationCountry.value = country
                    }
                }
            }
        }
    }

    /**
     * Every path resumes the continuation with the first address's country code or with null, so
     * callers never see an exception from the lookup.
     */
    private suspend fun getCountryFromLocation(
        geocoder: Geocoder,
        location: Location
    ): String? = suspendCoroutine { continuation ->
        try {
            // API 33 and later deliver results through a listener, while older versions block,
            // which is acceptable because the caller runs on Dispatchers.IO.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Modern implementation of getting from location and processing result async.
                geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    GEOCODER_MAX_RESULTS,
                    object : GeocodeListener {
                        override fun onGeocode(addresses: MutableList<Address>) {
                            // An empty address list gives null.
                            continuation.resume(addresses.firstOrNull()?.countryCode)
                        }

                        override fun onError(errorMessage: String?) {
                            logger.warn("Failed to get country from location, due to: $errorMessage")
                            continuation.resume(null)
                        }
                    }
                )
            }
            else {
                // Old deprecated implementation.
                val addresses = geocoder.getFromLocation(
                    location.latitude, location.longitude, GEOCODER_MAX_RESULTS
                )
                // The older API may return null, which the safe call turns into a null country.
                continuation.resume(addresses?.firstOrNull()?.countryCode)
            }
        } catch (e: Exception) {
            logger.warn("Failed to get country from location, due to: ${e.message}")
            // Failures such as an IOException from the blocking lookup resolve to null.
            continuation.resume(null)
        }
    }

    @SuppressLint("MissingPermission")
    private fun getCountryFromNetwork(telephonyManager: TelephonyManager) =
        if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            // Keeps only a two-character code and upper-cases it with the root locale, so "se"
            // becomes "SE". Any other length, including an empty string, gives null.
            telephonyManager.networkCountryIso?.takeIf { it.length == 2 }?.uppercase(Locale.ROOT)
        }
        else null

    /**
     * Does nothing when no listener is registered.
     */
    fun stopRequestLocationUpdates(locationManager: LocationManager) {
        mLocationListener?.let { locationListener ->
            locationManager.removeUpdates(locationListener)
            mLocationListener = null
        }
    }

    companion object {
        /**
         * Passed as minTime and minDistance, so updates come at most once a minute and only after
         * moving at least one metre.
         */
        private const val LOCATION_UPDATE_MIN_TIME_IN_MILLIS = 60_000L
        private const val LOCATION_UPDATE_MIN_DISTANCE_IN_METERS = 1F
        /**
         * One result is enough because only the first address is read.
         */
        private const val GEOCODER_MAX_RESULTS = 1
    }
}
