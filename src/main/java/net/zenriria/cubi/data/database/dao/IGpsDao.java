/*
 * Declares the Room operations on the gps table: save, which replaces a conflicting row and
 * returns its row id, update and delete by entity, clearing the table, and lookups by id or of
 * every row.
 */
package net.zenriria.cubi.data.database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import net.zenriria.cubi.data.database.model.Gps;

public interface IGpsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long save(Gps gps);

    @Update
    void update(Gps gps);

    @Query("DELETE FROM gps")
    void deleteAll();

    /**
     * Returns the row with this id, or null when there is none.
     */
    @Query("SELECT * FROM gps WHERE id = :userId")
    Gps find(Long userId);

    @Query("SELECT * FROM gps")
    List<Gps> findAll();

    @Delete
    void delete(Gps gps);
}
