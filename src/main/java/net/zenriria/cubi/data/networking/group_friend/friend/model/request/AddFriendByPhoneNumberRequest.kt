/*
 * Request body carrying a list of phone contacts and an ISO alpha-2 country code; Gson writes the
 * list under the JSON key contacts.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.request

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest

data class AddFriendByPhoneNumberRequest(
        @SerializedName("contacts")
        val contact: ArrayList<AddFriendRequest.Contact>,
        @SerializedName("isoAlpha2")
        val isoAlpha2: String
)
