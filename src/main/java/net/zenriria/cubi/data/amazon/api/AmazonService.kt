/*
 * Wraps one upload per call: it resolves a TransferUtility from its S3Utils, starts an upload of a
 * local path to a bucket and key, and binds the caller's AbsS3TransferState to the transfer. The
 * record id, pool id, pool name and authentication region are set once through with, which must
 * run before uploadFile, because the lateinit fields are otherwise unset. Each started transfer is
 * registered in TransferUtilityManage under the record id.
 */
package net.zenriria.cubi.data.amazon.api

import android.content.Context
import android.util.Log

import java.io.File

import net.zenriria.cubi.data.amazon.util.AbsS3TransferState
import net.zenriria.cubi.data.amazon.util.S3Utils
import net.zenriria.cubi.data.amazon.util.TransferUtilityManage

class AmazonService(var context: Context) {
    private var recordId: Long = -1
    private lateinit var poolId: String
    private lateinit var poolName: String
    private lateinit var authenRegion: String
    private lateinit var s3Utils: S3Utils

    /**
     * Each call also creates a new S3Utils, so clients and transfer utilities cached by an earlier
     * S3Utils are not reused.
     */
    fun with(recordId: Long, poolId: String, poolName: String, authenRegion: String) {
        this.recordId = recordId
        this.poolId = poolId
        this.poolName = poolName
        this.authenRegion = authenRegion
        this.s3Utils = S3Utils()
    }

    fun uploadFile(region: String, bucket: String, key: String, file: String, transferListener: AbsS3TransferState) {
        // A blank path is treated as nothing to upload and reported straight to the listener as
        // completed with a null id.
        if (file.isBlank()) {
            transferListener.onCompletedTransfer(null)
            return
        }
        val videoFile = File(file)
        val transferUtility = s3Utils.getTransferUtility(context, region,
                poolId,
                poolName,
                authenRegion)

        val observer = transferUtility.upload(bucket, key, videoFile)
        Log.e("java", "Upload file with id ${observer.id}")
        // The listener is bound before it is attached, so its state callbacks already carry the
        // record id and can cancel through this utility.
        transferListener.with(recordId, observer, transferUtility)
        observer.setTransferListener(transferListener)

        TransferUtilityManage.add(recordId, observer.id, transferUtility)
    }
}
