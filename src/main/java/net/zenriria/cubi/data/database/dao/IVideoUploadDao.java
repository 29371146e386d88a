/*
 * Room DAO for record_info, whose implementation Room generates. The list queries return one
 * user's rows, newest timeStartRecording first. findAllRecordInfor returns a plain list at once,
 * while getAllRecordInfor runs the same SQL as a LiveData that refreshes on table changes.
 */
package net.zenriria.cubi.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import net.zenriria.cubi.data.database.model.RecordInfo;

@Dao
public interface IVideoUploadDao {
    /**
     * REPLACE overwrites any row with the same id; the returned Long is the row's id, including a
     * newly assigned one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public Long save(RecordInfo recordInfo);

    @Delete
    public void delete(RecordInfo recordInfo);

    @Update
    public void update(RecordInfo recordInfo);

    @Query("SELECT * FROM record_info WHERE userUUID = :userUUID ORDER BY timeStartRecording DESC")
    public List<RecordInfo> findAllRecordInfor(String userUUID);

    @Query("SELECT * FROM record_info WHERE userUUID = :userUUID ORDER BY timeStartRecording DESC")
    public LiveData<List<RecordInfo>> getAllRecordInfor(String userUUID);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM record_info WHERE id = :id")
    public RecordInfo find(Long id);

    @Delete
    public void deleteRow(RecordInfo recordInfo);

    @Query("DELETE FROM record_info WHERE id = :id")
    public void delete(Long id);

    /**
     * state holds RECORD_UPLOAD_STATE ordinals, so these raw numbers follow the enum's constant
     * order.
     */
    @Query("SELECT * FROM record_info WHERE (state <> 17) AND userUUID =:userUUID ORDER BY timeStartRecording DESC")
    public List<RecordInfo> findVideoUploading(String userUUID);

    @Query("SELECT * FROM record_info WHERE ((state = 5) OR (state = 6)) AND userUUID =:userUUID ORDER BY timeStartRecording DESC")
    public List<RecordInfo> findVideoBeforerReady(String userUUID);
}
