/*
 * Translates TransferUtility callbacks, which carry the SDK's Int transfer id, into four abstract
 * callbacks that carry the record id set through with. Terminal states also remove the record from
 * TransferUtilityManage. with must be called before the listener is attached; until then the
 * record id is -1 and the observer and utility are null, so cancelling on network loss does
 * nothing.
 */
package net.zenriria.cubi.data.amazon.util

import android.util.Log

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility

import java.io.IOException

abstract class AbsS3TransferState : TransferListener {
    private var recordId: Long = -1
    private var observer: TransferObserver? = null
    private var transferUtility: TransferUtility? = null

    /**
     * WAITING_FOR_NETWORK is treated as terminal: the transfer is cancelled and reported as
     * cancelled instead of waiting to resume. States not listed, such as IN_PROGRESS, are ignored.
     */
    override fun onStateChanged(id: Int, state: TransferState?) {
        Log.e("Test-AmazonService", "STATE:  ${state?.name} -> $id")
        when (state) {
            TransferState.WAITING_FOR_NETWORK -> {
                // Cancel the upload and detach the listener while the network is unavailable
                Log.e("Test-AmazonService", "Update stop uploading video: $id")
                transferUtility?.cancel(id)
                observer?.cleanTransferListener()
                TransferUtilityManage.remove(recordId)
                onCanceledTransfer(recordId)
            }
            TransferState.CANCELED -> {
                TransferUtilityManage.remove(recordId)
                onCanceledTransfer(recordId)
            }
            TransferState.COMPLETED -> {
                TransferUtilityManage.remove(recordId)
                onCompletedTransfer(recordId)
            }
            // UNKNOWN is reported the same as FAILED, and here the error callback runs before the
            // record is removed, unlike the other branches.
            TransferState.FAILED, TransferState.UNKNOWN -> {
                onErrorTransfer(recordId, IOException("Status changed to FAILED"))
                TransferUtilityManage.remove(recordId)
            }
            else -> {
            }
        }
    }

    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
        // Float arithmetic gives a percentage from 0 to 100; for example 512 of 2048 bytes gives
        // 25.0.
        val percentDonef = bytesCurrent * 100f / bytesTotal
        Log.d("Test-AmazonService", "ID:$id bytesCurrent: $bytesCurrent bytesTotal: $bytesTotal ->  $percentDonef%")
        onProcessing(recordId, percentDonef)
    }

    override fun onError(id: Int, ex: Exception?) {
        Log.d("Test-AmazonService", ex?.message, ex)
        TransferUtilityManage.remove(recordId)
        onErrorTransfer(recordId, ex)
    }

    /**
     * Stores the record id reported in every callback, plus the observer and utility used to
     * cancel and detach on network loss.
     */
    fun with(recordId: Long, observer: TransferObserver, transferUtility: TransferUtility) {
        this.recordId = recordId
        this.observer = observer
        this.transferUtility = transferUtility
    }

    abstract fun onProcessing(id: Long?, percent: Float)

    abstract fun onCanceledTransfer(id: Long?)

    abstract fun onCompletedTransfer(id: Long?)

    abstract fun onErrorTransfer(id: Long?, ex: Exception?)

}
