/*
 * Tracks whether the device has a usable network connection and exposes it as LiveData. A
 * ConnectivityManager callback registered at construction sends availability and loss events into
 * one update method, which also seeds the state from the active network. That method logs an
 * analytics event only when the state flips, then posts the new value.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import javax.inject.Inject
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

@HiltViewModel
class ConnectivityViewModel @Inject constructor(
    application: Application,
    private val eventTracker: EventTracker,
    private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val _isConnected = MutableLiveData(true)
    val isConnected: LiveData<Boolean> get() = _isConnected
    /**
     * Starts true to match the LiveData default, so a device that is offline at startup logs
     * NETWORK_ERROR_SHOW during init, while one that is online logs nothing.
     */
    private var wasConnected = true

    private val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            _isConnected.postValue(true)
            updateConnectivityStatusAndTrackChanges(true)
        }

        override fun onLost(network: Network) {
            // Still connected if any remaining Wi-Fi or mobile network is up
            val connected = connectivityManager.allNetworks
                .map { connectivityManager.getNetworkInfo(it) }
                .any {
                    // A null NetworkInfo counts as disconnected, and only Wi-Fi or mobile types
                    // count, so if only an Ethernet network remains the result is false.
                    it?.isConnected ?: false && (it?.type == ConnectivityManager.TYPE_WIFI || it?.type == ConnectivityManager.TYPE_MOBILE)
                }
            updateConnectivityStatusAndTrackChanges(connected)
        }
    }

    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        val connected = activeNetworkInfo != null && activeNetworkInfo.isConnected
        updateConnectivityStatusAndTrackChanges(connected)
    }

    private fun updateConnectivityStatusAndTrackChanges(isConnected: Boolean) {
        // Several onAvailable calls in a row for different networks log at most one
        // NETWORK_RECOVERED, because the state only flips once.
        if (wasConnected != isConnected){
            trackConnectivityChange(isConnected)
        }
        // postValue is used because network callbacks arrive off the main thread.
        _isConnected.postValue(isConnected)
        wasConnected = isConnected
    }

    private fun trackConnectivityChange(connected: Boolean) {
        val eventType = if (connected) EventType.NETWORK_RECOVERED else EventType.NETWORK_ERROR_SHOW
        eventTracker.trackEvent(Events.of(eventType).build())
    }

    override fun onCleared() {
        super.onCleared()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
