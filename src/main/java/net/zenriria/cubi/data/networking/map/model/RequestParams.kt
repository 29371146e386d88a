/*
 * Builds query-parameter maps for map video requests from a bounding box and a zoom level. Both
 * getVideosParams overloads add geoHash only when it is non-null and non-empty, so a missing
 * geohash omits the key instead of sending an empty value. The second overload also always adds
 * userUUID.
 */
package net.zenriria.cubi.data.networking.map.model

object RequestParams {
    private const val bottomKey = "bottom"
    private const val topKey = "top"
    private const val leftKey = "left"
    private const val rightKey = "right"
    private const val zoomLevelKey = "zoomLevel"
    private const val geoHashKey = "geoHash"
    private const val shareTypeKey = "shareType"
    private const val modeKey = "mode"
    private const val userUUIDKey = "userUUID"
    private const val groupUUIDKey = "groupUUID"
    private const val pageKey = "page"

    private const val size = "size"
    private const val page = "page"

    fun getVideosParams(
        bottom: Double, top: Double,
        left: Double, right: Double,
        zoomLevel: Int, geoHash: String?
    ): Map<String, Any?> {
        // isNullOrEmpty covers both null and "": either gives a five-entry map (bottom, top, left,
        // right, zoomLevel), while a non-empty geoHash gives six entries.
        return if (geoHash.isNullOrEmpty()) {
            mapOf(
                bottomKey to bottom, topKey to top,
                leftKey to left, rightKey to right,
                zoomLevelKey to zoomLevel
            )
        } else {
            mapOf(
                bottomKey to bottom, topKey to top,
                leftKey to left, rightKey to right,
                zoomLevelKey to zoomLevel,
                geoHashKey to geoHash
            )
        }
    }

    /**
     * Works like the first overload but always adds userUUID. The map has six entries without a
     * geohash and seven with one.
     */
    fun getVideosParams(
        bottom: Double, top: Double,
        left: Double, right: Double,
        zoomLevel: Int, geoHash: String?, userUUID: String
    ): Map<String, Any?> {
        // The same null-or-empty rule decides whether geoHash is included; userUUID is present in
        // both branches.
        return if (geoHash.isNullOrEmpty()) {
            mapOf(
                bottomKey to bottom, topKey to top,
                leftKey to left, rightKey to right,
                zoomLevelKey to zoomLevel,
                userUUIDKey to userUUID
            )
        } else {
            mapOf(
                bottomKey to bottom, topKey to top,
                leftKey to left, rightKey to right,
                zoomLevelKey to zoomLevel,
                geoHashKey to geoHash,
                userUUIDKey to userUUID
            )
        }
    }

}
