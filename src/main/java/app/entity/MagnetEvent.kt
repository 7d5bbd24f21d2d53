package app.entity

/**
 * An analytics event sent to the event service: its name and its properties, for example
 * "resultType" -> "single".
 */
class MagnetEvent(
    val eventName: String,
    val properties: Map<String, String> = emptyMap(),
) {
    override fun toString(): String = "MagnetEvent{eventName='$eventName', properties=$properties}"
}
