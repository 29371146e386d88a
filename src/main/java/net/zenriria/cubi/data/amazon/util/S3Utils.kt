/*
 * Builds and caches, per instance, an Amazon S3 client authenticated through Cognito credentials,
 * and a TransferUtility built on that client. getTransferUtility calls getS3Client, and the client
 * is rebuilt only when the pool id or region changes, so repeated uploads with the same settings
 * share one client and utility. When the cubi.backend.url system property is set, both the Cognito
 * client and S3 are pointed at that URL. Also holds two standalone helpers: a byte count formatter
 * and a copier from a content Uri to a private file.
 */
package net.zenriria.cubi.data.amazon.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import net.zenriria.cubi.data.networking.preferences.UserPreferences

class S3Utils {

    companion object {
        /**
         * In milliseconds, 60 * 10 * 1000 is 600000, ten minutes, used for both the connection and
         * the socket timeout.
         */
        const val SOCKET_TIMEOUT = 60 * 10 * 1000
        const val MAX_ERROR_RETRY = 15
    }

    /**
     * These cache fields are instance members, so each S3Utils keeps its own client and utility.
     */
    private var sPoolId: String? = null
    private var sRegion: String? = null
    private var sCredProvider: CognitoCachingCredentialsProvider? = null
    private var sS3Client: AmazonS3Client? = null
    private var sTransferUtility: TransferUtility? = null
    private var sTransferS3Client: AmazonS3Client? = null

    /**
     * Built once and then returned as is; later calls with other arguments get the first provider.
     */
    private fun getCredProvider(context: Context,
                                poolId: String,
                                poolName: String,
                                authenticationRegion: String): CognitoCachingCredentialsProvider {
        if (sCredProvider == null) {
            val cognitoRegion = Regions.fromName(authenticationRegion)
            sCredProvider = CognitoCachingCredentialsProvider(context,
                    DeveloperAuthenticationProvider(context, null, poolId, poolName, cognitoRegion),
                    cognitoRegion)
        }
        return sCredProvider!!
    }

    fun getS3Client(context: Context,
                    region: String,
                    poolId: String,
                    poolName: String,
                    authenticationRegion: String): AmazonS3Client {
        // The cache is keyed on pool id and region; the authentication region and pool name are
        // not compared, so changing only those keeps the old client.
        if (sS3Client == null || !TextUtils.equals(poolId, sPoolId) || !TextUtils.equals(region, sRegion)) {
            // getInstance is called only for its side effect; its result is discarded.
            TransferNetworkLossHandler.getInstance(context)
            val cognitoRegion = Regions.fromName(authenticationRegion)
            val userName = UserPreferences.getInstance(context).username
            val provider = DeveloperAuthenticationProvider(context, userName, poolId, poolName, cognitoRegion)
            val credentialsProvider = CognitoCachingCredentialsProvider(context,
                    provider,
                    cognitoRegion)
            // With the cubi.backend.url setting, the provider's own Cognito client (no API hands it
            // over) goes to that server instead.
            System.getProperty("cubi.backend.url")?.let { url ->
                val cib = CognitoCredentialsProvider::class.java.getDeclaredField("cib").apply { isAccessible = true }
                (cib.get(credentialsProvider) as AmazonCognitoIdentityClient).setEndpoint(url)
            }

            // The refresh runs on a new thread, off the caller's thread, and only when the stored
            // identity id differs from the provider's cached one; any failure is printed and
            // dropped.
            Thread {
                try {
                    if (UserPreferences.getInstance(context).identityId != credentialsProvider.cachedIdentityId) {
                        Log.d(UserPreferences::class.java.simpleName, "Cognito Id Token S3 2 ${credentialsProvider.cachedIdentityId}")
                        credentialsProvider.refresh()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }.start()

            // The stored pool id is read back from the provider, and the next call compares its
            // poolId against this value.
            sPoolId = credentialsProvider.identityPoolId
            val ccfg = ClientConfiguration()
                    .withConnectionTimeout(SOCKET_TIMEOUT)
                    .withSocketTimeout(SOCKET_TIMEOUT)
                    .withMaxErrorRetry(MAX_ERROR_RETRY)

            sRegion = region
            sS3Client = AmazonS3Client(credentialsProvider, ccfg)
            // An empty region leaves the client on its default region.
            if (!TextUtils.isEmpty(sRegion)) {
                sS3Client!!.setRegion(Region.getRegion(Regions.fromName(sRegion)))
            }
            // With the cubi.backend.url setting, S3 goes to that server instead (path-style).
            System.getProperty("cubi.backend.url")?.let { url ->
                sS3Client!!.setEndpoint(url)
                // Path-style access puts the bucket in the URL path instead of the host name.
                sS3Client!!.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
            }
        }
        return sS3Client!!
    }

    fun getTransferUtility(context: Context,
                           region: String,
                           poolId: String,
                           poolName: String,
                           authenticationRegion: String): TransferUtility {
        // Rebuilt whenever getS3Client hands back a different client; transfers on the old utility
        // are all cancelled before it is replaced.
        val s3Client = getS3Client(context.applicationContext, region, poolId, poolName, authenticationRegion)
        // The reference comparison detects a rebuilt client, since getS3Client returns the same
        // instance while its cache holds.
        if (sTransferUtility == null || s3Client !== sTransferS3Client) {
            sTransferUtility?.cancelAllWithType(TransferType.ANY)

            sTransferS3Client = s3Client
            sTransferUtility = TransferUtility.builder()
                    .context(context.applicationContext)
                    .s3Client(s3Client)
                    .build()
        }
        return sTransferUtility!!
    }

    /**
     * Divides by 1024 per step and stops at the first unit below 512; for example 300000 bytes
     * gives 292.97 KB. Values still at or above 512 TB return an empty string.
     */
    fun getBytesString(bytes: Long): String {
        val quantifiers = arrayOf("KB", "MB", "GB", "TB")
        var speedNum = bytes.toDouble()
        for (i in quantifiers.indices) {
            speedNum /= 1024.0
            if (speedNum < 512) {
                return String.format("%.2f", speedNum) + " " + quantifiers[i]
            }
        }
        return ""
    }

    @Throws(IOException::class)
    fun copyContentUriToFile(context: Context, uri: Uri): File {
        val contentResolver = context.contentResolver
        val inputStream = contentResolver.openInputStream(uri)
        try {
            val dir: File = context.getDir("SampleImagesDir", Context.MODE_PRIVATE)
            val file = File(dir, UUID.randomUUID().toString())
            file.createNewFile()
            val outputStream = FileOutputStream(file)
            try {
                val buf = ByteArray(2 * 1023)
                if (inputStream != null) {
                    var len = inputStream.read(buf)
                    while (len != -1) {
                        outputStream.write(buf, 0, len)
                        len = inputStream.read(buf)
                    }
                    outputStream.flush()
                }
            } finally {
                // Both streams are closed in finally blocks, so a failed read or write still
                // releases them before the IOException propagates.
                outputStream.close()
            }
            return file
        } finally {
            inputStream?.close()
        }
    }
}
