/*
 * Gson model for a search reply listing closed events and their videos:
 * data.listGroupVideoSearchResponse becomes a list of OnClosedEvent. That one type serves both an
 * event and each of its videos, since eventVideos nests it. Unannotated fields and the
 * making-status constants hold app-side state, and getPathOfVideo gives the thumbnail URL through
 * IS3ImageThumb. CameraOrientation maps the server's orientation strings.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

import net.zenriria.cubi.data.amazon.util.IS3ImageThumb
import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetListClosedEventResponse: BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("listGroupVideoSearchResponse")
        var listClosedEvent: ArrayList<OnClosedEvent> = ArrayList()
    }

    class OnClosedEvent: Serializable, IS3ImageThumb {
        /**
         * This is read from either eventVideos or videos, and its items are parsed as
         * OnClosedEvent too, so the nesting can recurse.
         */
        @SerializedName("eventVideos", alternate = ["videos"])
        var eventVideos: ArrayList<OnClosedEvent>? = null

        @SerializedName("expiredAt")
        var expiredAt: Long = 0

        @SerializedName("follow")
        var follow: Boolean = false

        @SerializedName("groupMemberCount")
        var groupMemberCount: Int = 0

        @SerializedName("lat")
        var latitude: Double = 0.0

        @SerializedName("lng")
        var longitude: Double = 0.0

        @SerializedName("makingVideo")
        var makingVideo: Boolean = false

        @SerializedName("thumbnailS3PresignedURL")
        var thumbnailS3PresignedURL: String? = null

        @SerializedName("videoFileOriginDownloadURL")
        var videoFileOriginDownloadURL: String? = null

        @SerializedName("videoFileS3PresignedURL")
        var videoFileS3PresignedURL: String? = null

        /**
         * The property name differs from the JSON key videoShareUUID, and only the annotation
         * decides which key fills it.
         */
        @SerializedName("videoShareUUID")
        var videoSharedUUID: String? = ""

        @SerializedName("videoUUID")
        var videoUUID: String? = ""

        @SerializedName("userUUID")
        var userUUID: String? = ""

        @SerializedName("groupUUID")
        var groupUUID: String? = ""

        @SerializedName("eventUUID")
        var eventUUID: String? = ""

        @SerializedName("username")
        var userName: String? = ""

        @SerializedName("profileImageUrl")
        var profileImageUrl: String? = ""

        @SerializedName("type")
        var type: String? = ""

        @SerializedName("mode")
        var mode: String? = ""

        @SerializedName("onAir")
        var onAir: Boolean? = false

        @SerializedName("event")
        var event: Boolean? = false

        @SerializedName("createdAt")
        var createAt: Long? = 0

        @SerializedName("startedAt")
        var startedAt: Long? = 0

        @SerializedName("recordingStartedAt")
        var recordingStartedAt: Long? = 0

        /**
         * Like eventTitle below, this takes a primary key and an alternate one, so payloads using
         * either name fill the same property.
         */
        @SerializedName("eventMake", alternate = ["make"])
        var eventMake: Boolean? = false

        @SerializedName("eventTitle", alternate = ["title"])
        var eventTitle: String? = ""

        @SerializedName("duration")
        var duration: Double? = 0.0

        @SerializedName("bytes")
        var bytes: Long? = 0

        @SerializedName("countOfLikes")
        var countOfLikes: Int? = 0

        @SerializedName("countOfViews")
        var countOfViews: Int? = 0

        @SerializedName("countOfComments")
        var countOfComments: Int? = 0

        @SerializedName("schedule")
        var schedule: Boolean? = false

        @SerializedName("location")
        var location: String? = ""

        @SerializedName("like")
        var like: Boolean? = false

        /**
         * An absent key leaves PORTRAIT here, because the no-argument constructor runs these
         * initializers.
         */
        @SerializedName("cameraOrientation")
        var cameraOrientation: CameraOrientation = CameraOrientation.PORTRAIT

        /**
         * These have no annotation, so they keep itemType 0 and expanded unless JSON carries keys
         * with these exact names.
         */
        var itemType: Int = 0
        var isExpand: Boolean = true

        var isOnGoing: Boolean = false

        /**
         * This starts at MAKING_STATUS_CAN_NOT_MAKE, which is -1. The companion constants give the
         * other states as 0, 1 and 2.
         */
        var makingStatus: Int = MAKING_STATUS_CAN_NOT_MAKE

        /**
         * Sums duration over eventVideos, so videos of 12.5 and 7.5 give 20.0. An empty list gives
         * 0.0, while a null list or a null duration throws from the !! operator.
         */
        fun getTotalDurationVideo(): Double {
            var totalDuration = 0.0
            for (item in eventVideos!!) {
                totalDuration += item.duration!!
            }
            return totalDuration
        }

        /**
         * A null thumbnail URL becomes an empty string, so callers always get a non-null path.
         */
        override fun getPathOfVideo(): String {
            return thumbnailS3PresignedURL ?: ""
        }

        companion object {
            val MAKING_STATUS_NO_MAKING = 0
            val MAKING_STATUS_CAN_NOT_MAKE = -1
            val MAKING_STATUS_MAKING = 1
            val MAKING_STATUS_MAKE_SUCCESS = 2
        }
    }

    enum class CameraOrientation : Serializable {
        @SerializedName("PORTRAIT")
        PORTRAIT,
        @SerializedName("LANDSCAPE_LEFT")
        LANDSCAPE_LEFT,
        @SerializedName("LANDSCAPE_RIGHT")
        LANDSCAPE_RIGHT,
        @SerializedName("NO_DATA")
        NO_DATA,
        ;

        companion object {
            /**
             * Compares the string with each constant's name, exactly and case-sensitively. Any
             * other value, such as landscape_left, falls back to PORTRAIT rather than NO_DATA.
             */
            fun from(value: String): CameraOrientation {
                for (enum in values()) {
                    if (value == enum.name)
                        return enum
                }
                return PORTRAIT
            }
        }
    }
}
