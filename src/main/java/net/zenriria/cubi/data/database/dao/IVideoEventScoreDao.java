/*
 * Declares the video_event_score queries: save replaces a conflicting row and returns a row id,
 * delete removes rows by videoPath, and find returns one row by id or path, or null.
 */
package net.zenriria.cubi.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import net.zenriria.cubi.data.database.model.VideoEventScore;

@Dao
public interface IVideoEventScoreDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long save(VideoEventScore videoEventScore);

    @Query("DELETE FROM video_event_score WHERE videoPath = :videoPath")
    void delete(String videoPath);

    @Query("SELECT * FROM video_event_score WHERE id = :id")
    VideoEventScore find(Long id);

    @Query("SELECT * FROM video_event_score WHERE videoPath = :videoPath")
    VideoEventScore find(String videoPath);
}
