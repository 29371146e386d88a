/*
 * Shows duration and distance from messages posted to this Handler, where msg.what picks the
 * action and msg.obj carries the value. An orientation of 1 writes to the first pair of text
 * views; any other value writes to the landscape pair. The no-argument Handler() binds to the
 * Looper of the thread that constructs it.
 */
package net.zenriria.cubi.utils.common

import android.os.Handler
import android.os.Message
import android.widget.TextView

import timber.log.Timber

class TimerHandler(
    private var orientation: Int,
    private var tvDuration: TextView,
    private var tvDistance: TextView,
    private var tvDurationLandscape90: TextView,
    private var tvDistanceLandscape90: TextView
) : Handler() {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            INCREASE_TIMER -> {
                // obj must be an Int count of seconds here, and a Float in the distance cases, or
                // the cast throws.
                val duration = getDurationString(msg.obj as Int)
                if(orientation == 1)
                    tvDuration.text = duration
                else
                    tvDurationLandscape90.text = duration
            }
            INCREASE_DISTANCE_KM -> {
                Timber.d("Show distance: %s", msg.obj)

                val distance = msg.obj as Float
                // toInt truncates, so 2.9 becomes "2 km".
                val resultKm = "${distance.toInt()} km"

                if(orientation == 1)
                    tvDistance.text = resultKm
                else
                    tvDistanceLandscape90.text = resultKm
            }
            INCREASE_DISTANCE_MILE -> {
                Timber.d("Show distance: %s", msg.obj)

                val distance = msg.obj as Float
                val resultMile =
                    "${FuncUtils.kmToMile(distance).toInt()} mi"

                if(orientation == 1)
                    tvDistance.text = resultMile
                else
                    tvDistanceLandscape90.text = resultMile
            }
            CONNECTION_LOST -> {

            }
        }
    }

    companion object {
        const val INCREASE_TIMER = 1
        const val INCREASE_DISTANCE_KM = 2
        const val INCREASE_DISTANCE_MILE = 3
        const val CONNECTION_LOST = 4

        private fun getDurationString(secondToCompute: Int): String {
            // Values below 0 or above 2000000 show as zero.
            val milisecondToCompute = if (secondToCompute < 0 || secondToCompute > 2000000)
                0
            else
                secondToCompute

            // 3725 gives 1 hour and a remainder of 125, which is 2 minutes and 5 seconds:
            // "01:02:05".
            val hrs = milisecondToCompute / 3600
            val remainHrs = milisecondToCompute % 3600  // el tiempo que sobra de horas
            val min = remainHrs / 60
            val seg = remainHrs % 60
            return "${twoDigitString(hrs)}:${twoDigitString(min)}:${twoDigitString(seg)}"
        }

        private fun twoDigitString(number: Int): String {
            return when {
                number == 0 -> "00"
                // Pads single digits with a zero; hours of 100 or more print in full.
                number / 10 == 0 -> "0$number"
                else -> "$number"
            }
        }
    }
}
