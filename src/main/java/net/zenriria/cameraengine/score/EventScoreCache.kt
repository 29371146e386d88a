/*
 * Keeps an in-memory list of path pairs: lastVideoScore reads the newest entry, getVideoScorePath
 * looks up by first value, and clear empties the list while holding its lock.
 */
package net.zenriria.cameraengine.score

object EventScoreCache {


    private val listEventScore: MutableList<Pair<String, String?>> = mutableListOf()

    // Evaluated on each read
    val lastVideoScore: Pair<String, String?>?
        get() =
            if (listEventScore.size > 0) {
                listEventScore.get(listEventScore.size - 1)
            } else {
                null
            }

    fun clear() {
        synchronized(listEventScore) {
            listEventScore.clear()
        }
    }

    fun getVideoScorePath(videoPath: String): String? {
        listEventScore.forEach {
            if (it.first == videoPath) {
                // The first match wins, and a match whose second value is null also returns null.
                return it.second
            }
        }
        return null
    }
}
