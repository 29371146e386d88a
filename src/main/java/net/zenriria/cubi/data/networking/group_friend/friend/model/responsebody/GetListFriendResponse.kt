/*
 * Models a friend-list response and the friend records it carries, and provides list subtraction
 * by user ID. Gson fills Data from the getFriendResponse key, while LisFriend maps a paged content
 * list with totalElements and totalPages. FriendInfo mixes server fields with two local UI flags
 * and is Serializable, so records can go through Java serialization. The companion helpers filter
 * one FriendInfo list against another by userUUID.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetListFriendResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("getFriendResponse")
        var listFriend: ArrayList<FriendInfo> = arrayListOf()
    }

    class LisFriend {
        @SerializedName("content")
        var listFriend: ArrayList<FriendInfo> = arrayListOf()

        @SerializedName("totalElements")
        var totalElements: Int? = 0

        @SerializedName("totalPages")
        var totalPages: Int? = 0
    }

    class FriendInfo : Serializable {
        /**
         * isSelected and isSwiping have no SerializedName; Gson still maps them under their field
         * names and leaves false when absent.
         */
        var isSelected: Boolean = false
        var isSwiping:Boolean = false
        @SerializedName("groupUserUUID")
        var groupUserUUID: String? = ""

        @SerializedName("friendUUID")
        var friendUUID: String? = ""

        @SerializedName("friendUserUUID")
        var friendUserUUID: String? = ""

        @SerializedName("userUUID")
        var userUUID: String? = ""

        @SerializedName("registered")
        var registered: Boolean? = false

        @SerializedName("name")
        var name: String? = ""

        @SerializedName("username")
        var userName: String? = ""

        @SerializedName("profileImageUrl")
        var userAvatar: String? = ""

        @SerializedName("phoneNumber")
        var phoneNumbser: String? = ""

        @SerializedName("createdAt")
        var createdAt: Long? = 0

        @SerializedName("updatedAt")
        var updateAt: Long? = 0

        @SerializedName("countOfOnAir")
        var countOfOnAir: Int? = 0

        companion object {
            /**
             * Returns a new list of listWereMinus entries whose userUUID appears nowhere in
             * listMinus, keeping input order and duplicates; e.g. A(u1), B(u2), C(u3) minus X(u2)
             * gives A, C.
             */
            fun memberGroupMinusListFriend(listWereMinus: ArrayList<FriendInfo>, listMinus: ArrayList<FriendInfo>): ArrayList<FriendInfo> {
                val list = arrayListOf<FriendInfo>()
                for (i in listWereMinus) {
                    var switch = false
                    for (j in listMinus) {
                        // The == check on nullable Strings treats two null userUUIDs as a match,
                        // so such an entry is removed.
                        if (j.userUUID == i.userUUID)
                            switch = true
                    }
                    if (!switch)
                        list.add(i)
                }
                return list
            }

            /**
             * Same userUUID filter as memberGroupMinusListFriend; neither input is modified, and
             * an empty listMinus yields a copy of listWereMinus.
             */
            fun listFriendMinusMemberGroup(listWereMinus: ArrayList<FriendInfo>, listMinus: ArrayList<FriendInfo>): ArrayList<FriendInfo> {
                val list = arrayListOf<FriendInfo>()
                for (i in listWereMinus) {
                    var switch = false
                    for (j in listMinus) {
                        if (j.userUUID == i.userUUID)
                            switch = true
                    }
                    if (!switch)
                        list.add(i)
                }
                return list
            }
        }
    }
}
