/*
 * Exception carrying only a message, with a fixed serialVersionUID.
 */
package app.callerid

class LookupRequestException(message: String?) : Exception(message) {
    companion object {
        private const val serialVersionUID = -364052315621453133L
    }
}
