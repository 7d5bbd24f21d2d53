package app

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager

import java.util.Locale

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The phone's geocoder, a service of the device that Robolectric lacks (its own answers nothing):
 * the host puts the phone in a country with [place], and the geocoder names that country for the
 * phone's location fixes.
 */
@Implements(Geocoder::class)
class HostGeocoder {

    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(listOfNotNull(country?.let { code ->
            Address(Locale.ROOT).apply { countryCode = code; this.latitude = latitude; this.longitude = longitude }
        }).take(maxResults))

    companion object {
        private var country: String? = null

        /** The phone is now in the country [countryCode]: its GPS gets a fix there. */
        fun place(countryCode: String) {
            country = countryCode
            val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { time = System.currentTimeMillis() })
        }
    }
}
