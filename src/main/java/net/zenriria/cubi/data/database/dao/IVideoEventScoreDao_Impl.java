/*
 * Implements IVideoEventScoreDao on a RoomDatabase. One insertion adapter writes a whole
 * VideoEventScore, one shared statement deletes by videoPath, and two SELECT queries rebuild a
 * single VideoEventScore by id or by path. Writes run inside their own transaction and are marked
 * successful only after the statement returns. Reads open no transaction and close their cursor
 * and release their query in finally.
 */
package net.zenriria.cubi.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.zenriria.cubi.data.database.model.VideoEventScore;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IVideoEventScoreDao_Impl implements IVideoEventScoreDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVideoEventScore;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public IVideoEventScoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoEventScore = new EntityInsertionAdapter<VideoEventScore>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes a zero id as NULL so a new score is not stored under key 0. With OR
        // REPLACE, a nonzero id that already exists, say 3, replaces that row.
        return "INSERT OR REPLACE INTO `video_event_score`(`id`,`videoPath`,`scorePath`,`timeCreate`,`other1`,`other2`,`other3`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoEventScore value) {
        // id and timeCreate are bound with bindLong without a null check, while the two paths and
        // the three other columns bind NULL whenever their getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getVideoPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoPath());
        }
        if (value.getScorePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScorePath());
        }
        stmt.bindLong(4, value.getTimeCreate());
        if (value.getOther1() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOther1());
        }
        if (value.getOther2() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOther2());
        }
        if (value.getOther3() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOther3());
        }
      }
    };
    // A shared statement lets repeated delete calls reuse one compiled query; only its single
    // argument changes per call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_event_score WHERE videoPath = ?";
        return _query;
      }
    };
  }

  @Override
  public Long save(VideoEventScore videoEventScore) {
    __db.beginTransaction();
    try {
      // Returns the row id of the written row. If insertion throws, the finally ends the
      // transaction unmarked and the write rolls back.
      long _result = __insertionAdapterOfVideoEventScore.insertAndReturnId(videoEventScore);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String videoPath) {
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement is handed back even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The WHERE clause can match several rows, and all of them are deleted. A null path binds
      // NULL, which matches none because = NULL is never true.
      if (videoPath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, videoPath);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public VideoEventScore find(Long id) {
    final String _sql = "SELECT * FROM video_event_score WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column is looked up by name, and getColumnIndexOrThrow throws if any of the seven is
      // absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
      final int _cursorIndexOfScorePath = _cursor.getColumnIndexOrThrow("scorePath");
      final int _cursorIndexOfTimeCreate = _cursor.getColumnIndexOrThrow("timeCreate");
      final int _cursorIndexOfOther1 = _cursor.getColumnIndexOrThrow("other1");
      final int _cursorIndexOfOther2 = _cursor.getColumnIndexOrThrow("other2");
      final int _cursorIndexOfOther3 = _cursor.getColumnIndexOrThrow("other3");
      final VideoEventScore _result;
      // Only the first row is mapped; when no row has this id, moveToFirst is false and the result
      // is null.
      if(_cursor.moveToFirst()) {
        _result = new VideoEventScore();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpVideoPath;
        // String columns are read straight through getString with no isNull check, unlike the
        // nullable numeric fields in the Gps reader.
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        _result.setVideoPath(_tmpVideoPath);
        final String _tmpScorePath;
        _tmpScorePath = _cursor.getString(_cursorIndexOfScorePath);
        _result.setScorePath(_tmpScorePath);
        final long _tmpTimeCreate;
        _tmpTimeCreate = _cursor.getLong(_cursorIndexOfTimeCreate);
        _result.setTimeCreate(_tmpTimeCreate);
        final String _tmpOther1;
        _tmpOther1 = _cursor.getString(_cursorIndexOfOther1);
        _result.setOther1(_tmpOther1);
        final String _tmpOther2;
        _tmpOther2 = _cursor.getString(_cursorIndexOfOther2);
        _result.setOther2(_tmpOther2);
        final String _tmpOther3;
        _tmpOther3 = _cursor.getString(_cursorIndexOfOther3);
        _result.setOther3(_tmpOther3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoEventScore find(String videoPath) {
    // There is no ORDER BY, so when several rows share a videoPath the row returned is whichever
    // the database yields first.
    final String _sql = "SELECT * FROM video_event_score WHERE videoPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL, which no row matches, so find with a null path returns null.
    if (videoPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoPath);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
      final int _cursorIndexOfScorePath = _cursor.getColumnIndexOrThrow("scorePath");
      final int _cursorIndexOfTimeCreate = _cursor.getColumnIndexOrThrow("timeCreate");
      final int _cursorIndexOfOther1 = _cursor.getColumnIndexOrThrow("other1");
      final int _cursorIndexOfOther2 = _cursor.getColumnIndexOrThrow("other2");
      final int _cursorIndexOfOther3 = _cursor.getColumnIndexOrThrow("other3");
      final VideoEventScore _result;
      if(_cursor.moveToFirst()) {
        _result = new VideoEventScore();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        _result.setVideoPath(_tmpVideoPath);
        final String _tmpScorePath;
        _tmpScorePath = _cursor.getString(_cursorIndexOfScorePath);
        _result.setScorePath(_tmpScorePath);
        final long _tmpTimeCreate;
        _tmpTimeCreate = _cursor.getLong(_cursorIndexOfTimeCreate);
        _result.setTimeCreate(_tmpTimeCreate);
        final String _tmpOther1;
        _tmpOther1 = _cursor.getString(_cursorIndexOfOther1);
        _result.setOther1(_tmpOther1);
        final String _tmpOther2;
        _tmpOther2 = _cursor.getString(_cursorIndexOfOther2);
        _result.setOther2(_tmpOther2);
        final String _tmpOther3;
        _tmpOther3 = _cursor.getString(_cursorIndexOfOther3);
        _result.setOther3(_tmpOther3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
