/*
 * Sends live-stream viewer-count requests through use cases built on the application's video
 * controller repository, then reports the results. increaseView and getViewer post the returned
 * count on the default EventBus, each under its own event key, only when the response has no
 * error. decreaseView only logs the result. Callers reach the class through a lazily created
 * shared instance that keeps no state of its own.
 */
package net.zenriria.cubi.core.livestream.task

import android.util.Log
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.video.controller.DecreaseLiveStreamViewCase
import net.zenriria.cubi.data.domain.video.controller.GetLiveStreamViewerCase
import net.zenriria.cubi.data.domain.video.controller.IncreaseLiveStreamViewCase
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent
import org.greenrobot.eventbus.EventBus

class IncreaseLiveStreamViewTask {

    companion object {
        private var implement : IncreaseLiveStreamViewTask? = null

        /**
         * Creates the instance on the first call and returns that same instance on later calls.
         */
        fun getInstance(): IncreaseLiveStreamViewTask{
            if(implement == null){
                implement = IncreaseLiveStreamViewTask()
            }
            return implement!!
        }

      }

    fun increaseView(liveStreamVideoUUID : String){
        IncreaseLiveStreamViewCase(CubiApplication.instance.videoControllerRepository, liveStreamVideoUUID)
                .execute {
                    onComplete {
                        // An event is posted only for an error-free response, and the count is
                        // force-unwrapped, so a response without data or video throws instead of
                        // posting.
                        if(it.error == null){
                            EventBus.getDefault().post(MessageEvent("livestream.view.increased", it.data?.video?.countOfWatching!!))
                            Log.d("****CountView",  "increase" + "("+liveStreamVideoUUID+"):" + it.data!!.video?.countOfWatching.toString())
                        }
                    }
                    onError {
                        Log.d("****CountView", "error")
                    }
                }
    }
    fun decreaseView(liveStreamVideoUUID : String){
        DecreaseLiveStreamViewCase(CubiApplication.instance.videoControllerRepository, liveStreamVideoUUID)
                .execute {
                    // Nothing is posted for a decrease, so a null count here is only logged as
                    // text.
                    onComplete {

                        Log.d("****CountView", "decrease" + "("+liveStreamVideoUUID+"):" + it.data?.video?.countOfWatching.toString())
                    }
                    onError {
                        Log.d("****CountView", "error")
                    }
                }
    }

    fun getViewer(liveStreamVideoUUID : String){
        GetLiveStreamViewerCase(CubiApplication.instance.videoControllerRepository, liveStreamVideoUUID)
                .execute {
                    onComplete {
                        if(it.error == null){
                            // This key differs from the one increaseView uses, so subscribers can
                            // tell a plain count fetch from the count returned after an increase.
                            EventBus.getDefault().post(MessageEvent("livestream.get.viewer", it.data?.video?.countOfWatching!!))
                            Log.d("****CountView",  "increase" + "("+liveStreamVideoUUID+"):" + it.data!!.video?.countOfWatching.toString())
                        }
                    }
                    onError {
                        Log.d("****CountView", "error")
                    }
                }
    }

}
