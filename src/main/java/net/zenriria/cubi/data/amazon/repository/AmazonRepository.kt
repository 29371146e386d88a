/*
 * Exposes the three upload calls of IAmazonRepository, all of which go through one AmazonService
 * with a fresh S3TransferListener. That listener turns transfer callbacks into Handler messages
 * whose what values come from S3TransferStatus, so results reach whatever thread owns the handler.
 * with must be called first to build and configure the service; calling it again replaces the
 * service and its S3Utils.
 */
package net.zenriria.cubi.data.amazon.repository

import android.content.Context
import android.os.Handler
import android.util.Log

import net.zenriria.cubi.data.amazon.api.AmazonService
import net.zenriria.cubi.data.amazon.util.AbsS3TransferState
import net.zenriria.cubi.data.amazon.util.S3TransferStatus

class AmazonRepository(var context: Context, var handler: Handler) : IAmazonRepository {
    private var recordId: Long = -1
    private lateinit var amazonService: AmazonService

    /**
     * The same recordId is handed to the service, which passes it to every listener as the id
     * reported in callbacks.
     */
    fun with(recordId: Long, poolId: String, poolName: String, authenticationRegion: String) {
        this.recordId = recordId
        this.amazonService = AmazonService(context)
        this.amazonService.with(recordId, poolId, poolName, authenticationRegion)
    }

    /**
     * The mini thumbnail, thumbnail and video uploads differ only in their arguments; the three
     * methods run the same code.
     */
    override fun uploadMiniThumbnail(region: String, bucket: String, key: String, file: String) {
        amazonService.uploadFile(region, bucket, key, file, S3TransferListener(handler))
    }

    override fun uploadThumbnail(region: String, bucket: String, key: String, file: String) {
        amazonService.uploadFile(region, bucket, key, file, S3TransferListener(handler))
    }

    override fun uploadVideo(region: String, bucket: String, key: String, file: String) {
        amazonService.uploadFile(region, bucket, key, file, S3TransferListener(handler))
    }

    /**
     * Message objects per callback are: the exception for failures, the Float percent while
     * uploading, and the record id for cancel and completion.
     */
    class S3TransferListener(var handler: Handler) : AbsS3TransferState() {

        override fun onErrorTransfer(id: Long?, ex: Exception?) {
            Log.e("S3TransferListener", ex?.message, ex)
            // sendToTarget delivers to the handler's looper, so callers may be on any thread.
            handler.obtainMessage(S3TransferStatus.TRANSFER_FAILED, ex).sendToTarget()
        }

        override fun onProcessing(id: Long?, percent: Float) {
            handler.obtainMessage(S3TransferStatus.TRANSFER_UPLOADING, percent).sendToTarget()
        }

        override fun onCanceledTransfer(id: Long?) {
            handler.obtainMessage(S3TransferStatus.TRANSFER_CANCELED, id).sendToTarget()
        }

        override fun onCompletedTransfer(id: Long?) {
            handler.obtainMessage(S3TransferStatus.TRANSFER_COMPLETED, id).sendToTarget()
        }

    }
}
