package net.zenriria.cubi.views.activities.videorecording

import com.amazonaws.services.s3.AmazonS3Client

/**
 * States of setting up a live broadcast, posted by VideoRecordingViewModel: Loading, then Created
 * or CreatedError; UpdateViews carries the viewer count while live.
 */
sealed class LiveState {
    object Loading : LiveState()

    class Created(val s3Client: AmazonS3Client, bucket: String, key: String, viewId: String) : LiveState() {
        val bucketName: String = bucket
        val path: String = key
        val liveVideoUUID: String = viewId
    }

    class CreatedError(msg: String? = null) : LiveState() {
        val message: String = msg ?: "Something went wrong. Please try again."
    }

    class UpdateViews(val count: Int) : LiveState()
}
