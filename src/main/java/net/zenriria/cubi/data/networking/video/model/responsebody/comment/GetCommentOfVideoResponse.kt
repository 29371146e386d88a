/*
 * Gson model for one page of video comments: data.comments holds the comment records, and
 * data.links holds rel/link pairs. The records are also carried as mutable row state for the list:
 * swipe and expand flags, and children collected under their parent.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetCommentOfVideoResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("comments")
        var comments: ArrayList<VideoComment> = ArrayList()

        /**
         * Read from the JSON key "links", not from the property name.
         */
        @SerializedName("links")
        var linkLoadMore: ArrayList<LinkLoadMore> = ArrayList()
    }

    class VideoComment {

        var isSwiping = false
        var childIsSwiping = false
        var isExpand = false

        @SerializedName("videoShareCommentUUID")
        var videoShareCommentUUID: String? = ""

        @SerializedName("videoShareUUID")
        var videoShareUUID: String? = ""

        @SerializedName("parentVideoShareCommentUUID")
        var parentVideoShareCommentUUID: String? = ""

        /**
         * Shown as the fallback name only when the reply omits "username"; an explicit JSON null
         * still sets null.
         */
        @SerializedName("username")
        var userName: String? = "Cubi user"

        @SerializedName("profileImageUrl")
        var avatarUrl: String? = ""

        @SerializedName("isLike")
        var isLike: Boolean? = false

        @SerializedName("comment")
        var comment: String? = ""

        /**
         * Starts at 1 when the reply omits "depth".
         */
        @SerializedName("depth")
        var depth: Int? = 1

        @SerializedName("countOfChildComments")
        var countOfChildComments: Int? = 0

        @SerializedName("countOfLikes")
        var countOfLikes: Int? = 0

        @SerializedName("createdAt")
        var createAt: Long? = 0

        @SerializedName("updatedAt")
        var updateAt: Long? = 0

        @SerializedName("userUUID")
        var userUUID: String? = ""

        /**
         * Filled by the app, not by the comment payload, with a new empty list for each instance,
         * so children of one comment never share a list with another.
         */
        var childComment: ArrayList<VideoComment> = ArrayList()
        var linkLoadMoreChild: String = ""
    }

    class LinkLoadMore {

        @SerializedName("rel")
        var rel: String? = ""

        @SerializedName("link")
        var link: String? = ""
    }
}
