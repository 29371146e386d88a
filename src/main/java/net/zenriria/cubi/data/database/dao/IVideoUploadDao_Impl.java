/*
 * Stores and reads RecordInfo rows in the record_info table of a Room database, mapping every
 * object field to one of 41 columns and back. Writes go through three entity adapters built once
 * in the constructor (insert-or-replace, delete by id, update by id) and through one shared
 * delete-by-id statement. Each write runs inside its own transaction on the shared RoomDatabase.
 * Reads bind the user or id argument, look up every column index by name, then copy each cursor
 * row into a new RecordInfo. getAllRecordInfor returns LiveData that re-runs its query whenever
 * record_info changes; the other reads run once on the calling thread.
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

import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.model.StringTypeConverters;

/**
 * The adapter fields are declared without a type argument, so calls on them are unchecked; this
 * annotation hides those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public final class IVideoUploadDao_Impl implements IVideoUploadDao {
  /**
   * The database every adapter, shared statement and query in this class runs against; its
   * transactions wrap each write method.
   */
  private final RoomDatabase __db;

  /**
   * Builds and caches the INSERT OR REPLACE statement; used only by save, which returns the row id
   * it reports.
   */
  private final EntityInsertionAdapter insertionAdapterOfRecordInfo;

  /**
   * Deletes one row matching the object's id; both deleteRow and delete(RecordInfo) use it.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapterOfRecordInfo;

  /**
   * Rewrites every column of the row whose id equals the object's id; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapterOfRecordInfo;

  /**
   * One compiled DELETE-by-raw-id statement, reused across calls; each acquire must be paired with
   * a release, as delete(Long) does in its finally block.
   */
  private final SharedSQLiteStatement preparedStmtOfDelete;

  /**
   * Instance used by the read paths to turn the stored videoPaths string back into a list; the
   * write paths call the static fromArrayList instead, so the two directions must stay inverse for
   * paths to survive a round trip.
   */
  private final StringTypeConverters stringTypeConverters = new StringTypeConverters();

  /**
   * Creates the adapters and shared statement against the given database but runs no SQL yet; each
   * one compiles its query text the first time it is used.
   */
  public IVideoUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind order below must match the column list in createQuery position by position:
    // parameter n fills the n-th named column, so inserting or moving a column means renumbering
    // every later bind.
    this.insertionAdapterOfRecordInfo = new EntityInsertionAdapter<RecordInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record whose id is still 0 does not get 0
        // written as its id. Any other id is written as given, and OR REPLACE then swaps out an
        // existing row with the same key instead of failing.
        return "INSERT OR REPLACE INTO `record_info`(`id`,`videoPaths`,`videoName`,`storePath`,`metadataPath`,`thumbnailPath`,`miniThumbnailPath`,`mode`,`title`,`description`,`regionId`,`timeStartRecording`,`timeDuration`,`videoUUID`,`userUUID`,`status`,`thumbnailS3PresignedURL`,`thumbnailMiniS3PresignedURL`,`videoSegmentNo`,`bucketName`,`s3ObjectKey`,`s3PresignedURL`,`eventUUID`,`groupUUID`,`state`,`timeCreate`,`timeUpdate`,`isUploading`,`isVideoStabilization`,`distance`,`thumbnailRegionId`,`thumbnailBucketName`,`thumbnailS3ObjectKey`,`thumbnailMiniS3ObjectKey`,`videoRegionId`,`other1`,`other2`,`other3`,`other4`,`other5`,`videoLocation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordInfo value) {
        // The id is bound as a plain long with no null branch; the nullif in the SQL is what gives
        // 0 its special meaning, so the value is not changed here.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // videoPaths is the only list column; it is flattened to one string first, and a null
        // string from the converter is stored as SQL NULL rather than passed to bindString.
        _tmp = StringTypeConverters.fromArrayList(value.getVideoPaths());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Each nullable text field follows this pattern: bindString rejects a null value on
        // Android, so a null field has to be bound explicitly as SQL NULL.
        if (value.getVideoName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoName());
        }
        if (value.getStorePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStorePath());
        }
        if (value.getMetadataPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMetadataPath());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailPath());
        }
        if (value.getMiniThumbnailPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMiniThumbnailPath());
        }
        if (value.getMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDescription());
        }
        if (value.getRegionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRegionId());
        }
        // The two timing fields are bound straight through as longs with no null branch, unlike
        // the text fields around them.
        stmt.bindLong(12, value.getTimeStartRecording());
        stmt.bindLong(13, value.getTimeDuration());
        if (value.getVideoUUID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUUID());
        }
        if (value.getUserUUID() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserUUID());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStatus());
        }
        if (value.getThumbnailS3PresignedURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getThumbnailS3PresignedURL());
        }
        if (value.getThumbnailMiniS3PresignedURL() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThumbnailMiniS3PresignedURL());
        }
        // videoSegmentNo is the one nullable number: a null Integer is stored as NULL, otherwise
        // its value is widened to long for bindLong.
        if (value.getVideoSegmentNo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getVideoSegmentNo());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBucketName());
        }
        if (value.getS3ObjectKey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getS3ObjectKey());
        }
        if (value.getS3PresignedURL() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getS3PresignedURL());
        }
        if (value.getEventUUID() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getEventUUID());
        }
        if (value.getGroupUUID() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getGroupUUID());
        }
        // state and both timestamps are bound as longs with no null branch; the read queries
        // filter on state (5, 6 or not 17) and order on timeStartRecording.
        stmt.bindLong(25, value.getState());
        stmt.bindLong(26, value.getTimeCreate());
        stmt.bindLong(27, value.getTimeUpdate());
        final int _tmp_1;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers turn any
        // nonzero value back into true.
        _tmp_1 = value.isUploading() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isVideoStabilization() ? 1 : 0;
        stmt.bindLong(29, _tmp_2);
        // distance is the only REAL column, bound with bindDouble.
        stmt.bindDouble(30, value.getDistance());
        if (value.getThumbnailRegionId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getThumbnailRegionId());
        }
        if (value.getThumbnailBucketName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getThumbnailBucketName());
        }
        if (value.getThumbnailS3ObjectKey() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getThumbnailS3ObjectKey());
        }
        if (value.getThumbnailMiniS3ObjectKey() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getThumbnailMiniS3ObjectKey());
        }
        if (value.getVideoRegionId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getVideoRegionId());
        }
        if (value.getOther1() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getOther1());
        }
        if (value.getOther2() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getOther2());
        }
        if (value.getOther3() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getOther3());
        }
        if (value.getOther4() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOther4());
        }
        if (value.getOther5() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getOther5());
        }
        // videoLocation is parameter 41, the last of the 41 placeholders in the INSERT; a field
        // added to RecordInfo is not stored unless both the column list and this bind sequence are
        // extended.
        if (value.getVideoLocation() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getVideoLocation());
        }
      }
    };
    // Delete keyed only on id: the other 40 fields of the passed object play no part in which row
    // is removed.
    this.deletionAdapterOfRecordInfo = new EntityDeletionOrUpdateAdapter<RecordInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `record_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordInfo value) {
        // If no row has this id the DELETE matches nothing and no error is raised.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update keyed on id: every column of the matching row is overwritten with the object's
    // current values, including nulls.
    this.updateAdapterOfRecordInfo = new EntityDeletionOrUpdateAdapter<RecordInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw out of the statement. Because the caller's
        // transaction is then never marked successful, endTransaction rolls the change back.
        return "UPDATE OR ABORT `record_info` SET `id` = ?,`videoPaths` = ?,`videoName` = ?,`storePath` = ?,`metadataPath` = ?,`thumbnailPath` = ?,`miniThumbnailPath` = ?,`mode` = ?,`title` = ?,`description` = ?,`regionId` = ?,`timeStartRecording` = ?,`timeDuration` = ?,`videoUUID` = ?,`userUUID` = ?,`status` = ?,`thumbnailS3PresignedURL` = ?,`thumbnailMiniS3PresignedURL` = ?,`videoSegmentNo` = ?,`bucketName` = ?,`s3ObjectKey` = ?,`s3PresignedURL` = ?,`eventUUID` = ?,`groupUUID` = ?,`state` = ?,`timeCreate` = ?,`timeUpdate` = ?,`isUploading` = ?,`isVideoStabilization` = ?,`distance` = ?,`thumbnailRegionId` = ?,`thumbnailBucketName` = ?,`thumbnailS3ObjectKey` = ?,`thumbnailMiniS3ObjectKey` = ?,`videoRegionId` = ?,`other1` = ?,`other2` = ?,`other3` = ?,`other4` = ?,`other5` = ?,`videoLocation` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordInfo value) {
        // Parameters 1 to 41 are bound in the same order, with the same null handling, as the
        // insert adapter, because the SET list names the columns in that order.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = StringTypeConverters.fromArrayList(value.getVideoPaths());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getVideoName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoName());
        }
        if (value.getStorePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStorePath());
        }
        if (value.getMetadataPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMetadataPath());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailPath());
        }
        if (value.getMiniThumbnailPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMiniThumbnailPath());
        }
        if (value.getMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDescription());
        }
        if (value.getRegionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRegionId());
        }
        stmt.bindLong(12, value.getTimeStartRecording());
        stmt.bindLong(13, value.getTimeDuration());
        if (value.getVideoUUID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUUID());
        }
        if (value.getUserUUID() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserUUID());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStatus());
        }
        if (value.getThumbnailS3PresignedURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getThumbnailS3PresignedURL());
        }
        if (value.getThumbnailMiniS3PresignedURL() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThumbnailMiniS3PresignedURL());
        }
        if (value.getVideoSegmentNo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getVideoSegmentNo());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBucketName());
        }
        if (value.getS3ObjectKey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getS3ObjectKey());
        }
        if (value.getS3PresignedURL() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getS3PresignedURL());
        }
        if (value.getEventUUID() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getEventUUID());
        }
        if (value.getGroupUUID() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getGroupUUID());
        }
        stmt.bindLong(25, value.getState());
        stmt.bindLong(26, value.getTimeCreate());
        stmt.bindLong(27, value.getTimeUpdate());
        final int _tmp_1;
        _tmp_1 = value.isUploading() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isVideoStabilization() ? 1 : 0;
        stmt.bindLong(29, _tmp_2);
        stmt.bindDouble(30, value.getDistance());
        if (value.getThumbnailRegionId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getThumbnailRegionId());
        }
        if (value.getThumbnailBucketName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getThumbnailBucketName());
        }
        if (value.getThumbnailS3ObjectKey() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getThumbnailS3ObjectKey());
        }
        if (value.getThumbnailMiniS3ObjectKey() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getThumbnailMiniS3ObjectKey());
        }
        if (value.getVideoRegionId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getVideoRegionId());
        }
        if (value.getOther1() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getOther1());
        }
        if (value.getOther2() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getOther2());
        }
        if (value.getOther3() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getOther3());
        }
        if (value.getOther4() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOther4());
        }
        if (value.getOther5() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getOther5());
        }
        if (value.getVideoLocation() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getVideoLocation());
        }
        // Parameter 42 fills the WHERE clause. It is the same id that was written to parameter 1,
        // so the row keeps its key. An object whose id matches no row updates nothing and raises
        // no error.
        stmt.bindLong(42, value.getId());
      }
    };
    // Unlike the adapters this statement takes a raw id rather than an object, so a row can be
    // removed without loading it first.
    this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter's query, but bound from a Long that may be null.
        final String _query = "DELETE  FROM record_info WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces the record and returns the row id the insert reported, boxed as a Long;
   * the object passed in is not given that id here.
   */
  @Override
  public Long save(RecordInfo note) {
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the object through the insertion adapter and executes the INSERT
      // OR REPLACE; it returns the row id of the written row.
      long _result = insertionAdapterOfRecordInfo.insertAndReturnId(note);
      // Marking success before endTransaction is what makes the insert commit. If
      // insertAndReturnId throws, this line is skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs on both the success and exception paths, so an exception never leaves
      // the transaction open.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id equals noteRes's id, using the deletion adapter inside its own
   * transaction; its body is the same as delete(RecordInfo).
   */
  @Override
  public void deleteRow(RecordInfo noteRes) {
    __db.beginTransaction();
    try {
      // handle binds only the id and runs the DELETE; the count of deleted rows it returns is not
      // used.
      deletionAdapterOfRecordInfo.handle(noteRes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by the object's id through the same adapter and transaction pattern as deleteRow.
   */
  @Override
  public void delete(RecordInfo noteRes) {
    __db.beginTransaction();
    try {
      deletionAdapterOfRecordInfo.handle(noteRes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has noteRes's id with all of noteRes's fields, in one
   * transaction.
   */
  @Override
  public void update(RecordInfo noteRes) {
    __db.beginTransaction();
    try {
      // If the UPDATE aborts on a constraint, the exception leaves this method before
      // setTransactionSuccessful, so nothing is committed.
      updateAdapterOfRecordInfo.handle(noteRes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by a raw id with the shared statement. A null id binds NULL, and since id = NULL is
   * never true in SQL, nothing is deleted.
   */
  @Override
  public void delete(Long noteId) {
    // The statement is taken before the transaction begins and given back only after it ends, so
    // it is never released while still bound to this call.
    final SupportSQLiteStatement _stmt = preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Example: delete(7L) binds 7 and removes the row with id 7; delete(null) binds NULL and
      // matches no row.
      if (noteId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, noteId);
      }
      // executeUpdateDelete returns how many rows were removed, 0 or 1 for a key; that count is
      // ignored, so a missing id is not reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the finally block, so the shared statement is returned
      // for reuse even when the delete throws.
      preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Returns the one row with the given id, or null when no row matches; a null id also gives null,
   * because id = NULL matches nothing.
   */
  @Override
  public RecordInfo find(Long notedId) {
    final String _sql = "SELECT * FROM record_info WHERE id = ?";
    // The query object comes from a pool sized for one argument; it must be released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is position 1; a null argument is bound as SQL NULL instead of
    // failing.
    if (notedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, notedId);
    }
    // The query runs synchronously on the caller's thread.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before any row is read. getColumnIndexOrThrow
      // throws if the table lacks a column, so the table and this mapping must agree on every
      // name.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoPaths = _cursor.getColumnIndexOrThrow("videoPaths");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfStorePath = _cursor.getColumnIndexOrThrow("storePath");
      final int _cursorIndexOfMetadataPath = _cursor.getColumnIndexOrThrow("metadataPath");
      final int _cursorIndexOfThumbnailPath = _cursor.getColumnIndexOrThrow("thumbnailPath");
      final int _cursorIndexOfMiniThumbnailPath = _cursor.getColumnIndexOrThrow("miniThumbnailPath");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("regionId");
      final int _cursorIndexOfTimeStartRecording = _cursor.getColumnIndexOrThrow("timeStartRecording");
      final int _cursorIndexOfTimeDuration = _cursor.getColumnIndexOrThrow("timeDuration");
      final int _cursorIndexOfVideoUUID = _cursor.getColumnIndexOrThrow("videoUUID");
      final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfThumbnailS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailS3PresignedURL");
      final int _cursorIndexOfThumbnailMiniS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailMiniS3PresignedURL");
      final int _cursorIndexOfVideoSegmentNo = _cursor.getColumnIndexOrThrow("videoSegmentNo");
      final int _cursorIndexOfBucketName = _cursor.getColumnIndexOrThrow("bucketName");
      final int _cursorIndexOfS3ObjectKey = _cursor.getColumnIndexOrThrow("s3ObjectKey");
      final int _cursorIndexOfS3PresignedURL = _cursor.getColumnIndexOrThrow("s3PresignedURL");
      final int _cursorIndexOfEventUUID = _cursor.getColumnIndexOrThrow("eventUUID");
      final int _cursorIndexOfGroupUUID = _cursor.getColumnIndexOrThrow("groupUUID");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTimeCreate = _cursor.getColumnIndexOrThrow("timeCreate");
      final int _cursorIndexOfTimeUpdate = _cursor.getColumnIndexOrThrow("timeUpdate");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("isUploading");
      final int _cursorIndexOfVideoStabilization = _cursor.getColumnIndexOrThrow("isVideoStabilization");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfThumbnailRegionId = _cursor.getColumnIndexOrThrow("thumbnailRegionId");
      final int _cursorIndexOfThumbnailBucketName = _cursor.getColumnIndexOrThrow("thumbnailBucketName");
      final int _cursorIndexOfThumbnailS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailS3ObjectKey");
      final int _cursorIndexOfThumbnailMiniS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailMiniS3ObjectKey");
      final int _cursorIndexOfVideoRegionId = _cursor.getColumnIndexOrThrow("videoRegionId");
      final int _cursorIndexOfOther1 = _cursor.getColumnIndexOrThrow("other1");
      final int _cursorIndexOfOther2 = _cursor.getColumnIndexOrThrow("other2");
      final int _cursorIndexOfOther3 = _cursor.getColumnIndexOrThrow("other3");
      final int _cursorIndexOfOther4 = _cursor.getColumnIndexOrThrow("other4");
      final int _cursorIndexOfOther5 = _cursor.getColumnIndexOrThrow("other5");
      final int _cursorIndexOfVideoLocation = _cursor.getColumnIndexOrThrow("videoLocation");
      final RecordInfo _result;
      // Only the first row is read. Since the filter is on id, at most one row is expected, and an
      // empty cursor leads to the null branch below.
      if(_cursor.moveToFirst()) {
        _result = new RecordInfo();
        // Every column is copied through its setter; a text column that holds NULL comes back from
        // getString as null.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfVideoPaths);
        // The stored videoPaths string is turned back into a list by the instance converter, the
        // inverse of the static fromArrayList used when writing.
        _result.setVideoPaths(stringTypeConverters.fromString(_tmp));
        _result.setVideoName(_cursor.getString(_cursorIndexOfVideoName));
        _result.setStorePath(_cursor.getString(_cursorIndexOfStorePath));
        _result.setMetadataPath(_cursor.getString(_cursorIndexOfMetadataPath));
        _result.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        _result.setMiniThumbnailPath(_cursor.getString(_cursorIndexOfMiniThumbnailPath));
        _result.setMode(_cursor.getString(_cursorIndexOfMode));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setRegionId(_cursor.getString(_cursorIndexOfRegionId));
        _result.setTimeStartRecording(_cursor.getLong(_cursorIndexOfTimeStartRecording));
        _result.setTimeDuration(_cursor.getLong(_cursorIndexOfTimeDuration));
        _result.setVideoUUID(_cursor.getString(_cursorIndexOfVideoUUID));
        _result.setUserUUID(_cursor.getString(_cursorIndexOfUserUUID));
        _result.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _result.setThumbnailS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailS3PresignedURL));
        _result.setThumbnailMiniS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailMiniS3PresignedURL));
        // isNull is checked first so a NULL segment number stays null in the object instead of
        // being read as a number.
        final Integer _tmpVideoSegmentNo;
        if (_cursor.isNull(_cursorIndexOfVideoSegmentNo)) {
          _tmpVideoSegmentNo = null;
        } else {
          _tmpVideoSegmentNo = _cursor.getInt(_cursorIndexOfVideoSegmentNo);
        }
        _result.setVideoSegmentNo(_tmpVideoSegmentNo);
        _result.setBucketName(_cursor.getString(_cursorIndexOfBucketName));
        _result.setS3ObjectKey(_cursor.getString(_cursorIndexOfS3ObjectKey));
        _result.setS3PresignedURL(_cursor.getString(_cursorIndexOfS3PresignedURL));
        _result.setEventUUID(_cursor.getString(_cursorIndexOfEventUUID));
        _result.setGroupUUID(_cursor.getString(_cursorIndexOfGroupUUID));
        // state and the two timestamps are read without a null check, as plain numbers.
        _result.setState(_cursor.getInt(_cursorIndexOfState));
        _result.setTimeCreate(_cursor.getLong(_cursorIndexOfTimeCreate));
        _result.setTimeUpdate(_cursor.getLong(_cursorIndexOfTimeUpdate));
        final boolean _tmpUploading;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploading);
        // Any nonzero value means true: a stored 1 reads as true, 0 as false, and a value such as
        // 2 would also read as true.
        _tmpUploading = _tmp_1 != 0;
        _result.setUploading(_tmpUploading);
        final boolean _tmpVideoStabilization;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVideoStabilization);
        _tmpVideoStabilization = _tmp_2 != 0;
        _result.setVideoStabilization(_tmpVideoStabilization);
        // distance is read back as a double, matching the bindDouble used when writing.
        _result.setDistance(_cursor.getDouble(_cursorIndexOfDistance));
        _result.setThumbnailRegionId(_cursor.getString(_cursorIndexOfThumbnailRegionId));
        _result.setThumbnailBucketName(_cursor.getString(_cursorIndexOfThumbnailBucketName));
        _result.setThumbnailS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailS3ObjectKey));
        _result.setThumbnailMiniS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailMiniS3ObjectKey));
        _result.setVideoRegionId(_cursor.getString(_cursorIndexOfVideoRegionId));
        _result.setOther1(_cursor.getString(_cursorIndexOfOther1));
        _result.setOther2(_cursor.getString(_cursorIndexOfOther2));
        _result.setOther3(_cursor.getString(_cursorIndexOfOther3));
        _result.setOther4(_cursor.getString(_cursorIndexOfOther4));
        _result.setOther5(_cursor.getString(_cursorIndexOfOther5));
        _result.setVideoLocation(_cursor.getString(_cursorIndexOfVideoLocation));
      } else {
        // No matching row: the method returns null rather than an empty RecordInfo, so callers
        // must handle null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs once on the caller's thread and returns a new list, empty when nothing matches; a null
   * userUUID binds NULL, which equals no row, so the list is empty.
   */
  @Override
  public List<RecordInfo> findVideoBeforerReady(String userUUID) {
    // Selects rows in state 5 or 6 (stabilizing), latest recording first.
    final String _sql = "SELECT * FROM record_info WHERE ((state = 5) OR (state = 6)) AND userUUID =? ORDER BY timeStartRecording DESC";
    // One placeholder only, for userUUID; the state values 5 and 6 are written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userUUID);
    }
    // Example: for rows with states 5, 6 and 7 and start times 1000, 3000 and 2000, only the first
    // two match, and the list comes back as the 3000 row then the 1000 row.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are found once per call and reused for every row in the loop below.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoPaths = _cursor.getColumnIndexOrThrow("videoPaths");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfStorePath = _cursor.getColumnIndexOrThrow("storePath");
      final int _cursorIndexOfMetadataPath = _cursor.getColumnIndexOrThrow("metadataPath");
      final int _cursorIndexOfThumbnailPath = _cursor.getColumnIndexOrThrow("thumbnailPath");
      final int _cursorIndexOfMiniThumbnailPath = _cursor.getColumnIndexOrThrow("miniThumbnailPath");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("regionId");
      final int _cursorIndexOfTimeStartRecording = _cursor.getColumnIndexOrThrow("timeStartRecording");
      final int _cursorIndexOfTimeDuration = _cursor.getColumnIndexOrThrow("timeDuration");
      final int _cursorIndexOfVideoUUID = _cursor.getColumnIndexOrThrow("videoUUID");
      final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfThumbnailS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailS3PresignedURL");
      final int _cursorIndexOfThumbnailMiniS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailMiniS3PresignedURL");
      final int _cursorIndexOfVideoSegmentNo = _cursor.getColumnIndexOrThrow("videoSegmentNo");
      final int _cursorIndexOfBucketName = _cursor.getColumnIndexOrThrow("bucketName");
      final int _cursorIndexOfS3ObjectKey = _cursor.getColumnIndexOrThrow("s3ObjectKey");
      final int _cursorIndexOfS3PresignedURL = _cursor.getColumnIndexOrThrow("s3PresignedURL");
      final int _cursorIndexOfEventUUID = _cursor.getColumnIndexOrThrow("eventUUID");
      final int _cursorIndexOfGroupUUID = _cursor.getColumnIndexOrThrow("groupUUID");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTimeCreate = _cursor.getColumnIndexOrThrow("timeCreate");
      final int _cursorIndexOfTimeUpdate = _cursor.getColumnIndexOrThrow("timeUpdate");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("isUploading");
      final int _cursorIndexOfVideoStabilization = _cursor.getColumnIndexOrThrow("isVideoStabilization");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfThumbnailRegionId = _cursor.getColumnIndexOrThrow("thumbnailRegionId");
      final int _cursorIndexOfThumbnailBucketName = _cursor.getColumnIndexOrThrow("thumbnailBucketName");
      final int _cursorIndexOfThumbnailS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailS3ObjectKey");
      final int _cursorIndexOfThumbnailMiniS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailMiniS3ObjectKey");
      final int _cursorIndexOfVideoRegionId = _cursor.getColumnIndexOrThrow("videoRegionId");
      final int _cursorIndexOfOther1 = _cursor.getColumnIndexOrThrow("other1");
      final int _cursorIndexOfOther2 = _cursor.getColumnIndexOrThrow("other2");
      final int _cursorIndexOfOther3 = _cursor.getColumnIndexOrThrow("other3");
      final int _cursorIndexOfOther4 = _cursor.getColumnIndexOrThrow("other4");
      final int _cursorIndexOfOther5 = _cursor.getColumnIndexOrThrow("other5");
      final int _cursorIndexOfVideoLocation = _cursor.getColumnIndexOrThrow("videoLocation");
      // The list is sized by the cursor's row count up front, so adding rows does not make it
      // grow; an empty cursor gives an empty list, never null.
      final List<RecordInfo> _result = new ArrayList<RecordInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits every row once, in the ORDER BY
      // order from the query.
      while(_cursor.moveToNext()) {
        final RecordInfo _item;
        _item = new RecordInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfVideoPaths);
        // Same field-by-field copy as in find, including the list conversion, the null-aware
        // segment number and the nonzero-is-true booleans.
        _item.setVideoPaths(stringTypeConverters.fromString(_tmp));
        _item.setVideoName(_cursor.getString(_cursorIndexOfVideoName));
        _item.setStorePath(_cursor.getString(_cursorIndexOfStorePath));
        _item.setMetadataPath(_cursor.getString(_cursorIndexOfMetadataPath));
        _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        _item.setMiniThumbnailPath(_cursor.getString(_cursorIndexOfMiniThumbnailPath));
        _item.setMode(_cursor.getString(_cursorIndexOfMode));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setRegionId(_cursor.getString(_cursorIndexOfRegionId));
        _item.setTimeStartRecording(_cursor.getLong(_cursorIndexOfTimeStartRecording));
        _item.setTimeDuration(_cursor.getLong(_cursorIndexOfTimeDuration));
        _item.setVideoUUID(_cursor.getString(_cursorIndexOfVideoUUID));
        _item.setUserUUID(_cursor.getString(_cursorIndexOfUserUUID));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setThumbnailS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailS3PresignedURL));
        _item.setThumbnailMiniS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailMiniS3PresignedURL));
        final Integer _tmpVideoSegmentNo;
        if (_cursor.isNull(_cursorIndexOfVideoSegmentNo)) {
          _tmpVideoSegmentNo = null;
        } else {
          _tmpVideoSegmentNo = _cursor.getInt(_cursorIndexOfVideoSegmentNo);
        }
        _item.setVideoSegmentNo(_tmpVideoSegmentNo);
        _item.setBucketName(_cursor.getString(_cursorIndexOfBucketName));
        _item.setS3ObjectKey(_cursor.getString(_cursorIndexOfS3ObjectKey));
        _item.setS3PresignedURL(_cursor.getString(_cursorIndexOfS3PresignedURL));
        _item.setEventUUID(_cursor.getString(_cursorIndexOfEventUUID));
        _item.setGroupUUID(_cursor.getString(_cursorIndexOfGroupUUID));
        _item.setState(_cursor.getInt(_cursorIndexOfState));
        _item.setTimeCreate(_cursor.getLong(_cursorIndexOfTimeCreate));
        _item.setTimeUpdate(_cursor.getLong(_cursorIndexOfTimeUpdate));
        final boolean _tmpUploading;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_1 != 0;
        _item.setUploading(_tmpUploading);
        final boolean _tmpVideoStabilization;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVideoStabilization);
        _tmpVideoStabilization = _tmp_2 != 0;
        _item.setVideoStabilization(_tmpVideoStabilization);
        _item.setDistance(_cursor.getDouble(_cursorIndexOfDistance));
        _item.setThumbnailRegionId(_cursor.getString(_cursorIndexOfThumbnailRegionId));
        _item.setThumbnailBucketName(_cursor.getString(_cursorIndexOfThumbnailBucketName));
        _item.setThumbnailS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailS3ObjectKey));
        _item.setThumbnailMiniS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailMiniS3ObjectKey));
        _item.setVideoRegionId(_cursor.getString(_cursorIndexOfVideoRegionId));
        _item.setOther1(_cursor.getString(_cursorIndexOfOther1));
        _item.setOther2(_cursor.getString(_cursorIndexOfOther2));
        _item.setOther3(_cursor.getString(_cursorIndexOfOther3));
        _item.setOther4(_cursor.getString(_cursorIndexOfOther4));
        _item.setOther5(_cursor.getString(_cursorIndexOfOther5));
        _item.setVideoLocation(_cursor.getString(_cursorIndexOfVideoLocation));
        // Each row becomes its own new RecordInfo; no object is shared between list entries.
        _result.add(_item);
      }
      // The list is returned after the loop ends, and the finally block then closes the cursor and
      // releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData whose value is the user's records in every state, latest recording first. The
   * query runs on Room's query executor, not the caller's thread, and runs again each time
   * record_info changes.
   */
  @Override
  public LiveData<List<RecordInfo>> getAllRecordInfor(String userUUID) {
    // Every state, latest recording first.
    final String _sql = "SELECT * FROM record_info WHERE userUUID = ? ORDER BY timeStartRecording DESC";
    // The argument is bound once here; the same bound query is reused by every later compute, so
    // the user filter cannot change for this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userUUID);
    }
    // ComputableLiveData runs compute on the given executor when the LiveData first becomes active
    // and again after each invalidate, then posts the new list as the value.
    return new ComputableLiveData<List<RecordInfo>>(__db.getQueryExecutor()) {
      // Held in a field so it is created and registered only once per LiveData, not on every
      // recompute.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RecordInfo> compute() {
        // The observer is registered lazily, on the first compute, so a LiveData that is never
        // computed never watches the table.
        if (_observer == null) {
          // Watches only record_info: an insert, update or delete on that table, such as save,
          // update or either delete in this class, triggers invalidation.
          _observer = new InvalidationTracker.Observer("record_info") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate schedules compute to run again on the executor, and the fresh list is
              // then posted to observers.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly, so the registration does not keep it
          // alive; it stays strongly reachable through the _observer field as long as this
          // LiveData is.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute opens a fresh cursor over the same bound query, so every emission is a
        // complete new list rather than a change applied to the previous one.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are resolved again on every compute, because each compute has its own
          // cursor.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfVideoPaths = _cursor.getColumnIndexOrThrow("videoPaths");
          final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
          final int _cursorIndexOfStorePath = _cursor.getColumnIndexOrThrow("storePath");
          final int _cursorIndexOfMetadataPath = _cursor.getColumnIndexOrThrow("metadataPath");
          final int _cursorIndexOfThumbnailPath = _cursor.getColumnIndexOrThrow("thumbnailPath");
          final int _cursorIndexOfMiniThumbnailPath = _cursor.getColumnIndexOrThrow("miniThumbnailPath");
          final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("regionId");
          final int _cursorIndexOfTimeStartRecording = _cursor.getColumnIndexOrThrow("timeStartRecording");
          final int _cursorIndexOfTimeDuration = _cursor.getColumnIndexOrThrow("timeDuration");
          final int _cursorIndexOfVideoUUID = _cursor.getColumnIndexOrThrow("videoUUID");
          final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfThumbnailS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailS3PresignedURL");
          final int _cursorIndexOfThumbnailMiniS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailMiniS3PresignedURL");
          final int _cursorIndexOfVideoSegmentNo = _cursor.getColumnIndexOrThrow("videoSegmentNo");
          final int _cursorIndexOfBucketName = _cursor.getColumnIndexOrThrow("bucketName");
          final int _cursorIndexOfS3ObjectKey = _cursor.getColumnIndexOrThrow("s3ObjectKey");
          final int _cursorIndexOfS3PresignedURL = _cursor.getColumnIndexOrThrow("s3PresignedURL");
          final int _cursorIndexOfEventUUID = _cursor.getColumnIndexOrThrow("eventUUID");
          final int _cursorIndexOfGroupUUID = _cursor.getColumnIndexOrThrow("groupUUID");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfTimeCreate = _cursor.getColumnIndexOrThrow("timeCreate");
          final int _cursorIndexOfTimeUpdate = _cursor.getColumnIndexOrThrow("timeUpdate");
          final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("isUploading");
          final int _cursorIndexOfVideoStabilization = _cursor.getColumnIndexOrThrow("isVideoStabilization");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfThumbnailRegionId = _cursor.getColumnIndexOrThrow("thumbnailRegionId");
          final int _cursorIndexOfThumbnailBucketName = _cursor.getColumnIndexOrThrow("thumbnailBucketName");
          final int _cursorIndexOfThumbnailS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailS3ObjectKey");
          final int _cursorIndexOfThumbnailMiniS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailMiniS3ObjectKey");
          final int _cursorIndexOfVideoRegionId = _cursor.getColumnIndexOrThrow("videoRegionId");
          final int _cursorIndexOfOther1 = _cursor.getColumnIndexOrThrow("other1");
          final int _cursorIndexOfOther2 = _cursor.getColumnIndexOrThrow("other2");
          final int _cursorIndexOfOther3 = _cursor.getColumnIndexOrThrow("other3");
          final int _cursorIndexOfOther4 = _cursor.getColumnIndexOrThrow("other4");
          final int _cursorIndexOfOther5 = _cursor.getColumnIndexOrThrow("other5");
          final int _cursorIndexOfVideoLocation = _cursor.getColumnIndexOrThrow("videoLocation");
          // Pre-sized list as in the one-shot readers; a user with no rows gets an empty list
          // posted, not null.
          final List<RecordInfo> _result = new ArrayList<RecordInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordInfo _item;
            _item = new RecordInfo();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfVideoPaths);
            // Rows are rebuilt with the same conversions as the other readers, so records from
            // this LiveData and from findAllRecordInfor come out field-for-field alike.
            _item.setVideoPaths(stringTypeConverters.fromString(_tmp));
            _item.setVideoName(_cursor.getString(_cursorIndexOfVideoName));
            _item.setStorePath(_cursor.getString(_cursorIndexOfStorePath));
            _item.setMetadataPath(_cursor.getString(_cursorIndexOfMetadataPath));
            _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
            _item.setMiniThumbnailPath(_cursor.getString(_cursorIndexOfMiniThumbnailPath));
            _item.setMode(_cursor.getString(_cursorIndexOfMode));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setRegionId(_cursor.getString(_cursorIndexOfRegionId));
            _item.setTimeStartRecording(_cursor.getLong(_cursorIndexOfTimeStartRecording));
            _item.setTimeDuration(_cursor.getLong(_cursorIndexOfTimeDuration));
            _item.setVideoUUID(_cursor.getString(_cursorIndexOfVideoUUID));
            _item.setUserUUID(_cursor.getString(_cursorIndexOfUserUUID));
            _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
            _item.setThumbnailS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailS3PresignedURL));
            _item.setThumbnailMiniS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailMiniS3PresignedURL));
            final Integer _tmpVideoSegmentNo;
            if (_cursor.isNull(_cursorIndexOfVideoSegmentNo)) {
              _tmpVideoSegmentNo = null;
            } else {
              _tmpVideoSegmentNo = _cursor.getInt(_cursorIndexOfVideoSegmentNo);
            }
            _item.setVideoSegmentNo(_tmpVideoSegmentNo);
            _item.setBucketName(_cursor.getString(_cursorIndexOfBucketName));
            _item.setS3ObjectKey(_cursor.getString(_cursorIndexOfS3ObjectKey));
            _item.setS3PresignedURL(_cursor.getString(_cursorIndexOfS3PresignedURL));
            _item.setEventUUID(_cursor.getString(_cursorIndexOfEventUUID));
            _item.setGroupUUID(_cursor.getString(_cursorIndexOfGroupUUID));
            _item.setState(_cursor.getInt(_cursorIndexOfState));
            _item.setTimeCreate(_cursor.getLong(_cursorIndexOfTimeCreate));
            _item.setTimeUpdate(_cursor.getLong(_cursorIndexOfTimeUpdate));
            final boolean _tmpUploading;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUploading);
            _tmpUploading = _tmp_1 != 0;
            _item.setUploading(_tmpUploading);
            final boolean _tmpVideoStabilization;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfVideoStabilization);
            _tmpVideoStabilization = _tmp_2 != 0;
            _item.setVideoStabilization(_tmpVideoStabilization);
            _item.setDistance(_cursor.getDouble(_cursorIndexOfDistance));
            _item.setThumbnailRegionId(_cursor.getString(_cursorIndexOfThumbnailRegionId));
            _item.setThumbnailBucketName(_cursor.getString(_cursorIndexOfThumbnailBucketName));
            _item.setThumbnailS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailS3ObjectKey));
            _item.setThumbnailMiniS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailMiniS3ObjectKey));
            _item.setVideoRegionId(_cursor.getString(_cursorIndexOfVideoRegionId));
            _item.setOther1(_cursor.getString(_cursorIndexOfOther1));
            _item.setOther2(_cursor.getString(_cursorIndexOfOther2));
            _item.setOther3(_cursor.getString(_cursorIndexOfOther3));
            _item.setOther4(_cursor.getString(_cursorIndexOfOther4));
            _item.setOther5(_cursor.getString(_cursorIndexOfOther5));
            _item.setVideoLocation(_cursor.getString(_cursorIndexOfVideoLocation));
            _result.add(_item);
          }
          // The returned list becomes the LiveData value; the next compute creates a new list
          // rather than changing this one.
          return _result;
        } finally {
          // Only the cursor is closed here, since the query has to stay bound for later
          // recomputes; the query is released in finalize.
          _cursor.close();
        }
      }

      // Releases the pooled query when this computable object is finalized, because compute may
      // run many times and cannot release it itself.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Same SQL and row mapping as getAllRecordInfor, but runs once on the calling thread and returns
   * a plain list that does not update.
   */
  @Override
  public List<RecordInfo> findAllRecordInfor(String userUUID) {
    // Example: rows for this user with start times 100, 300 and 200 come back ordered 300, 200,
    // 100, whatever their state.
    final String _sql = "SELECT * FROM record_info WHERE userUUID = ? ORDER BY timeStartRecording DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userUUID binds NULL, which matches no row, so the result is an empty list.
    if (userUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userUUID);
    }
    // Runs synchronously; the cursor and query are both freed in the finally block after the list
    // is built.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoPaths = _cursor.getColumnIndexOrThrow("videoPaths");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfStorePath = _cursor.getColumnIndexOrThrow("storePath");
      final int _cursorIndexOfMetadataPath = _cursor.getColumnIndexOrThrow("metadataPath");
      final int _cursorIndexOfThumbnailPath = _cursor.getColumnIndexOrThrow("thumbnailPath");
      final int _cursorIndexOfMiniThumbnailPath = _cursor.getColumnIndexOrThrow("miniThumbnailPath");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("regionId");
      final int _cursorIndexOfTimeStartRecording = _cursor.getColumnIndexOrThrow("timeStartRecording");
      final int _cursorIndexOfTimeDuration = _cursor.getColumnIndexOrThrow("timeDuration");
      final int _cursorIndexOfVideoUUID = _cursor.getColumnIndexOrThrow("videoUUID");
      final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfThumbnailS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailS3PresignedURL");
      final int _cursorIndexOfThumbnailMiniS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailMiniS3PresignedURL");
      final int _cursorIndexOfVideoSegmentNo = _cursor.getColumnIndexOrThrow("videoSegmentNo");
      final int _cursorIndexOfBucketName = _cursor.getColumnIndexOrThrow("bucketName");
      final int _cursorIndexOfS3ObjectKey = _cursor.getColumnIndexOrThrow("s3ObjectKey");
      final int _cursorIndexOfS3PresignedURL = _cursor.getColumnIndexOrThrow("s3PresignedURL");
      final int _cursorIndexOfEventUUID = _cursor.getColumnIndexOrThrow("eventUUID");
      final int _cursorIndexOfGroupUUID = _cursor.getColumnIndexOrThrow("groupUUID");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTimeCreate = _cursor.getColumnIndexOrThrow("timeCreate");
      final int _cursorIndexOfTimeUpdate = _cursor.getColumnIndexOrThrow("timeUpdate");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("isUploading");
      final int _cursorIndexOfVideoStabilization = _cursor.getColumnIndexOrThrow("isVideoStabilization");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfThumbnailRegionId = _cursor.getColumnIndexOrThrow("thumbnailRegionId");
      final int _cursorIndexOfThumbnailBucketName = _cursor.getColumnIndexOrThrow("thumbnailBucketName");
      final int _cursorIndexOfThumbnailS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailS3ObjectKey");
      final int _cursorIndexOfThumbnailMiniS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailMiniS3ObjectKey");
      final int _cursorIndexOfVideoRegionId = _cursor.getColumnIndexOrThrow("videoRegionId");
      final int _cursorIndexOfOther1 = _cursor.getColumnIndexOrThrow("other1");
      final int _cursorIndexOfOther2 = _cursor.getColumnIndexOrThrow("other2");
      final int _cursorIndexOfOther3 = _cursor.getColumnIndexOrThrow("other3");
      final int _cursorIndexOfOther4 = _cursor.getColumnIndexOrThrow("other4");
      final int _cursorIndexOfOther5 = _cursor.getColumnIndexOrThrow("other5");
      final int _cursorIndexOfVideoLocation = _cursor.getColumnIndexOrThrow("videoLocation");
      // Pre-sized from the cursor count, as in the other list readers.
      final List<RecordInfo> _result = new ArrayList<RecordInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordInfo _item;
        _item = new RecordInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfVideoPaths);
        // The list column is rebuilt with the instance converter, matching the other readers.
        _item.setVideoPaths(stringTypeConverters.fromString(_tmp));
        _item.setVideoName(_cursor.getString(_cursorIndexOfVideoName));
        _item.setStorePath(_cursor.getString(_cursorIndexOfStorePath));
        _item.setMetadataPath(_cursor.getString(_cursorIndexOfMetadataPath));
        _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        _item.setMiniThumbnailPath(_cursor.getString(_cursorIndexOfMiniThumbnailPath));
        _item.setMode(_cursor.getString(_cursorIndexOfMode));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setRegionId(_cursor.getString(_cursorIndexOfRegionId));
        _item.setTimeStartRecording(_cursor.getLong(_cursorIndexOfTimeStartRecording));
        _item.setTimeDuration(_cursor.getLong(_cursorIndexOfTimeDuration));
        _item.setVideoUUID(_cursor.getString(_cursorIndexOfVideoUUID));
        _item.setUserUUID(_cursor.getString(_cursorIndexOfUserUUID));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setThumbnailS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailS3PresignedURL));
        _item.setThumbnailMiniS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailMiniS3PresignedURL));
        final Integer _tmpVideoSegmentNo;
        if (_cursor.isNull(_cursorIndexOfVideoSegmentNo)) {
          _tmpVideoSegmentNo = null;
        } else {
          _tmpVideoSegmentNo = _cursor.getInt(_cursorIndexOfVideoSegmentNo);
        }
        _item.setVideoSegmentNo(_tmpVideoSegmentNo);
        _item.setBucketName(_cursor.getString(_cursorIndexOfBucketName));
        _item.setS3ObjectKey(_cursor.getString(_cursorIndexOfS3ObjectKey));
        _item.setS3PresignedURL(_cursor.getString(_cursorIndexOfS3PresignedURL));
        _item.setEventUUID(_cursor.getString(_cursorIndexOfEventUUID));
        _item.setGroupUUID(_cursor.getString(_cursorIndexOfGroupUUID));
        _item.setState(_cursor.getInt(_cursorIndexOfState));
        _item.setTimeCreate(_cursor.getLong(_cursorIndexOfTimeCreate));
        _item.setTimeUpdate(_cursor.getLong(_cursorIndexOfTimeUpdate));
        final boolean _tmpUploading;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_1 != 0;
        _item.setUploading(_tmpUploading);
        final boolean _tmpVideoStabilization;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVideoStabilization);
        _tmpVideoStabilization = _tmp_2 != 0;
        _item.setVideoStabilization(_tmpVideoStabilization);
        _item.setDistance(_cursor.getDouble(_cursorIndexOfDistance));
        _item.setThumbnailRegionId(_cursor.getString(_cursorIndexOfThumbnailRegionId));
        _item.setThumbnailBucketName(_cursor.getString(_cursorIndexOfThumbnailBucketName));
        _item.setThumbnailS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailS3ObjectKey));
        _item.setThumbnailMiniS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailMiniS3ObjectKey));
        _item.setVideoRegionId(_cursor.getString(_cursorIndexOfVideoRegionId));
        _item.setOther1(_cursor.getString(_cursorIndexOfOther1));
        _item.setOther2(_cursor.getString(_cursorIndexOfOther2));
        _item.setOther3(_cursor.getString(_cursorIndexOfOther3));
        _item.setOther4(_cursor.getString(_cursorIndexOfOther4));
        _item.setOther5(_cursor.getString(_cursorIndexOfOther5));
        _item.setVideoLocation(_cursor.getString(_cursorIndexOfVideoLocation));
        _result.add(_item);
      }
      // The list is returned before the finally block runs, which then closes the cursor and
      // releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One-shot list of the user's rows whose state differs from 17, latest recording first. A row
   * with a NULL state fails the <> test in SQL and is left out as well.
   */
  @Override
  public List<RecordInfo> findVideoUploading(String userUUID) {
    // Every record not yet DONE (17), latest recording first.
    final String _sql = "SELECT * FROM record_info WHERE (state <> 17) AND userUUID =? ORDER BY timeStartRecording DESC";
    // One placeholder, for userUUID; the excluded state value is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userUUID binds NULL and therefore matches no row, giving an empty list.
    if (userUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userUUID);
    }
    // Example: rows with states 17, 3 and 5 and start times 500, 400 and 600 give the 600 row then
    // the 400 row; the state-17 row is dropped.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoPaths = _cursor.getColumnIndexOrThrow("videoPaths");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfStorePath = _cursor.getColumnIndexOrThrow("storePath");
      final int _cursorIndexOfMetadataPath = _cursor.getColumnIndexOrThrow("metadataPath");
      final int _cursorIndexOfThumbnailPath = _cursor.getColumnIndexOrThrow("thumbnailPath");
      final int _cursorIndexOfMiniThumbnailPath = _cursor.getColumnIndexOrThrow("miniThumbnailPath");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("regionId");
      final int _cursorIndexOfTimeStartRecording = _cursor.getColumnIndexOrThrow("timeStartRecording");
      final int _cursorIndexOfTimeDuration = _cursor.getColumnIndexOrThrow("timeDuration");
      final int _cursorIndexOfVideoUUID = _cursor.getColumnIndexOrThrow("videoUUID");
      final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfThumbnailS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailS3PresignedURL");
      final int _cursorIndexOfThumbnailMiniS3PresignedURL = _cursor.getColumnIndexOrThrow("thumbnailMiniS3PresignedURL");
      final int _cursorIndexOfVideoSegmentNo = _cursor.getColumnIndexOrThrow("videoSegmentNo");
      final int _cursorIndexOfBucketName = _cursor.getColumnIndexOrThrow("bucketName");
      final int _cursorIndexOfS3ObjectKey = _cursor.getColumnIndexOrThrow("s3ObjectKey");
      final int _cursorIndexOfS3PresignedURL = _cursor.getColumnIndexOrThrow("s3PresignedURL");
      final int _cursorIndexOfEventUUID = _cursor.getColumnIndexOrThrow("eventUUID");
      final int _cursorIndexOfGroupUUID = _cursor.getColumnIndexOrThrow("groupUUID");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTimeCreate = _cursor.getColumnIndexOrThrow("timeCreate");
      final int _cursorIndexOfTimeUpdate = _cursor.getColumnIndexOrThrow("timeUpdate");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("isUploading");
      final int _cursorIndexOfVideoStabilization = _cursor.getColumnIndexOrThrow("isVideoStabilization");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfThumbnailRegionId = _cursor.getColumnIndexOrThrow("thumbnailRegionId");
      final int _cursorIndexOfThumbnailBucketName = _cursor.getColumnIndexOrThrow("thumbnailBucketName");
      final int _cursorIndexOfThumbnailS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailS3ObjectKey");
      final int _cursorIndexOfThumbnailMiniS3ObjectKey = _cursor.getColumnIndexOrThrow("thumbnailMiniS3ObjectKey");
      final int _cursorIndexOfVideoRegionId = _cursor.getColumnIndexOrThrow("videoRegionId");
      final int _cursorIndexOfOther1 = _cursor.getColumnIndexOrThrow("other1");
      final int _cursorIndexOfOther2 = _cursor.getColumnIndexOrThrow("other2");
      final int _cursorIndexOfOther3 = _cursor.getColumnIndexOrThrow("other3");
      final int _cursorIndexOfOther4 = _cursor.getColumnIndexOrThrow("other4");
      final int _cursorIndexOfOther5 = _cursor.getColumnIndexOrThrow("other5");
      final int _cursorIndexOfVideoLocation = _cursor.getColumnIndexOrThrow("videoLocation");
      // Sized by the number of matching rows; an empty cursor returns an empty list.
      final List<RecordInfo> _result = new ArrayList<RecordInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordInfo _item;
        _item = new RecordInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfVideoPaths);
        // The same list conversion, segment-number null check and boolean mapping as every other
        // reader here.
        _item.setVideoPaths(stringTypeConverters.fromString(_tmp));
        _item.setVideoName(_cursor.getString(_cursorIndexOfVideoName));
        _item.setStorePath(_cursor.getString(_cursorIndexOfStorePath));
        _item.setMetadataPath(_cursor.getString(_cursorIndexOfMetadataPath));
        _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        _item.setMiniThumbnailPath(_cursor.getString(_cursorIndexOfMiniThumbnailPath));
        _item.setMode(_cursor.getString(_cursorIndexOfMode));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setRegionId(_cursor.getString(_cursorIndexOfRegionId));
        _item.setTimeStartRecording(_cursor.getLong(_cursorIndexOfTimeStartRecording));
        _item.setTimeDuration(_cursor.getLong(_cursorIndexOfTimeDuration));
        _item.setVideoUUID(_cursor.getString(_cursorIndexOfVideoUUID));
        _item.setUserUUID(_cursor.getString(_cursorIndexOfUserUUID));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setThumbnailS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailS3PresignedURL));
        _item.setThumbnailMiniS3PresignedURL(_cursor.getString(_cursorIndexOfThumbnailMiniS3PresignedURL));
        final Integer _tmpVideoSegmentNo;
        if (_cursor.isNull(_cursorIndexOfVideoSegmentNo)) {
          _tmpVideoSegmentNo = null;
        } else {
          _tmpVideoSegmentNo = _cursor.getInt(_cursorIndexOfVideoSegmentNo);
        }
        _item.setVideoSegmentNo(_tmpVideoSegmentNo);
        _item.setBucketName(_cursor.getString(_cursorIndexOfBucketName));
        _item.setS3ObjectKey(_cursor.getString(_cursorIndexOfS3ObjectKey));
        _item.setS3PresignedURL(_cursor.getString(_cursorIndexOfS3PresignedURL));
        _item.setEventUUID(_cursor.getString(_cursorIndexOfEventUUID));
        _item.setGroupUUID(_cursor.getString(_cursorIndexOfGroupUUID));
        _item.setState(_cursor.getInt(_cursorIndexOfState));
        _item.setTimeCreate(_cursor.getLong(_cursorIndexOfTimeCreate));
        _item.setTimeUpdate(_cursor.getLong(_cursorIndexOfTimeUpdate));
        final boolean _tmpUploading;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_1 != 0;
        _item.setUploading(_tmpUploading);
        final boolean _tmpVideoStabilization;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVideoStabilization);
        _tmpVideoStabilization = _tmp_2 != 0;
        _item.setVideoStabilization(_tmpVideoStabilization);
        _item.setDistance(_cursor.getDouble(_cursorIndexOfDistance));
        _item.setThumbnailRegionId(_cursor.getString(_cursorIndexOfThumbnailRegionId));
        _item.setThumbnailBucketName(_cursor.getString(_cursorIndexOfThumbnailBucketName));
        _item.setThumbnailS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailS3ObjectKey));
        _item.setThumbnailMiniS3ObjectKey(_cursor.getString(_cursorIndexOfThumbnailMiniS3ObjectKey));
        _item.setVideoRegionId(_cursor.getString(_cursorIndexOfVideoRegionId));
        _item.setOther1(_cursor.getString(_cursorIndexOfOther1));
        _item.setOther2(_cursor.getString(_cursorIndexOfOther2));
        _item.setOther3(_cursor.getString(_cursorIndexOfOther3));
        _item.setOther4(_cursor.getString(_cursorIndexOfOther4));
        _item.setOther5(_cursor.getString(_cursorIndexOfOther5));
        _item.setVideoLocation(_cursor.getString(_cursorIndexOfVideoLocation));
        // Each matching row is added in cursor order, so the list keeps the descending
        // timeStartRecording order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Freed in the finally block whether the loop finishes or a getter throws, so the pooled
      // query is never left checked out.
      _statement.release();
    }
  }
}
