/*
 * Builds the request payloads for the user networking calls. Most methods pair caller values with
 * fixed string keys from the private constants and return them as read-only maps. Registration,
 * friend requests and user configuration get typed body objects instead. Each function is
 * stateless, so calls need no order, and only the user-exists lookup encodes its value.
 */
package net.zenriria.cubi.data.networking.user.api

import android.net.Uri

import java.io.Serializable

import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest
import net.zenriria.cubi.data.networking.user.model.requestbody.RegisterRequest
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponse
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType

object RequestParams {
    /**
     * The username is sent under the key loginId, while the user-exists check uses the separate
     * key username.
     */
    private const val usernameKey = "loginId"
    private const val passwordKey = "password"
    private const val deviceIdKey = "deviceId"
    private const val deviceTokenKey = "deviceToken"

    private const val isoAlpha2Key = "isoAlpha2"
    private const val phoneNumberKey = "phoneNumber"
    private const val emailKey = "email"
    private const val confirmationTypeKey = "confirmationType"
    private const val confirmationCodeKey = "confirmationCode"
    private const val confirmationUUIDKey = "confirmationUUID"

    private const val newPasswordKey = "newPassword"
    private const val targetUUIDKey = "targetUUID"
    private const val videoShareTypeKey = "videoShareType"
    private const val groupUUIDKey = "groupUUID"

    private const val userIdKey = "userId"

    private const val userNameKey = "username"

    fun getLoginParams(username: String,
                       password: String,
                       deviceId: String,
                       deviceType: String,
                       deviceToken: String):Map<String,String>{
        // mapOf keeps insertion order, so the map iterates as login ID, password, device ID,
        // device token.
        return mapOf(
            usernameKey to username,
            passwordKey to password,
            deviceIdKey to deviceId,
            deviceTokenKey to deviceToken
        )
    }

    fun getRegisterParams(userId: String,
                          password: String,
                          phoneNumber: String,
                          termsOfAgreement: Boolean): RegisterRequest {
        // Filled field by field on a no-argument instance rather than through a constructor.
        val request = RegisterRequest()
        request.userId = userId
        request.password = password
        request.termsOfAgreement = termsOfAgreement
        request.confirmationUUID = phoneNumber
        return request
    }

    fun getFriendRequestParams(userName:String, email: String, name: String, phoneNumber: String):AddFriendRequest{
        val request = AddFriendRequest()
        request.userName = userName
        // The email, name and phone number are handed together to addContacts.
        request.addContacts(email, name, phoneNumber)
        return request
    }


    fun getCreateConfirmationParams( isoAlpha2: String, phoneNumber: String, email: String,  confirmationType: String):Map<String,String>{
        return mapOf(
            isoAlpha2Key to isoAlpha2,
            phoneNumberKey to phoneNumber,
            emailKey to email,
            confirmationTypeKey to confirmationType
        )
    }

    /**
     * Shorter overload that sends only the ISO alpha-2 code and phone number, with no email or
     * confirmation type keys.
     */
    fun getCreateConfirmationParams( isoAlpha2: String, phoneNumber: String):Map<String,String>{
        return mapOf(
            isoAlpha2Key to isoAlpha2,
            phoneNumberKey to phoneNumber
        )
    }

    fun getVerifyCodeParams( confirmationCode: String, confirmationUUID: String):Map<String,String>{
        return mapOf(
            confirmationCodeKey to confirmationCode,
            confirmationUUIDKey to confirmationUUID
        )
    }

    /**
     * Single-key overload for when no confirmation UUID is sent.
     */
    fun getVerifyCodeParams( confirmationCode: String):Map<String,String>{
        return mapOf(confirmationCodeKey to confirmationCode)
    }

    fun getUserExistParams(userName: String): Map<String, String>{
        // Uri.encode percent-encodes the name, so "a b" becomes "a%20b".
        return mapOf(userNameKey to Uri.encode(userName))
    }

    fun getChangePasswordParams( confirmationUUID: String, newPassword: String):Map<String,String>{
        return mapOf(
            confirmationUUIDKey to confirmationUUID,
            newPasswordKey to newPassword
        )
    }

    /**
     * Same two keys as the two-argument getVerifyCodeParams, with the parameters in the opposite
     * order.
     */
    fun getVerifyPasswordParams( confirmationUUID: String, confirmationCode: String):Map<String,String>{
        return mapOf(
            confirmationUUIDKey to confirmationUUID,
            confirmationCodeKey to confirmationCode
        )
    }

    /**
     * Values are typed as Serializable because the share types are an array and the IDs are
     * strings; the video ID goes under the targetUUID key.
     */
    fun getShareNowParams( videoShareType: Array<String>, videoUUID: String, groupUUID: String):Map<String,Serializable>{
        return mapOf(
            videoShareTypeKey to videoShareType,
            targetUUIDKey to videoUUID,
            groupUUIDKey to groupUUID
        )
    }

    fun createUserConfigResponseParams( type: UserConfigResponseType,  value: String): UserConfigResponse {
        // Passes the type's type property, not the type object itself, along with the value.
        return UserConfigResponse(type.type, value)
    }
}
