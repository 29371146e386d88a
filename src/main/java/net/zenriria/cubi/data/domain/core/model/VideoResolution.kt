/*
 * Maps stored integer codes to the two recording resolutions and their pixel dimensions as Android
 * Size objects.
 */
package net.zenriria.cubi.data.domain.core.model

import android.util.Size

enum class VideoResolution(val value: Int) {
    HD_1280_720(0),
    HD_1920_1080(1);

    companion object {
        /**
         * Only 0 gives 1280x720; any other code, such as 2 or -1, selects 1920x1080.
         */
        fun getTypeFromValue(value: Int): VideoResolution {
            return when (value) {
                0 -> HD_1280_720
                else -> HD_1920_1080
            }
        }

        fun getSize(resolution: VideoResolution): Size {
            return when (resolution) {
                HD_1280_720 -> Size(1280, 720)
                else -> Size(1920, 1080)
            }
        }
    }
}
