/*
 * Publishes the ISO country code of the device's current position as LiveData. Starting updates
 * registers a single listener on the GPS provider, or on the network provider if GPS is off, and
 * each fix is reverse-geocoded to a country code. If neither provider is enabled, it reads the
 * mobile network's country code once instead. Start should be paired with stop on the same
 * LocationManager, and further start calls do nothing while a listener is registered.
 */
package app.travelinfo

import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.location.LocationListenerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import java.util.Locale

class LocationViewModel : ViewModel() {

    private val mLocationCountry = MutableLiveData<String>()
    private var mLocationListener: LocationListenerCompat? = null

    fun getLocationCountry(): LiveData<String> {
        return mLocationCountry
    }

    fun startRequestLocationUpdates(
        geocoder: Geocoder, telephonyManager: TelephonyManager, locationManager: LocationManager
    ) {
        // This guard stops repeated start calls from adding more listeners to the LocationManager.
        if (mLocationListener == null) {
            mLocationListener = LocationListenerCompat { location: Location ->
                Log.i(TAG, "On location changed for provider: $location")
                // A failed or empty geocode leaves the last published country unchanged.
                getCountryFromLocation(geocoder, location)?.let { mLocationCountry.value = it }
            }

            mLocationListener?.let {
                // GPS is tried before the network provider; only one provider is ever registered.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Log.i(TAG, "Request location updates from gps location provider.")
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        LOCATION_UPDATE_MIN_TIME_IN_MILLIS,
                        LOCATION_UPDATE_MIN_DISTANCE_IN_METERS,
                        it
                    )
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Log.i(TAG, "Request location updates from network location provider.")
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        LOCATION_UPDATE_MIN_TIME_IN_MILLIS,
                        LOCATION_UPDATE_MIN_DISTANCE_IN_METERS,
                        it
                    )
                } else {
                    Log.i(TAG, "No location provider is enabled, try get country from network.")
                    // Clearing the listener lets a later start call try again once a provider has
                    // been enabled.
                    mLocationListener = null
                    getCountryFromNetwork(telephonyManager)?.let { countryCode ->
                        mLocationCountry.value = countryCode
                    }
                }
            }
        }
    }

    private fun getCountryFromLocation(geocoder: Geocoder, location: Location): String? {
        return try {
            // With GEOCODER_MAX_RESULTS set to 1, at most one address is asked for, and its
            // country code is used.
            @Suppress("DEPRECATION") val result = geocoder.getFromLocation(
                location.latitude, location.longitude, GEOCODER_MAX_RESULTS
            )
            // An empty result list gives null rather than throwing; the address's own country code
            // may also be null.
            result?.ifEmpty { null }?.let { it.first().countryCode }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to get country from location, due to: ${e.message}")
            null
        }
    }

    /**
     * Accepts only a two-letter network ISO code and upper-cases it, so "no" gives "NO"; an empty
     * or other-length code, or a CDMA phone, gives null.
     */
    private fun getCountryFromNetwork(telephonyManager: TelephonyManager): String? {
        return if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            telephonyManager.networkCountryIso
                ?.let { if (it.length == 2) it else null }
                ?.uppercase(Locale.ROOT)
        } else {
            null
        }
    }

    /**
     * Does nothing if no listener is registered; removing it allows a later start call to register
     * again.
     */
    fun stopRequestLocationUpdates(locationManager: LocationManager) {
        mLocationListener?.let {
            locationManager.removeUpdates(it)
            mLocationListener = null
        }
    }

    companion object {
        private const val TAG = "LocationViewModel"
        /**
         * The provider sends updates at most once every 60 seconds, and only after the device has
         * moved at least 1 metre.
         */
        private const val LOCATION_UPDATE_MIN_TIME_IN_MILLIS = 60000L
        private const val LOCATION_UPDATE_MIN_DISTANCE_IN_METERS = 1.0F
        private const val GEOCODER_MAX_RESULTS = 1

        /**
         * Factory for [LocationViewModel]
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The ViewModel takes no dependencies, so the creation extras are not read.
            override fun <T : ViewModel> create(
                modelClass: Class<T>, extras: CreationExtras
            ): T {
                @Suppress("UNCHECKED_CAST") return LocationViewModel() as T
            }
        }
    }
}
