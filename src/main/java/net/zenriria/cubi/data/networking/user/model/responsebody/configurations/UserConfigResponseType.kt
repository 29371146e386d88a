package net.zenriria.cubi.data.networking.user.model.responsebody.configurations

/**
 * This enum class holds the user config types sent from backend side.
 *
 */
enum class UserConfigResponseType(val type: String) {
    IS_AUTO_UPLOAD_WIFI("IS_AUTO_UPLOAD_WIFI"),
    IS_UPLOAD_OVER_LTE("IS_UPLOAD_OVER_LTE"),
    IS_VIDEO_STABILIZATION("IS_VIDEO_STABILIZATION"),
    DISTANCE_UNIT("DISTANCE_UNIT"),
    IS_AUTO_SAVE_LIBRARY("IS_AUTO_SAVE_LIBRARY"),
    UNKNOWN("UNKNOWN");

    /**
     * This function helps to compare the current enum value to be matched with the incoming param,
     * ignoring case.
     *
     * @param i The string which will be compared.
     *
     * @return True if both values are equal
     *         False in other cases.
     */
    fun compare(i: String?): Boolean {
        // A null argument never matches. Both sides are upper-cased, so "distance_unit" matches
        // DISTANCE_UNIT.
        return i?.toUpperCase() == type.toUpperCase()
    }

    companion object {

        /**
         * This function helps to create [UserConfigResponseType] enum value
         * by passing the param as String
         *
         * @param value The param of type String to determine the config type from backend
         * side.
         *
         * @return [UserConfigResponseType]
         */
        fun fromValueOf(value: String?): UserConfigResponseType {
            // Null, empty and unmatched strings all map to UNKNOWN, so this never throws. The
            // string "unknown" also matches UNKNOWN itself.
            value?.let {
                if (it.isEmpty().not()) {
                    // Scans in declaration order and returns the first match. The type strings are
                    // distinct, so at most one can match.
                    for (i in values()) {
                        if (i.compare(value).not()) {
                            continue
                        } else {
                            return i
                        }
                    }
                    return UserConfigResponseType.UNKNOWN
                }
            }
            return UserConfigResponseType.UNKNOWN
        }
    }
}
