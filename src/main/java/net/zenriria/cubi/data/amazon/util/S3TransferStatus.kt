/*
 * Integer codes that S3TransferListener sends as the what field of Handler messages.
 */
package net.zenriria.cubi.data.amazon.util

object S3TransferStatus {
    const val TRANSFER_FAILED = 0
    const val TRANSFER_COMPLETED = 1
    const val TRANSFER_CANCELED = 2
    const val TRANSFER_UPLOADING = 3
}
