/*
 * Holds a snapshot of auto-sync work state as a data class with nullable strings, zero-defaulted
 * numbers and a mutable tag set that is copied when assigned. The nested Builder collects each
 * field through chainable setters and passes them by position to the constructor in build().
 */
package se.melterel.contactsync.net.restclient.payload

/** Collected information about the current state of auto-sync functionality. */
data class AutoSyncWorkInfoDTO(
    val id: String? = null,
    val deviceId: String? = null,

    val state: String? = null,
    // Exposed through [tags], which stores a copy of the given set
    private var _tags: Set<String>? = null,

    val runAttemptCount: Int = 0,

    val constraints: String? = null,

    val initialDelayMillis: Long = 0L,

    val repeatIntervalMillis: Long = 0L,

    val flexIntervalMillis: Long = 0L,

    val nextScheduleTimeMillis: Long = 0L,

    val nextScheduleTime: String? = null,

    val stopReason: Int = 0,
) {
    /**
     * Assigning tags stores a fresh HashSet, so later changes to the caller's set do not show
     * here, and null stays null. A set passed through the constructor is stored as given, and
     * _tags takes part in equals and hashCode.
     */
    var tags: Set<String>?
        get() = _tags
        set(value: Set<String>?) {
            this._tags = if (value == null) { null } else { HashSet(value) }
        }


    // Poor man's builder for [AutoSyncWorkInfoDTO].
    class Builder {
        /**
         * These defaults match the constructor's, so a setter that is never called leaves null or
         * zero in the built object.
         */
        private var id: String? = null
        private var deviceId: String? = null
        private var state: String? = null
        private var tags: Set<String>? = null
        private var runAttemptCount = 0
        private var constraints: String? = null
        private var initialDelayMillis: Long = 0
        private var repeatIntervalMillis: Long = 0
        private var flexIntervalMillis: Long = 0
        private var nextScheduleTimeMillis: Long = 0
        private var nextScheduleTime: String? = null
        private var stopReason = 0

        /**
         * Each setter returns this, so calls can be chained, e.g.
         * Builder().setId(x).setRunAttemptCount(2).build().
         */
        fun setId(id: String?): Builder {
            this.id = id
            return this
        }

        fun setDeviceId(deviceId: String?): Builder {
            this.deviceId = deviceId
            return this
        }

        fun setState(state: String?): Builder {
            this.state = state
            return this
        }

        /**
         * Only the reference is kept here; build hands the same set to the constructor unchanged.
         */
        fun setTags(tags: Set<String>?): Builder {
            this.tags = tags
            return this
        }

        fun setRunAttemptCount(runAttemptCount: Int): Builder {
            this.runAttemptCount = runAttemptCount
            return this
        }

        fun setConstraints(constraints: String?): Builder {
            this.constraints = constraints
            return this
        }

        fun setInitialDelayMillis(initialDelayMillis: Long): Builder {
            this.initialDelayMillis = initialDelayMillis
            return this
        }

        fun setRepeatIntervalMillis(repeatIntervalMillis: Long): Builder {
            this.repeatIntervalMillis = repeatIntervalMillis
            return this
        }

        fun setFlexIntervalMillis(flexIntervalMillis: Long): Builder {
            this.flexIntervalMillis = flexIntervalMillis
            return this
        }

        fun setNextScheduleTimeMillis(nextScheduleTimeMillis: Long): Builder {
            this.nextScheduleTimeMillis = nextScheduleTimeMillis
            return this
        }

        fun setNextScheduleTime(nextScheduleTime: String?): Builder {
            this.nextScheduleTime = nextScheduleTime
            return this
        }

        fun setStopReason(stopReason: Int): Builder {
            this.stopReason = stopReason
            return this
        }

        /**
         * The arguments go in declaration order, so reordering the constructor parameters would
         * silently swap same-typed values such as the four Long fields or the two Int fields.
         */
        fun build(): AutoSyncWorkInfoDTO {
            return AutoSyncWorkInfoDTO(
                id,
                deviceId,
                state,
                tags,
                runAttemptCount,
                constraints,
                initialDelayMillis,
                repeatIntervalMillis,
                flexIntervalMillis,
                nextScheduleTimeMillis,
                nextScheduleTime,
                stopReason
            )
        }
    }
}
