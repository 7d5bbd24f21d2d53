package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Body of the "connect/email" call: the signed-in user's email, null when the server has none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConnectUserEmailResponse {
    var email: String? = null
}
