/*
 * Holds the display data for one subscription step: its index, state, analytics id and resource
 * ids, plus an optional price text.
 */
package app.viewentity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class SubscriptionInfo @JvmOverloads constructor(
    val index : Int,
    val state : String,
    val analyticsId : String,
    @StringRes val nextButtonTextRes : Int = 0,
    @DrawableRes val imageRes: Int?,
    @StringRes val textRes: Int = 0
) {
    var price: String? = null
        private set

    /**
     * Leaves imageRes null and both text resources at 0, then stores the given price.
     */
    constructor(
        index: Int,
        state: String,
        analyticsId: String,
        price: String
    ) : this(index, state, analyticsId, imageRes = null) {
        this.price = price
    }
}
