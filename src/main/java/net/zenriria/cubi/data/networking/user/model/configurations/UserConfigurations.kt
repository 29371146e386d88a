/*
 * Keeps a user's settings as text, with boolean options stored as ON or OFF and the distance unit
 * stored as its name. The companion helpers normalize raw response values of any type, chosen by
 * UserConfigResponseType. mapValueOf returns the result and setValue writes it into the matching
 * field. The is-getters and getDistanceUnit then turn the stored text back into a Boolean or a
 * DistanceUnitType.
 */
package net.zenriria.cubi.data.networking.user.model.configurations

import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType

data class UserConfigurations(
    var uploadViaWifi: String = BOOLEAN_TRUE,
    var uploadViaLTE: String = BOOLEAN_TRUE,
    var videoStabilization: String = BOOLEAN_FALSE,
    var videoSaveGallery: String = BOOLEAN_FALSE,
    private var distanceUnit: String = DISTANCE_KM
) {

    companion object {

        /**
         * Same normalization as setValue, but the string is returned instead of stored. Distance
         * defaults to an empty string here rather than KM, and response types not listed also
         * yield an empty string.
         */
        fun mapValueOf(type: UserConfigResponseType, value: Any): String {
            var result: String = ""
            when(type) {
                UserConfigResponseType.IS_AUTO_UPLOAD_WIFI -> {
                    result = valueOfBoolean(value, BOOLEAN_TRUE)
                }

                UserConfigResponseType.IS_UPLOAD_OVER_LTE -> {
                    result = valueOfBoolean(value, BOOLEAN_TRUE)
                }

                UserConfigResponseType.IS_VIDEO_STABILIZATION -> {
                    result = valueOfBoolean(value, BOOLEAN_FALSE)
                }

                UserConfigResponseType.IS_AUTO_SAVE_LIBRARY -> {
                    result = valueOfBoolean(value, BOOLEAN_FALSE)
                }

                UserConfigResponseType.DISTANCE_UNIT -> {
                    result = valueOfDistance(value, "")
                }

                else -> {
                }
            }
            return result
        }

        /**
         * A Boolean becomes ON or OFF. A String is only upper-cased, not checked, so "yes" becomes
         * "YES", which the is-getters read as false. Null or any other type returns defValue.
         */
        fun valueOfBoolean(value: Any?, defValue: String) : String {
            var result: String = defValue
            if (value is Boolean) {
                result = if (value) BOOLEAN_TRUE else BOOLEAN_FALSE
            } else if (value is String) {
                result = value.toUpperCase()
            }
            return result
        }

        const val BOOLEAN_TRUE = "ON"
        const val BOOLEAN_FALSE = "OFF"
        const val DISTANCE_KM  = "KM"
        const val DISTANCE_MI  = "MILE"


        /**
         * A DistanceUnitType gives its type text, so UNIT_MILE gives "MILE". A String is
         * upper-cased without checking, so "km" becomes "KM". Anything else returns defValue.
         */
        fun valueOfDistance(value: Any?, defValue: String): String {
            var result: String = defValue
            if (value is DistanceUnitType) {
                result = value.type
            } else if (value is String) {
                result = value.toUpperCase()
            }
            return result
        }
    }

    /* Property Getter */
    val isUploadViaWifi: Boolean
        get() {
            // Only the exact text ON counts as true; OFF, empty or any other string reads as
            // false.
            return (uploadViaWifi == BOOLEAN_TRUE)
        }

    val isUploadViaLTE: Boolean
        get() {
            return (uploadViaLTE == BOOLEAN_TRUE)
        }

    val isVideoStabilization: Boolean
        get() {
            return (videoStabilization == BOOLEAN_TRUE)
        }

    val isVideoSaveGallery: Boolean
        get() {
            return (videoSaveGallery == BOOLEAN_TRUE)
        }

    fun getDistanceUnit(): DistanceUnitType {
            // Text that is not recognized or is empty resolves to UNKNOWN, not KM.
            return DistanceUnitType.fromValueOf(distanceUnit)
        }

    /**
     * Null or unsupported values reset each field to its own default: ON for the upload settings,
     * OFF for the video settings, and KM for distance.
     */
    fun setValue(type: UserConfigResponseType, value: Any?) {
        when(type) {
        UserConfigResponseType.IS_AUTO_UPLOAD_WIFI -> {
        uploadViaWifi    = valueOfBoolean(value, BOOLEAN_TRUE)
    }

        UserConfigResponseType.IS_UPLOAD_OVER_LTE -> {
        uploadViaLTE     = valueOfBoolean(value, BOOLEAN_TRUE)
    }

        UserConfigResponseType.IS_VIDEO_STABILIZATION -> {
        videoStabilization = valueOfBoolean(value, BOOLEAN_FALSE)
    }

        UserConfigResponseType.IS_AUTO_SAVE_LIBRARY -> {
        videoSaveGallery = valueOfBoolean(value, BOOLEAN_FALSE)
    }

        UserConfigResponseType.DISTANCE_UNIT -> {
        distanceUnit     = valueOfDistance(value, DISTANCE_KM)
    }

        else-> {
    }
    }
    }
}
