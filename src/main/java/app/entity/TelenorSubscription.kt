/*
 * Holds a subscription record read by Jackson, mapping the JSON "rights" array onto skus and
 * ignoring any unknown JSON fields.
 */
package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class TelenorSubscription {
    companion object {
        const val TYPE_FREE = "caller-id-free"
    }

    var isSubscriber = false
    var subscriptionFamilyName: String? = null

    @JsonProperty("rights")
    var skus: List<String>? = null
}
