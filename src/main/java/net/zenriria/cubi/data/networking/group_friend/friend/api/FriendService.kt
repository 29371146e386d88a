/*
 * Friend calls to the user service REST API. FriendService builds request bodies from plain
 * arguments and forwards them to a Retrofit-generated Service whose annotations map each call to
 * an HTTP verb and path. All requests use a Retrofit instance built from the token given at
 * construction. Each call returns an RxJava Single that emits the parsed body, and no request is
 * sent until it is subscribed.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.api

import io.reactivex.Single

import java.util.ArrayList

import net.zenriria.cubi.data.networking.group_friend.friend.model.request.AddFriendByPhoneNumberRequest
import net.zenriria.cubi.data.networking.group_friend.friend.model.request.AddFriendByUsernameRequest
import net.zenriria.cubi.data.networking.group_friend.friend.model.request.ToggleFavoriteFriendRequest
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.DeleteFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFavoriteFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.ToggleFavoriteFriendResponse
import net.zenriria.cubi.data.networking.retrofit.RetrofitService
import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The token is fixed for the life of the instance. The Retrofit and Service fields are created
 * once in their initializers, so a new token needs a new FriendService.
 */
class FriendService(val token: String) {

    private var retrofit: Retrofit = RetrofitService.getRetrofitWithToken(token)
    /**
     * Retrofit.create returns a proxy that implements Service from its annotations. A non-2xx
     * reply reaches subscribers as an HttpException, which ErrorResponse.from can turn into a code
     * and body.
     */
    private var service: Service = retrofit.create(Service::class.java)

    fun getListFriend(userUUID: String, page: Int, size: Int): Single<GetListFriendResponse> {
        return service.getListFriend(userUUID)
    }

    fun deleteFriend(userUUID: String, friendUUID: String): Single<DeleteFriendResponse> {
        return service.deleteFriend(userUUID, friendUUID)
    }

    fun getListFavoriteFriend(userUUID: String): Single<GetListFavoriteFriendResponse> {
        return service.getListFavoriteFriend(userUUID)
    }

    /**
     * isoAlpha2 travels with the contact list in a single body, sent to the same POST path that
     * addFriendByUserName uses.
     */
    fun addFriendByPhoneNumber(userUUID: String, contacts: ArrayList<AddFriendRequest.Contact>, isoAlpha2: String): Single<AddFriendFromContactResponse> {
        val body = AddFriendByPhoneNumberRequest(contacts, isoAlpha2)
        return service.addFriendByPhoneNumber(userUUID, body)
    }

    /**
     * Same endpoint and response type as addFriendByPhoneNumber; only the shape of the request
     * body differs.
     */
    fun addFriendByUserName(userUUID: String, userName: String, isoAlpha2: String): Single<AddFriendFromContactResponse> {
        val body = AddFriendByUsernameRequest(userName, isoAlpha2)
        return service.addFriendByUserName(userUUID, body)
    }

    /**
     * The desired favorite state is sent as newStatus rather than worked out here, so the caller
     * must pass the value it wants.
     */
    fun toggleFavoriteFriend(userUUID: String, friendUUID: String, newStatus: Boolean): Single<ToggleFavoriteFriendResponse> {
        val body = ToggleFavoriteFriendRequest(newStatus)
        return service.toggleFavoriteFriend(userUUID, friendUUID, body)
    }

    /**
     * Every method repeats the same static headers: a JSON content type and the literal
     * Accept-Language value vi|en|kr. The paths start with /, so Retrofit resolves them against
     * the host root of the base URL and drops any path the base URL has.
     */
    interface Service {
        @Headers(
                "Content-Type: application/json",
                "Accept-Language: vi|en|kr"
        )
        @GET("/api/v1.1/user-service/users/{userUUID}/friends")
        fun getListFriend(
                @Path("userUUID") userUUID: String
        ): Single<GetListFriendResponse>

        @Headers(
                "Content-Type: application/json",
                "Accept-Language: vi|en|kr"
        )
        @DELETE("/api/v1.1/user-service/users/{userUUID}/friends/{friendUUID}")
        fun deleteFriend(
                @Path("userUUID") userUUID: String,
                @Path("friendUUID") friendUUID: String
        ): Single<DeleteFriendResponse>

        @Headers(
                "Content-Type: application/json",
                "Accept-Language: vi|en|kr"
        )
        @GET("/api/v1.1/user-service/users/{userUUID}/friends/favorites")
        fun getListFavoriteFriend(
                @Path("userUUID") userUUID: String
        ): Single<GetListFavoriteFriendResponse>

        @Headers(
                "Content-Type: application/json",
                "Accept-Language: vi|en|kr"
        )
        @POST("/api/v1.1/user-service/users/{userUUID}/friends")
        fun addFriendByPhoneNumber(
                @Path("userUUID") userUUID: String,
                @Body body: AddFriendByPhoneNumberRequest
        ): Single<AddFriendFromContactResponse>

        @Headers(
                "Content-Type: application/json",
                "Accept-Language: vi|en|kr"
        )
        @POST("/api/v1.1/user-service/users/{userUUID}/friends")
        fun addFriendByUserName(
                @Path("userUUID") userUUID: String,
                @Body body: AddFriendByUsernameRequest
        ): Single<AddFriendFromContactResponse>

        @Headers(
                "Content-Type: application/json",
                "Accept-Language: vi|en|kr"
        )
        /**
         * The friend is named in the URL, and the new favorite value is carried in the
         * ToggleFavoriteFriendRequest body.
         */
        @PUT("/api/v1.1/user-service/users/{userUUID}/friends/{friendUUID}/favorite")
        fun toggleFavoriteFriend(
                @Path("userUUID") userUUID: String,
                @Path("friendUUID") friendUUID: String,
                @Body body: ToggleFavoriteFriendRequest
        ): Single<ToggleFavoriteFriendResponse>
    }
}
