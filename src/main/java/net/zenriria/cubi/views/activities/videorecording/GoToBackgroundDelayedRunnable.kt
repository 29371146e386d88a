/*
 * After the delay, this stops the live stream and timer only if the background flag is still set.
 */
package net.zenriria.cubi.views.activities.videorecording

class GoToBackgroundDelayedRunnable(private val consumer: AppBackgroundConsumer<*>) : Runnable {
    override fun run() {
        if (consumer.activity.isWillEndLiveStreaming) {
            consumer.activity.absCameraMode?.stopLive()
            consumer.activity.stopTimer()
        }
    }
}
