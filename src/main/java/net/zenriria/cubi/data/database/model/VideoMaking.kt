/*
 * Room row linking an event UUID to a movie UUID, with eventUUID unique.
 */
package net.zenriria.cubi.data.database.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "video_making", indices = [Index(value = ["eventUUID"], unique = true)])
data class VideoMaking (
    var eventUUID:String = "",
    var eventMovieUUID:String  =""
){
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
