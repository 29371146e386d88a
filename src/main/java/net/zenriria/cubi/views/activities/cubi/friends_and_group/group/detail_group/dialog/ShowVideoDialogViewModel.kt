/*
 * Handles two dialog actions on a video, deleting it by UUID and reporting a shared video, and
 * publishes each outcome as a Boolean on its own LiveData. Each action builds its use case on a
 * repository held by CubiApplication, sets the inputs and executes it. True is posted only when
 * the completed result has no error. A completed result with an error and the onError path both
 * post false. Observers read the outcomes through postDeleteVideo and postReportVideo, and Factory
 * supplies the application.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase

class ShowVideoDialogViewModel(application: CubiApplication) : AndroidViewModel(application) {
    val cubiApplication = application

    internal var deleteVideoLiveData = MutableLiveData<Boolean>()

    /**
     * Inside apply the receiver is the use case, so the single-argument with(videoUUID) is the
     * case's own method and sets the id before execute.
     */
    fun doDeleteVideo(videoUUID: String) {
        VideoControllerDeleteVideoCase(cubiApplication.videoControllerRepository).apply {
            with(videoUUID)
        }.execute {
            onComplete {
                if (it.error == null) {
                    deleteVideoLiveData.postValue(true)
                } else {
                    deleteVideoLiveData.postValue(false)
                }
            }

            onError {
                // The exception is logged only at debug level, and the observer gets nothing but
                // false.
                Log.d(TAG, it.localizedMessage ?: it.toString())
                deleteVideoLiveData.postValue(false)
            }
        }
    }

    /**
     * Unlike postReportVideo, this returns the mutable type, so callers can also post into the
     * delete result.
     */
    fun postDeleteVideo(): MutableLiveData<Boolean> {
        return deleteVideoLiveData
    }

    internal val reportVideo = MutableLiveData<Boolean>()

    /**
     * Both ids are set as properties on the use case before execute runs it.
     */
    fun doReportVideo(videoUUID: String, videoSharedUUID: String) {
        ReportVideoCase(cubiApplication.eventVideoRepository).apply {
            this.videoUUID = videoUUID
            this.videoSharedUUID = videoSharedUUID
        }.execute {
            onComplete {
                if (it.error == null) {
                    reportVideo.postValue(true)
                } else {
                    reportVideo.postValue(false)
                }
            }
            // This failure is not logged, and observers cannot tell it apart from a completed
            // result that carried an error.
            onError {
                reportVideo.postValue(false)
            }
        }
    }

    fun postReportVideo(): LiveData<Boolean> {
        return reportVideo
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        /**
         * modelClass is ignored, and each call builds a new ShowVideoDialogViewModel for the
         * stored application.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ShowVideoDialogViewModel(mApplication) as T
        }
    }

    companion object {
        val TAG: String = ShowVideoDialogViewModel::class.java.simpleName
    }
}
