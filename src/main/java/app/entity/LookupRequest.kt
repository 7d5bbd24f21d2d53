/*
 * Lookup request body: the query object is left out of JSON, and lookupCountry is omitted while it
 * is null.
 */
package app.entity

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude

class LookupRequest {
    var lookupText: String? = null

    @JsonIgnore
    var lookupQuery: LookupQuery? = null
    var lookupTypes: MutableList<String> = ArrayList<String>()

    @JsonInclude(JsonInclude.Include.NON_NULL)
    var lookupCountry: String? = null
    var lookupContext: String? = null
    var limit: Int = 0
    var offset: Int = 0
}
