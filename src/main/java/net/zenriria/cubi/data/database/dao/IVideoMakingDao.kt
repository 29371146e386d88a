/*
 * Room access to the video_making table: insert, delete, update, list every row by id, and delete
 * by event UUID.
 */
package net.zenriria.cubi.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import net.zenriria.cubi.data.database.model.VideoMaking

@Dao
interface IVideoMakingDao {

    /**
     * REPLACE also applies to the unique eventUUID index, so inserting an existing eventUUID drops
     * the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideo(newVideo: VideoMaking)

    @Delete(entity = VideoMaking::class)
    fun deleteVideo(deleteVideo: VideoMaking)

    @Update
    fun updateVideo(newData: VideoMaking)

    /**
     * Room re-runs this LiveData query whenever the table changes.
     */
    @Query("SELECT * FROM video_making ORDER BY id ASC")
    fun getAll(): LiveData<List<VideoMaking>>

    @Query("DELETE FROM video_making WHERE eventUUID = :eventUUID")
    fun deleteByEventUUID(eventUUID: String)
}
