/*
 * Gson model for a response whose JSON nests the identity fields under data and then
 * getCognitoIdentity, so callers step through data and cognitoIdentity, checking each for null.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.aws

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class CognitoIdentityResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("getCognitoIdentity")
        var cognitoIdentity: CognitoIdentityData? = null
    }

    /**
     * Every field is nullable and stays null when its key is absent, and expireAt and issuedAt are
     * kept as raw Long numbers without conversion.
     */
    class CognitoIdentityData {
        @SerializedName("authenticationRegion")
        var authenticationRegion: String? = null

        @SerializedName("expireAt")
        var expireAt: Long? = null

        @SerializedName("identityId")
        var identityId: String? = null

        @SerializedName("identityPoolId")
        var identityPoolId: String? = null

        @SerializedName("identityPoolProviderName")
        var identityPoolProviderName: String? = null

        @SerializedName("issuedAt")
        var issuedAt: Long? = null

        @SerializedName("token")
        var token: String? = null
    }

}
