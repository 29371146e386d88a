/*
 * Upload operations that each take a region, bucket, object key and local file path.
 */
package net.zenriria.cubi.data.amazon.repository

interface IAmazonRepository {
    fun uploadMiniThumbnail(region: String, bucket: String, key: String, file: String)
    fun uploadThumbnail(region: String, bucket: String, key: String, file: String)
    fun uploadVideo(region: String, bucket: String, key: String, file: String)
}
