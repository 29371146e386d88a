/*
 * Stores and reads Gps rows in the gps table through a RoomDatabase, implementing IGpsDao. The
 * constructor builds four reusable statement holders on the shared database: an insert, a delete
 * by id and an update each bound from a Gps, plus a parameterless delete of every row. save,
 * delete, update and deleteAll each run their statement inside their own transaction and mark it
 * successful only after the statement returns, so an exception rolls the write back. findAll and
 * find run a SELECT without a transaction and copy each cursor row, column by column, into a new
 * Gps.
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

import net.zenriria.cubi.data.database.model.Gps;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IGpsDao_Impl implements IGpsDao {
  // Database shared by every adapter and query below; each write method begins and ends its own
  // transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGps;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGps;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGps;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IGpsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGps = new EntityInsertionAdapter<Gps>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new Gps with id 0 is inserted without
        // claiming key 0. Any other id, say 7, is written as given, and OR REPLACE lets it replace
        // a row that conflicts on a unique key, such as an existing row 7.
        return "INSERT OR REPLACE INTO `gps`(`id`,`latitude`,`longitude`,`altitude`,`course`,`speed`,`hdop`,`fixAge`,`time`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gps value) {
        // Placeholders are 1-based and follow the column list order, id first and type tenth. Each
        // nullable field binds NULL when its getter returns null, so a missing reading is stored
        // as NULL rather than as 0.
        stmt.bindLong(1, value.getId());
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLongitude());
        }
        if (value.getAltitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getAltitude());
        }
        if (value.getCourse() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getCourse());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getSpeed());
        }
        if (value.getHdop() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getHdop());
        }
        if (value.getFixAge() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFixAge());
        }
        if (value.getTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTime());
        }
        stmt.bindLong(10, value.getType());
      }
    };
    this.__deletionAdapterOfGps = new EntityDeletionOrUpdateAdapter<Gps>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the Gps passed to delete play no part.
        return "DELETE FROM `gps` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gps value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGps = new EntityDeletionOrUpdateAdapter<Gps>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and throw, which leaves the
        // transaction in update unmarked so it rolls back.
        return "UPDATE OR ABORT `gps` SET `id` = ?,`latitude` = ?,`longitude` = ?,`altitude` = ?,`course` = ?,`speed` = ?,`hdop` = ?,`fixAge` = ?,`time` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gps value) {
        // Binds the same ten values at positions 1 to 10 as the insert does.
        stmt.bindLong(1, value.getId());
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLongitude());
        }
        if (value.getAltitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getAltitude());
        }
        if (value.getCourse() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getCourse());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getSpeed());
        }
        if (value.getHdop() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getHdop());
        }
        if (value.getFixAge() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFixAge());
        }
        if (value.getTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTime());
        }
        stmt.bindLong(10, value.getType());
        // Position 11 feeds the WHERE clause with the same id as position 1, so the row is found
        // by its id and its id is written back unchanged.
        stmt.bindLong(11, value.getId());
      }
    };
    // One SharedSQLiteStatement lets repeated deleteAll calls reuse a single compiled statement
    // rather than compiling the query each time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gps";
        return _query;
      }
    };
  }

  @Override
  public Long save(Gps gps) {
    // The id from insertAndReturnId is the row id of the written row, for example the freshly
    // assigned key when the Gps had id 0. If the insert throws, setTransactionSuccessful is
    // skipped and the finally ends the transaction so nothing is kept.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfGps.insertAndReturnId(gps);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Gps gps) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is dropped here; a Gps whose id has no
      // row changes nothing and raises no error.
      __deletionAdapterOfGps.handle(gps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Gps gps) {
    __db.beginTransaction();
    try {
      // As with delete, a Gps whose id matches no row updates zero rows without any error.
      __updateAdapterOfGps.handle(gps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back to the shared holder even when the delete throws.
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
  public List<Gps> findAll() {
    // No transaction is opened, so the query reads the table as it stands. An empty table yields
    // an empty list, never null.
    final String _sql = "SELECT * FROM gps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if the result set lacks any of the ten columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfCourse = _cursor.getColumnIndexOrThrow("course");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfHdop = _cursor.getColumnIndexOrThrow("hdop");
      final int _cursorIndexOfFixAge = _cursor.getColumnIndexOrThrow("fixAge");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      // Presized to the row count so the list does not have to grow while it is filled.
      final List<Gps> _result = new ArrayList<Gps>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gps _item;
        _item = new Gps();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Double _tmpLatitude;
        // isNull is checked first so a NULL column becomes a null field instead of a number read
        // from the cursor; the same pattern repeats for each nullable column.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final Double _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        _item.setAltitude(_tmpAltitude);
        final Double _tmpCourse;
        if (_cursor.isNull(_cursorIndexOfCourse)) {
          _tmpCourse = null;
        } else {
          _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
        }
        _item.setCourse(_tmpCourse);
        final Double _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        _item.setSpeed(_tmpSpeed);
        final Double _tmpHdop;
        if (_cursor.isNull(_cursorIndexOfHdop)) {
          _tmpHdop = null;
        } else {
          _tmpHdop = _cursor.getDouble(_cursorIndexOfHdop);
        }
        _item.setHdop(_tmpHdop);
        final Long _tmpFixAge;
        if (_cursor.isNull(_cursorIndexOfFixAge)) {
          _tmpFixAge = null;
        } else {
          _tmpFixAge = _cursor.getLong(_cursorIndexOfFixAge);
        }
        _item.setFixAge(_tmpFixAge);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally happens even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Gps find(Long id) {
    // The single bind argument is why acquire is given a count of 1.
    final String _sql = "SELECT * FROM gps WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so find(null) matches no row and
    // returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfCourse = _cursor.getColumnIndexOrThrow("course");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfHdop = _cursor.getColumnIndexOrThrow("hdop");
      final int _cursorIndexOfFixAge = _cursor.getColumnIndexOrThrow("fixAge");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final Gps _result;
      // Only the first row is mapped; moveToFirst is false when no row has this id, which gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = new Gps();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final Double _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        _result.setAltitude(_tmpAltitude);
        final Double _tmpCourse;
        if (_cursor.isNull(_cursorIndexOfCourse)) {
          _tmpCourse = null;
        } else {
          _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
        }
        _result.setCourse(_tmpCourse);
        final Double _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        _result.setSpeed(_tmpSpeed);
        final Double _tmpHdop;
        if (_cursor.isNull(_cursorIndexOfHdop)) {
          _tmpHdop = null;
        } else {
          _tmpHdop = _cursor.getDouble(_cursorIndexOfHdop);
        }
        _result.setHdop(_tmpHdop);
        final Long _tmpFixAge;
        if (_cursor.isNull(_cursorIndexOfFixAge)) {
          _tmpFixAge = null;
        } else {
          _tmpFixAge = _cursor.getLong(_cursorIndexOfFixAge);
        }
        _result.setFixAge(_tmpFixAge);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
