/*
 * Forwards each subscription state to at most one delegate observer and caches the last state. A
 * delegate attached later through setObserver receives that cached state at once.
 */
package app.subscription

import androidx.lifecycle.Observer
import app.model.SubscriptionViewModel

class SubscriptionStateObserver : Observer<SubscriptionViewModel.SubscriptionState> {
    private var mLatest: SubscriptionViewModel.SubscriptionState? = null

    private var mObserver: Observer<SubscriptionViewModel.SubscriptionState>? = null

    override fun onChanged(value: SubscriptionViewModel.SubscriptionState) {
        mObserver?.onChanged(value)
        mLatest = value
    }

    fun setObserver(observer: Observer<SubscriptionViewModel.SubscriptionState>?) {
        mObserver = observer
        // notify about current value on registration
        mLatest?.let { mObserver?.onChanged(it) }
    }

    /**
     * Keeps the cached state, so the next setObserver replays it.
     */
    fun removeObserver() {
        mObserver = null
    }
}
