/*
 * Wraps the group endpoints of a user service in plain Kotlin methods, each returning an RxJava
 * Single that sends its request when subscribed. The nested Retrofit interface declares the HTTP
 * verb, path and fixed headers of each request. The outer class creates one implementation of that
 * interface from a Retrofit instance set up with the given token. Its methods pass UUIDs through
 * as path segments and, where a body is needed, build the request object from simple arguments.
 * Nothing is cached between calls, and each returned Single issues its own request.
 */
package net.zenriria.cubi.data.networking.group_friend.group.api

import io.reactivex.Single

import net.zenriria.cubi.data.networking.group_friend.group.model.request.CreateGroupRequest
import net.zenriria.cubi.data.networking.group_friend.group.model.request.EditGroupFriendRequest
import net.zenriria.cubi.data.networking.group_friend.group.model.request.ToggleFavoriteGroupFriendRequest
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.CreateGroupResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.EditGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.ExitGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetGroupInfoResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListFavoriteGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberOfGroupResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.MessageFeatureResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.ToggleFavoriteGroupFriendResponse
import net.zenriria.cubi.data.networking.retrofit.RetrofitService

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

class GroupFriendService(val token: String) {

    interface Service {

        /**
         * Every method carries the same two fixed headers: a JSON content type and the literal
         * Accept-Language value vi|en|kr, sent exactly as written.
         */
        @GET("/api/v1.1/user-service/users/{userUUID}/groups")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun getListGroupFriend(@Path("userUUID") userUUID: String): Single<GetListGroupFriendResponse>

        /**
         * DELETE on the exit path with no body, so the user and group are identified only by the
         * two path segments.
         */
        @DELETE("/api/v1.1/user-service/users/{userUUID}/groups/{groupUUID}/exit")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun exitGroupFriend(
            @Path("userUUID") userUUID: String,
            @Path("groupUUID") groupUUID: String
        ): Single<ExitGroupFriendResponse>

        @GET("/api/v1.1/user-service/users/{userUUID}/groups/favorite")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun getListFavoriteGroupFriend(
            @Path("userUUID") userUUID: String
        ): Single<GetListFavoriteGroupFriendResponse>

        /**
         * PUT with a JSON body that carries the wanted favorite value, not a toggle command, so
         * the caller decides the new state.
         */
        @PUT("/api/v1.1/user-service/users/{userUUID}/groups/{groupUUID}/favorite")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun toggleFavoriteGroupFriend(
            @Path("userUUID") userUUID: String,
            @Path("groupUUID") groupUUID: String,
            @Body body: ToggleFavoriteGroupFriendRequest
        ): Single<ToggleFavoriteGroupFriendResponse>

        @GET("/api/v1.1/user-service/users/{userUUID}/groups/{groupUUID}/group-users")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun getListMemberOfGroup(
            @Path("userUUID") userUUID: String,
            @Path("groupUUID") groupUUID: String
        ): Single<GetListMemberOfGroupResponse>

        @GET("/api/v1.1/user-service/users/{userUUID}/groups/{groupUUID}")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun getGroupInfo(
            @Path("userUUID") userUUID: String,
            @Path("groupUUID") groupUUID: String
        ): Single<GetGroupInfoResponse>

        @PUT("/api/v1.1/user-service/users/{userUUID}/groups/{groupUUID}")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun editGroup(
            @Path("userUUID") userUUID: String,
            @Path("groupUUID") groupUUID: String,
            @Body requestBody: EditGroupFriendRequest
        ): Single<EditGroupFriendResponse>

        /**
         * Same path as getListGroupFriend but with POST, so the verb alone separates creating a
         * group from listing groups.
         */
        @POST("/api/v1.1/user-service/users/{userUUID}/groups")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun createGroup(
            @Path("userUUID") userUUID: String,
            @Body friends: CreateGroupRequest
        ): Single<CreateGroupResponse>

        @GET("/api/v1.1/user-service/users/{userUUID}/groups/{groupUUID}/group-profile-image")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun getListMemberAvatar(
            @Path("userUUID") userUUID: String,
            @Path("groupUUID") groupUUID: String
        ): Single<GetListMemberAvatarResponse>

        /**
         * PUT to the admission path with neither a body nor any other parameters.
         */
        @PUT("/api/v1.1/user-service/users/{userUUID}/groups/{groupUUID}/admission")
        @Headers(
            "Content-Type: application/json",
            "Accept-Language: vi|en|kr"
        )
        fun messageFeature(
            @Path("userUUID") userUUID: String,
            @Path("groupUUID") groupUUID: String
        ): Single<MessageFeatureResponse>
    }

    /**
     * Built once per instance with the constructor token, so using a different token needs a new
     * GroupFriendService.
     */
    private var retrofit: Retrofit = RetrofitService.getRetrofitWithToken(token)
    /**
     * create returns a proxy that turns each interface call into an HTTP request on the retrofit
     * instance above.
     */
    private var service: Service = retrofit.create(Service::class.java)

    /**
     * Lists the groups of userUUID; like every method here, it sends nothing until the returned
     * Single is subscribed.
     */
    fun getListGroupFriend(userUUID: String): Single<GetListGroupFriendResponse> {
        return service.getListGroupFriend(userUUID = userUUID)
    }

    fun exitGroupFriend(userUUID: String, groupUUID: String): Single<ExitGroupFriendResponse> {
        return service.exitGroupFriend(userUUID = userUUID, groupUUID = groupUUID)
    }

    fun getListFavoriteGroupFriend(userUUID: String): Single<GetListFavoriteGroupFriendResponse> {
        return service.getListFavoriteGroupFriend(userUUID = userUUID)
    }

    /**
     * Wraps the boolean in a ToggleFavoriteGroupFriendRequest; for example, newStatus = true sends
     * a body whose favorite field is true to the favorite path of groupUUID.
     */
    fun toggleFavoriteGroupFriend(
        userUUID: String,
        groupUUID: String,
        newStatus: Boolean
    ): Single<ToggleFavoriteGroupFriendResponse> {

        return service.toggleFavoriteGroupFriend(
            userUUID = userUUID,
            groupUUID = groupUUID,
            body = ToggleFavoriteGroupFriendRequest(
                favorite = newStatus
            )
        )
    }

    fun getListMemberOfGroup(
        userUUID: String,
        groupUUID: String,
        page: Int,
        size: Int
    ): Single<GetListMemberOfGroupResponse> {

        return service.getListMemberOfGroup(userUUID = userUUID, groupUUID = groupUUID)
    }

    /**
     * GET on the group path itself, the same path that editGroup sends its PUT to.
     */
    fun getGroupInfo(userUUID: String, groupUUID: String): Single<GetGroupInfoResponse> {

        return service.getGroupInfo(userUUID = userUUID, groupUUID = groupUUID)
    }

    /**
     * Packs the members to add, the members to remove and the new name into one
     * EditGroupFriendRequest, so a single PUT carries all three changes together.
     */
    fun editGroup(
        userUUID: String,
        groupUUID: String,
        listAdd: Array<String>,
        listDelete: Array<String>,
        newName: String
    ): Single<EditGroupFriendResponse> {

        val request = EditGroupFriendRequest(
            listAdd = listAdd,
            listDelete = listDelete,
            name = newName
        )

        return service.editGroup(userUUID = userUUID, groupUUID = groupUUID, requestBody = request)
    }

    /**
     * Passes the caller-built CreateGroupRequest through unchanged as the POST body.
     */
    fun createGroup(userUUID: String, createGroupRequest: CreateGroupRequest): Single<CreateGroupResponse> {
        return service.createGroup(userUUID, createGroupRequest)
    }

    /**
     * Returns the Single for the group-profile-image path of the given group.
     */
    fun getListMemberAvatar(userUUID: String, groupUUID: String): Single<GetListMemberAvatarResponse> {
        return service.getListMemberAvatar(userUUID, groupUUID)
    }

    fun messageFeature(userUUID: String, groupUUID: String): Single<MessageFeatureResponse> {
        return service.messageFeature(userUUID, groupUUID)
    }
}
