/*
 * JSON lookup result whose directory and reputation parts may each be null.
 */
package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class LookupResult {
    var directory: LookupDirectory? = null
    var reputation: LookupReputation? = null
}
