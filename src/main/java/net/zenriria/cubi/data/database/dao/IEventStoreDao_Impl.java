/*
 * Carries out the IEventStoreDao operations on the event_store table with hand-bound SQLite
 * statements on one RoomDatabase. The constructor builds one adapter or shared statement per
 * write. Each write opens a transaction, binds and executes, marks success, then ends the
 * transaction in finally, so a thrown error rolls the change back. getAll maps each cursor row
 * into a new EventStore and keeps SQL NULL as null fields.
 */
package net.zenriria.cubi.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.data.database.model.EventStore;

@SuppressWarnings("unchecked")
public final class IEventStoreDao_Impl implements IEventStoreDao {
  /**
   * Every adapter, statement and query below goes through this database.
   */
  private final RoomDatabase __db;

  /**
   * Produces INSERT OR REPLACE statements, so saving an EventStore whose eventUUID already exists
   * overwrites that row rather than failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventStore;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventStore;

  /**
   * The shared statements are compiled once and reused; each acquire must be matched by a release
   * after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public IEventStoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventStore = new EntityInsertionAdapter<EventStore>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders are bound by position in bind below, so the column order here and
        // the index numbers there must change together.
        return "INSERT OR REPLACE INTO `event_store`(`eventUUID`,`title`,`startedAt`,`expiredAt`,`createdAt`,`groupUUID`,`groupName`,`userUUID`,`username`,`profileImageUrl`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventStore value) {
        // Each nullable field is checked first, because a missing value has to go in through
        // bindNull; e.g. a null title binds NULL at position 2.
        if (value.getEventUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventUUID());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // The timestamps are boxed Long values, so they can be null as well, and are bound as
        // integers.
        if (value.getStartedAt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getStartedAt());
        }
        if (value.getExpiredAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getExpiredAt());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreatedAt());
        }
        if (value.getGroupUUID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupUUID());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroupName());
        }
        if (value.getUserUUID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserUUID());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUsername());
        }
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProfileImageUrl());
        }
      }
    };
    this.__deletionAdapterOfEventStore = new EntityDeletionOrUpdateAdapter<EventStore>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, and every other field of the passed EventStore is ignored, so an
        // object with just its eventUUID set is enough to delete the row.
        return "DELETE FROM `event_store` WHERE `eventUUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventStore value) {
        if (value.getEventUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventUUID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event_store";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event_store WHERE eventUUID = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(List<EventStore> events) {
    // The whole list goes in under one transaction: if any row throws, endTransaction runs without
    // setTransactionSuccessful and none of the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventStore.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EventStore event) {
    __db.beginTransaction();
    try {
      // Deletes the row matching the event's eventUUID; when no row matches, nothing changes and
      // no error is raised.
      __deletionAdapterOfEventStore.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction in
    // finally, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(String eventId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL, and because eventUUID = NULL is never true in SQL, no row is
      // deleted.
      if (eventId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, eventId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<EventStore> getAll() {
    final String _sql = "SELECT * FROM event_store ";
    // The argument count is 0 because the query has no placeholders; the pooled query object is
    // handed back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException, so the table must keep these names.
      final int _cursorIndexOfEventUUID = _cursor.getColumnIndexOrThrow("eventUUID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfStartedAt = _cursor.getColumnIndexOrThrow("startedAt");
      final int _cursorIndexOfExpiredAt = _cursor.getColumnIndexOrThrow("expiredAt");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfGroupUUID = _cursor.getColumnIndexOrThrow("groupUUID");
      final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
      final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfileImageUrl = _cursor.getColumnIndexOrThrow("profileImageUrl");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<EventStore> _result = new ArrayList<EventStore>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventStore _item;
        _item = new EventStore();
        final String _tmpEventUUID;
        _tmpEventUUID = _cursor.getString(_cursorIndexOfEventUUID);
        _item.setEventUUID(_tmpEventUUID);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final Long _tmpStartedAt;
        // isNull is checked first because getLong returns a primitive and cannot express NULL, so
        // a missing startedAt stays null.
        if (_cursor.isNull(_cursorIndexOfStartedAt)) {
          _tmpStartedAt = null;
        } else {
          _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
        }
        _item.setStartedAt(_tmpStartedAt);
        final Long _tmpExpiredAt;
        if (_cursor.isNull(_cursorIndexOfExpiredAt)) {
          _tmpExpiredAt = null;
        } else {
          _tmpExpiredAt = _cursor.getLong(_cursorIndexOfExpiredAt);
        }
        _item.setExpiredAt(_tmpExpiredAt);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpGroupUUID;
        _tmpGroupUUID = _cursor.getString(_cursorIndexOfGroupUUID);
        _item.setGroupUUID(_tmpGroupUUID);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpUserUUID;
        _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
        _item.setUserUUID(_tmpUserUUID);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfileImageUrl(_tmpProfileImageUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
