/*
 * Builds an S3 client that signs requests with temporary credentials obtained from Cognito for a
 * signed-in identity. with() stores the Cognito data, live video and S3 region, and it must run
 * before the use case builds, because the fields are lateinit. If a field is missing, the Single
 * emits the resulting error. On subscription, the Cognito client exchanges the identity token for
 * session credentials, and those credentials then sign the S3 client. When the cubi.backend.url
 * system property is set, both clients point at that endpoint and S3 uses path-style addressing.
 */
package net.zenriria.cubi.data.domain.clean.features.live

import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient
import com.amazonaws.services.cognitoidentity.model.GetCredentialsForIdentityRequest
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions

import io.reactivex.Single

import net.zenriria.cubi.data.domain.clean.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.responsebody.aws.CognitoIdentityResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastResponse

class CreateS3ClientCase: SingleUseCase<AmazonS3Client>()
{
    private
    lateinit var cognitoData: CognitoIdentityResponse.CognitoIdentityData

    private
    lateinit var liveBroadcastResponse: LiveBroadcastResponse.LiveVideo

    private
    lateinit var regionId: String

    /**
     * Returns this same instance so the call can be chained. Calling it again overwrites all three
     * stored inputs.
     */
    fun with(cognitoData: CognitoIdentityResponse.CognitoIdentityData, liveBroadcastResponse: LiveBroadcastResponse.LiveVideo, regionId: String): CreateS3ClientCase
    {
        this.apply {
            this.cognitoData = cognitoData
            this.liveBroadcastResponse = liveBroadcastResponse
            this.regionId = regionId
        }
        return this
    }

    override fun buildUseCase(): Single<AmazonS3Client> =
            Single.create { emitter ->
                try {
                    // A null identity id or token becomes an empty string instead of failing here.
                    // The token is sent as the login under the Cognito identity provider key.
                    val getCredentialsForIdentityRequest = GetCredentialsForIdentityRequest()
                            .withIdentityId(cognitoData.identityId ?: "")
                            .withLogins(hashMapOf(
                                    "cognito-identity.amazonaws.com" to (cognitoData.token ?: "")))

                    // Anonymous credentials are enough because the request authenticates through
                    // the login token, not through a signed call.
                    val cognitoClient = AmazonCognitoIdentityClient(AnonymousAWSCredentials())
                    cognitoClient.setRegion(Region.getRegion(cognitoData.authenticationRegion ?: ""))
                    // The cubi.backend.url setting sends Cognito and S3 (path-style) to that server.
                    val backendUrl = System.getProperty("cubi.backend.url")
                    backendUrl?.let { cognitoClient.setEndpoint(it) }
                    // This is a blocking network call that runs on whichever thread subscribes to
                    // the Single.
                    val credentialsResult = cognitoClient.getCredentialsForIdentity(getCredentialsForIdentityRequest)

                    val credentials = credentialsResult.credentials
                    val accessKeyId = credentials.accessKeyId
                    val secretKey = credentials.secretKey
                    val sessionToken = credentials.sessionToken

                    val sessionCredentials = BasicSessionCredentials(accessKeyId, secretKey, sessionToken)

                    val s3Client = AmazonS3Client(sessionCredentials)
                    s3Client.setRegion(Region.getRegion(regionId))
                    backendUrl?.let { s3Client.setEndpoint(it) }
                    // Example: with the property unset, accelerate mode is on and path-style is
                    // off. With it set, accelerate is off and path-style is on, as the custom
                    // endpoint requires.
                    s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(backendUrl == null).setPathStyleAccess(backendUrl != null).build())
                    emitter.onSuccess(s3Client)
                } catch (e: Exception) {
                    // Any failure, including an unset lateinit field or a Cognito error, is
                    // printed and then passed to the subscriber instead of being thrown.
                    e.printStackTrace()
                    emitter.onError(e)
                }
            }
}
