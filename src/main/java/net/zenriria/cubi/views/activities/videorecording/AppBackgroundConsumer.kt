/*
 * Copies the background flag from each app-background event onto the activity and, when the app is
 * going to background, schedules a delayed check that may stop live streaming.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.os.Handler

import io.reactivex.functions.Consumer

import net.zenriria.cubi.utils.rxbus.RxEvent

import timber.log.Timber

class AppBackgroundConsumer<T>(val activity: VideoRecordingActivity) : Consumer<RxEvent.EventAppGoToBackground> {
    override fun accept(event: RxEvent.EventAppGoToBackground) {
        val (goingToBackground) = event
        activity.isWillEndLiveStreaming = goingToBackground
        Timber.e("App going out: ${activity.isWillEndLiveStreaming}")

        // The runnable re-reads the flag after 14 s, so a later event that clears it means the
        // stream is not stopped.
        if (activity.isWillEndLiveStreaming) {
            Handler().postDelayed(
                GoToBackgroundDelayedRunnable(this),
                14000
            )
        }
    }
}
