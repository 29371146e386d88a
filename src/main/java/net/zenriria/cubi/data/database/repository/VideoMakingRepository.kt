/*
 * Runs VideoMaking DAO calls on the shared CubiRoomDB away from the main thread. Each write starts
 * a background AsyncTask and returns at once, so callers see its result only through the LiveData
 * from getAllVideoMaking, which Room queries on its own executor.
 */
package net.zenriria.cubi.data.database.repository

import android.content.Context
import android.os.AsyncTask

import androidx.lifecycle.LiveData

import net.zenriria.cubi.data.database.model.VideoMaking
import net.zenriria.cubi.data.database.video.CubiRoomDB

class VideoMakingRepository(context : Context) {

    private val DB_NAME = "video_making"
    private val cubiRoomDB = CubiRoomDB.getInstance(context)

    /**
     * execute() queues on AsyncTask's shared serial executor, so writes issued in sequence run one
     * at a time, in that order.
     */
    fun insertVideoMaking(newVideoMaking : VideoMaking) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                cubiRoomDB!!.getVideoMakingDao().insertVideo(newVideoMaking)
                return null
            }
        }.execute()
    }

    fun deleteVideoMaking(videoDelete: VideoMaking) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                cubiRoomDB!!.getVideoMakingDao().deleteVideo(videoDelete)
                return null
            }
        }.execute()
    }

    fun updateVideoMaking(newDataVideoMaking : VideoMaking) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                cubiRoomDB!!.getVideoMakingDao().updateVideo(newDataVideoMaking)
                return null
            }
        }.execute()
    }
    /**
     * No task is needed here because Room runs the query itself once the LiveData is observed.
     */
    fun getAllVideoMaking() : LiveData<List<VideoMaking>> {
        return cubiRoomDB!!.getVideoMakingDao().getAll()
    }
    fun deleteByEventUUID(eventUUID : String) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                cubiRoomDB!!.getVideoMakingDao().deleteByEventUUID(eventUUID)
                return null
            }
        }.execute()
    }

}
