package se.melterel.contactsync.telenorcommonlibrary.entity

import java.util.Optional

/**
 * A serialized JWT (header.payload.signature) split at its dots; holds the base64url payload
 * segment.
 */
class TokenParts private constructor(val payload: String) {

    companion object {
        /**
         * Empty for a null token or one without exactly three segments and a non-empty header and
         * payload. The signature may be empty, as in an unsigned "header.payload." token.
         */
        @JvmStatic
        fun getTokenParts(token: String?): Optional<TokenParts> {
            if (token == null) {
                return Optional.empty()
            }
            val parts = token.split('.')
            if (parts.size != 3 || parts[0].isEmpty() || parts[1].isEmpty()) {
                return Optional.empty()
            }
            return Optional.of(TokenParts(parts[1]))
        }
    }
}
