/*
 * Response holding a friends list under data, reusing GetListFriendResponse.FriendInfo; unlike its
 * sibling models it does not extend BaseResponse.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class GetListFavoriteFriendResponse{
    @SerializedName("data")
    var data:Data? = null
    class Data{
        @SerializedName("friends")
        var friends:ArrayList<GetListFriendResponse.FriendInfo> = arrayListOf()
    }
}
