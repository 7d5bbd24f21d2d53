package app.velsavia

/**
 * A BoundingBox wraps a Rect with some dedicated properties required for detection.
 */
class BoundingBox(
    /** The [Rect] that this instance wraps around.  */
    val rect: Rect,
    /** Tag (e.g. element text) belonging to this bounding box.  */
    val text: String,
    /** Weight of this box.  */
    val weight: Int) {

    /** Flag whether this box is marked.  */
    var isMarked: Boolean = false
    /** Flag whether this box is used by any detectors to prevent multiple similar detections.  */
    var isUsed: Boolean = false
}
