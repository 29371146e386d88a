/*
 * Declares the Room operations on the event_store table: a bulk save that replaces a conflicting
 * row, delete by entity or by eventUUID, clearing the table, and reading every row.
 */
package net.zenriria.cubi.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.zenriria.cubi.data.database.model.EventStore;

@Dao
public interface IEventStoreDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(List<EventStore> events);

    @Delete
    void delete(EventStore event);

    @Query("DELETE FROM event_store")
    void deleteAll();

    @Query("DELETE FROM event_store WHERE eventUUID = :eventId")
    void delete(String eventId);

    @Query("SELECT * FROM event_store ")
    List<EventStore> getAll();
}
