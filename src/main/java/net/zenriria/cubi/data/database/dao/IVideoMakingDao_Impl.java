/*
 * Writes and reads rows of the video_making table through one RoomDatabase. The constructor builds
 * one reusable statement object per write: insert, delete by id, update by id, and delete by event
 * UUID. Each public write method runs its statement inside a transaction that commits only if no
 * exception escapes. getAll returns a LiveData that re-runs its query on the database's query
 * executor whenever Room reports the table as changed.
 */
package net.zenriria.cubi.data.database.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.zenriria.cubi.data.database.model.VideoMaking;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IVideoMakingDao_Impl implements IVideoMakingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVideoMaking;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideoMaking;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideoMaking;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByEventUUID;

  public IVideoMakingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoMaking = new EntityInsertionAdapter<VideoMaking>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new VideoMaking with the default id gets a fresh
        // rowid. Any other id is inserted as given, and a clash replaces that row.
        return "INSERT OR REPLACE INTO `video_making`(`id`,`event_uuid`,`event_movie_uuid`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoMaking value) {
        stmt.bindLong(1, value.getId());
        if (value.getEventUUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventUUID());
        }
        if (value.getEventMovieUUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventMovieUUID());
        }
      }
    };
    // Matches on id alone, so the other fields of the passed VideoMaking play no part in which row
    // is removed.
    this.__deletionAdapterOfVideoMaking = new EntityDeletionOrUpdateAdapter<VideoMaking>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video_making` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoMaking value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Binds the id twice, once as the new value and once as the WHERE key, both from getId. An
    // update therefore keeps the row's id and changes only the two UUID columns, and OR ABORT
    // undoes this statement on a constraint failure.
    this.__updateAdapterOfVideoMaking = new EntityDeletionOrUpdateAdapter<VideoMaking>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `video_making` SET `id` = ?,`event_uuid` = ?,`event_movie_uuid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoMaking value) {
        stmt.bindLong(1, value.getId());
        if (value.getEventUUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventUUID());
        }
        if (value.getEventMovieUUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventMovieUUID());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    // Compiled once and shared: acquire hands out the statement and release returns it, so every
    // acquire needs a matching release.
    this.__preparedStmtOfDeleteByEventUUID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_making WHERE event_uuid=?";
        return _query;
      }
    };
  }

  @Override
  public void insertVideo(VideoMaking videoMaking) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back; otherwise endTransaction commits it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoMaking.insert(videoMaking);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideo(VideoMaking videoMaking) {
    __db.beginTransaction();
    try {
      // handle returns how many rows were deleted, and that count is ignored, so deleting an
      // object whose id matches no row completes without error.
      __deletionAdapterOfVideoMaking.handle(videoMaking);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVideo(VideoMaking videoMaking) {
    __db.beginTransaction();
    try {
      __updateAdapterOfVideoMaking.handle(videoMaking);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByEventUUID(String eventUUID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEventUUID.acquire();
    __db.beginTransaction();
    try {
      // A null eventUUID is bound as NULL, and event_uuid = NULL is never true in SQL, so such a
      // call deletes no rows at all, not the rows whose event_uuid is NULL.
      if (eventUUID == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, eventUUID);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByEventUUID.release(_stmt);
    }
  }

  @Override
  public LiveData<List<VideoMaking>> getAll() {
    final String _sql = "SELECT * FROM video_making ORDER BY id ASC";
    // The query takes 0 arguments; the pooled statement is kept for the life of the LiveData and
    // returned only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<VideoMaking>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<VideoMaking> compute() {
        // Created on the first compute and registered weakly, so it lives only as long as this
        // ComputableLiveData holds it. Any change to video_making calls invalidate, which
        // schedules compute again and posts a fresh list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("video_making") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEventUUID = _cursor.getColumnIndexOrThrow("event_uuid");
          final int _cursorIndexOfEventMovieUUID = _cursor.getColumnIndexOrThrow("event_movie_uuid");
          // Sized to the row count so the list never grows while filling; an empty table yields an
          // empty list, not null.
          final List<VideoMaking> _result = new ArrayList<VideoMaking>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoMaking _item;
            final String _tmpEventUUID;
            _tmpEventUUID = _cursor.getString(_cursorIndexOfEventUUID);
            final String _tmpEventMovieUUID;
            _tmpEventMovieUUID = _cursor.getString(_cursorIndexOfEventMovieUUID);
            // The constructor takes only the two UUIDs, so the id is set afterwards from the id
            // column.
            _item = new VideoMaking(_tmpEventUUID,_tmpEventMovieUUID);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup throws for a
          // missing column.
          _cursor.close();
        }
      }

      // Runs only when this object is garbage collected, and returns the pooled query statement
      // acquired in getAll.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
