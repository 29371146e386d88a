/*
 * Defines the SQLite schema of a Room database with five tables (record_info, gps, video_making,
 * event_store, video_event_score) and hands out the data-access objects that work on it.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and checks these tables at
 * schema version 5, then builds the platform open helper through the factory in the configuration.
 * The table list is kept in step in four places: createAllTables, dropAllTables, validateMigration
 * and createInvalidationTracker, and clearAllTables adds a fifth. Each DAO getter lazily builds
 * one instance per database object, shared through a volatile field.
 */
package net.zenriria.cubi.data.database.video;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import net.zenriria.cubi.data.database.dao.IEventStoreDao;
import net.zenriria.cubi.data.database.dao.IEventStoreDao_Impl;
import net.zenriria.cubi.data.database.dao.IGpsDao;
import net.zenriria.cubi.data.database.dao.IGpsDao_Impl;
import net.zenriria.cubi.data.database.dao.IVideoEventScoreDao;
import net.zenriria.cubi.data.database.dao.IVideoEventScoreDao_Impl;
import net.zenriria.cubi.data.database.dao.IVideoMakingDao;
import net.zenriria.cubi.data.database.dao.IVideoMakingDao_Impl;
import net.zenriria.cubi.data.database.dao.IVideoUploadDao;
import net.zenriria.cubi.data.database.dao.IVideoUploadDao_Impl;

public final class CubiRoomDB_Impl extends CubiRoomDB {
  /**
   * Each of these five fields caches one DAO and starts null; volatile lets the unlocked first
   * read in a getter see a fully built instance once another thread has set it under the lock.
   */
  private volatile IVideoUploadDao _iVideoUploadDao;

  private volatile IGpsDao _iGpsDao;

  private volatile IVideoMakingDao _iVideoMakingDao;

  private volatile IEventStoreDao _iEventStoreDao;

  private volatile IVideoEventScoreDao _iVideoEventScoreDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 5. The first hash string after the delegate is the same
    // value that createAllTables writes into room_master_table, so Room can compare the stored
    // value with this schema when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running this against a file that already holds
        // some of the tables leaves them untouched. Column names, types and NOT NULL flags here
        // must match the TableInfo definitions in validateMigration, or a migrated database will
        // fail that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoPaths` TEXT, `videoName` TEXT, `storePath` TEXT, `metadataPath` TEXT, `thumbnailPath` TEXT, `miniThumbnailPath` TEXT, `mode` TEXT, `title` TEXT, `description` TEXT, `regionId` TEXT, `timeStartRecording` INTEGER NOT NULL, `timeDuration` INTEGER NOT NULL, `videoUUID` TEXT, `userUUID` TEXT, `status` TEXT, `thumbnailS3PresignedURL` TEXT, `thumbnailMiniS3PresignedURL` TEXT, `videoSegmentNo` INTEGER, `bucketName` TEXT, `s3ObjectKey` TEXT, `s3PresignedURL` TEXT, `eventUUID` TEXT, `groupUUID` TEXT, `state` INTEGER NOT NULL, `timeCreate` INTEGER NOT NULL, `timeUpdate` INTEGER NOT NULL, `isUploading` INTEGER NOT NULL, `isVideoStabilization` INTEGER NOT NULL, `distance` REAL NOT NULL, `thumbnailRegionId` TEXT, `thumbnailBucketName` TEXT, `thumbnailS3ObjectKey` TEXT, `thumbnailMiniS3ObjectKey` TEXT, `videoRegionId` TEXT, `other1` TEXT, `other2` TEXT, `other3` TEXT, `other4` TEXT, `other5` TEXT, `videoLocation` TEXT)");
        // Most gps columns are nullable; only id and type are NOT NULL, which matches the true
        // flags in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL, `longitude` REAL, `altitude` REAL, `course` REAL, `speed` REAL, `hdop` REAL, `fixAge` INTEGER, `time` INTEGER, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_making` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_uuid` TEXT NOT NULL, `event_movie_uuid` TEXT NOT NULL)");
        // Unlike the other four tables, event_store has a caller-supplied text key rather than an
        // autoincrement id, so inserting an existing eventUUID collides on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_store` (`eventUUID` TEXT NOT NULL, `title` TEXT, `startedAt` INTEGER, `expiredAt` INTEGER, `createdAt` INTEGER, `groupUUID` TEXT, `groupName` TEXT, `userUUID` TEXT, `username` TEXT, `profileImageUrl` TEXT, PRIMARY KEY(`eventUUID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_event_score` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoPath` TEXT, `scorePath` TEXT, `timeCreate` INTEGER NOT NULL, `other1` TEXT, `other2` TEXT, `other3` TEXT)");
        // room_master_table is keyed by id, and the fixed id 42 with INSERT OR REPLACE keeps
        // exactly one row, overwritten rather than duplicated on each run.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fa4702b28a522d8221288787ff84c6d5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `record_info`");
        _db.execSQL("DROP TABLE IF EXISTS `gps`");
        _db.execSQL("DROP TABLE IF EXISTS `video_making`");
        _db.execSQL("DROP TABLE IF EXISTS `event_store`");
        _db.execSQL("DROP TABLE IF EXISTS `video_event_score`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection before anything else runs, so the invalidation tracker and
        // the callbacks below act on this database.
        mDatabase = _db;
        // Prepares change tracking on this connection before user callbacks run, so writes made
        // from those callbacks can be tracked as well.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 41 equals the number of record_info columns put below. The same
        // holds for the other maps: 10 for gps, 3 for video_making, 10 for event_store and 7 for
        // video_event_score.
        final HashMap<String, TableInfo.Column> _columnsRecordInfo = new HashMap<String, TableInfo.Column>(41);
        // The Column arguments are name, declared type, NOT NULL flag and position in the primary
        // key. Here id is NOT NULL and key column 1; a 0 position, as in the columns below, means
        // the column is not part of the key.
        _columnsRecordInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecordInfo.put("videoPaths", new TableInfo.Column("videoPaths", "TEXT", false, 0));
        _columnsRecordInfo.put("videoName", new TableInfo.Column("videoName", "TEXT", false, 0));
        _columnsRecordInfo.put("storePath", new TableInfo.Column("storePath", "TEXT", false, 0));
        _columnsRecordInfo.put("metadataPath", new TableInfo.Column("metadataPath", "TEXT", false, 0));
        _columnsRecordInfo.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", false, 0));
        _columnsRecordInfo.put("miniThumbnailPath", new TableInfo.Column("miniThumbnailPath", "TEXT", false, 0));
        _columnsRecordInfo.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsRecordInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRecordInfo.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsRecordInfo.put("regionId", new TableInfo.Column("regionId", "TEXT", false, 0));
        _columnsRecordInfo.put("timeStartRecording", new TableInfo.Column("timeStartRecording", "INTEGER", true, 0));
        _columnsRecordInfo.put("timeDuration", new TableInfo.Column("timeDuration", "INTEGER", true, 0));
        _columnsRecordInfo.put("videoUUID", new TableInfo.Column("videoUUID", "TEXT", false, 0));
        _columnsRecordInfo.put("userUUID", new TableInfo.Column("userUUID", "TEXT", false, 0));
        _columnsRecordInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsRecordInfo.put("thumbnailS3PresignedURL", new TableInfo.Column("thumbnailS3PresignedURL", "TEXT", false, 0));
        _columnsRecordInfo.put("thumbnailMiniS3PresignedURL", new TableInfo.Column("thumbnailMiniS3PresignedURL", "TEXT", false, 0));
        _columnsRecordInfo.put("videoSegmentNo", new TableInfo.Column("videoSegmentNo", "INTEGER", false, 0));
        _columnsRecordInfo.put("bucketName", new TableInfo.Column("bucketName", "TEXT", false, 0));
        _columnsRecordInfo.put("s3ObjectKey", new TableInfo.Column("s3ObjectKey", "TEXT", false, 0));
        _columnsRecordInfo.put("s3PresignedURL", new TableInfo.Column("s3PresignedURL", "TEXT", false, 0));
        _columnsRecordInfo.put("eventUUID", new TableInfo.Column("eventUUID", "TEXT", false, 0));
        _columnsRecordInfo.put("groupUUID", new TableInfo.Column("groupUUID", "TEXT", false, 0));
        _columnsRecordInfo.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsRecordInfo.put("timeCreate", new TableInfo.Column("timeCreate", "INTEGER", true, 0));
        _columnsRecordInfo.put("timeUpdate", new TableInfo.Column("timeUpdate", "INTEGER", true, 0));
        _columnsRecordInfo.put("isUploading", new TableInfo.Column("isUploading", "INTEGER", true, 0));
        _columnsRecordInfo.put("isVideoStabilization", new TableInfo.Column("isVideoStabilization", "INTEGER", true, 0));
        _columnsRecordInfo.put("distance", new TableInfo.Column("distance", "REAL", true, 0));
        _columnsRecordInfo.put("thumbnailRegionId", new TableInfo.Column("thumbnailRegionId", "TEXT", false, 0));
        _columnsRecordInfo.put("thumbnailBucketName", new TableInfo.Column("thumbnailBucketName", "TEXT", false, 0));
        _columnsRecordInfo.put("thumbnailS3ObjectKey", new TableInfo.Column("thumbnailS3ObjectKey", "TEXT", false, 0));
        _columnsRecordInfo.put("thumbnailMiniS3ObjectKey", new TableInfo.Column("thumbnailMiniS3ObjectKey", "TEXT", false, 0));
        _columnsRecordInfo.put("videoRegionId", new TableInfo.Column("videoRegionId", "TEXT", false, 0));
        _columnsRecordInfo.put("other1", new TableInfo.Column("other1", "TEXT", false, 0));
        _columnsRecordInfo.put("other2", new TableInfo.Column("other2", "TEXT", false, 0));
        _columnsRecordInfo.put("other3", new TableInfo.Column("other3", "TEXT", false, 0));
        _columnsRecordInfo.put("other4", new TableInfo.Column("other4", "TEXT", false, 0));
        _columnsRecordInfo.put("other5", new TableInfo.Column("other5", "TEXT", false, 0));
        _columnsRecordInfo.put("videoLocation", new TableInfo.Column("videoLocation", "TEXT", false, 0));
        // No foreign keys or indices are declared for any table, so empty sets are expected. An
        // index added to the database by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordInfo = new TableInfo("record_info", _columnsRecordInfo, _foreignKeysRecordInfo, _indicesRecordInfo);
        // Reads the table's live columns, keys and indices from the database. Example: if a
        // migration left record_info without videoLocation, the read yields 40 columns against 41
        // expected, equals returns false, and the exception below prints both descriptions.
        final TableInfo _existingRecordInfo = TableInfo.read(_db, "record_info");
        if (! _infoRecordInfo.equals(_existingRecordInfo)) {
          throw new IllegalStateException("Migration didn't properly handle record_info(net.zenriria.cubi.data.database.model.RecordInfo).\n"
                  + " Expected:\n" + _infoRecordInfo + "\n"
                  + " Found:\n" + _existingRecordInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsGps = new HashMap<String, TableInfo.Column>(10);
        _columnsGps.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGps.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsGps.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsGps.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0));
        _columnsGps.put("course", new TableInfo.Column("course", "REAL", false, 0));
        _columnsGps.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
        _columnsGps.put("hdop", new TableInfo.Column("hdop", "REAL", false, 0));
        _columnsGps.put("fixAge", new TableInfo.Column("fixAge", "INTEGER", false, 0));
        _columnsGps.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsGps.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGps = new TableInfo("gps", _columnsGps, _foreignKeysGps, _indicesGps);
        final TableInfo _existingGps = TableInfo.read(_db, "gps");
        if (! _infoGps.equals(_existingGps)) {
          throw new IllegalStateException("Migration didn't properly handle gps(net.zenriria.cubi.data.database.model.Gps).\n"
                  + " Expected:\n" + _infoGps + "\n"
                  + " Found:\n" + _existingGps);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoMaking = new HashMap<String, TableInfo.Column>(3);
        _columnsVideoMaking.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoMaking.put("event_uuid", new TableInfo.Column("event_uuid", "TEXT", true, 0));
        _columnsVideoMaking.put("event_movie_uuid", new TableInfo.Column("event_movie_uuid", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoMaking = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoMaking = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoMaking = new TableInfo("video_making", _columnsVideoMaking, _foreignKeysVideoMaking, _indicesVideoMaking);
        final TableInfo _existingVideoMaking = TableInfo.read(_db, "video_making");
        if (! _infoVideoMaking.equals(_existingVideoMaking)) {
          throw new IllegalStateException("Migration didn't properly handle video_making(net.zenriria.cubi.data.database.model.VideoMaking).\n"
                  + " Expected:\n" + _infoVideoMaking + "\n"
                  + " Found:\n" + _existingVideoMaking);
        }
        final HashMap<String, TableInfo.Column> _columnsEventStore = new HashMap<String, TableInfo.Column>(10);
        // eventUUID is key position 1, matching PRIMARY KEY(`eventUUID`) in createAllTables, while
        // the other event_store columns are nullable.
        _columnsEventStore.put("eventUUID", new TableInfo.Column("eventUUID", "TEXT", true, 1));
        _columnsEventStore.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsEventStore.put("startedAt", new TableInfo.Column("startedAt", "INTEGER", false, 0));
        _columnsEventStore.put("expiredAt", new TableInfo.Column("expiredAt", "INTEGER", false, 0));
        _columnsEventStore.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsEventStore.put("groupUUID", new TableInfo.Column("groupUUID", "TEXT", false, 0));
        _columnsEventStore.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        _columnsEventStore.put("userUUID", new TableInfo.Column("userUUID", "TEXT", false, 0));
        _columnsEventStore.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsEventStore.put("profileImageUrl", new TableInfo.Column("profileImageUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventStore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventStore = new TableInfo("event_store", _columnsEventStore, _foreignKeysEventStore, _indicesEventStore);
        final TableInfo _existingEventStore = TableInfo.read(_db, "event_store");
        if (! _infoEventStore.equals(_existingEventStore)) {
          throw new IllegalStateException("Migration didn't properly handle event_store(net.zenriria.cubi.data.database.model.EventStore).\n"
                  + " Expected:\n" + _infoEventStore + "\n"
                  + " Found:\n" + _existingEventStore);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoEventScore = new HashMap<String, TableInfo.Column>(7);
        _columnsVideoEventScore.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoEventScore.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0));
        _columnsVideoEventScore.put("scorePath", new TableInfo.Column("scorePath", "TEXT", false, 0));
        _columnsVideoEventScore.put("timeCreate", new TableInfo.Column("timeCreate", "INTEGER", true, 0));
        _columnsVideoEventScore.put("other1", new TableInfo.Column("other1", "TEXT", false, 0));
        _columnsVideoEventScore.put("other2", new TableInfo.Column("other2", "TEXT", false, 0));
        _columnsVideoEventScore.put("other3", new TableInfo.Column("other3", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoEventScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoEventScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoEventScore = new TableInfo("video_event_score", _columnsVideoEventScore, _foreignKeysVideoEventScore, _indicesVideoEventScore);
        final TableInfo _existingVideoEventScore = TableInfo.read(_db, "video_event_score");
        if (! _infoVideoEventScore.equals(_existingVideoEventScore)) {
          throw new IllegalStateException("Migration didn't properly handle video_event_score(net.zenriria.cubi.data.database.model.VideoEventScore).\n"
                  + " Expected:\n" + _infoVideoEventScore + "\n"
                  + " Found:\n" + _existingVideoEventScore);
        }
      }
    }, "fa4702b28a522d8221288787ff84c6d5", "a1de5d24f99e9c280d29d22f96615383");
    // The helper configuration takes its context and file name from the Room configuration; with
    // the standard SQLite helpers, a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whichever factory the database builder was
    // given decides the underlying SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only changes to these five table names notify observers; a table added to createAllTables
    // but left out here would not trigger observers.
    return new InvalidationTracker(this, "record_info","gps","video_making","event_store","video_event_score");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through the database object rather than on _db directly, so
      // Room's own bookkeeping, such as invalidation, sees it.
      super.beginTransaction();
      // All five tables are emptied in one transaction. The order is free because no foreign keys
      // link them, and tables are emptied, not dropped.
      _db.execSQL("DELETE FROM `record_info`");
      _db.execSQL("DELETE FROM `gps`");
      _db.execSQL("DELETE FROM `video_making`");
      _db.execSQL("DELETE FROM `event_store`");
      _db.execSQL("DELETE FROM `video_event_score`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws. Without setTransactionSuccessful having been reached, the
      // transaction is rolled back and no table is partly cleared.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so deleted pages are moved into the main file.
      // The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller had an outer transaction
      // open, the nested one above leaves it active and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IVideoUploadDao getVideoUploadDao() {
    // Fast path without locking once the DAO exists. The null check is repeated inside the lock
    // because another thread may have created it between the two checks.
    if (_iVideoUploadDao != null) {
      return _iVideoUploadDao;
    } else {
      // Locks on the database object itself, the same lock every DAO getter uses, so at most one
      // instance of each DAO is ever stored per database.
      synchronized(this) {
        if(_iVideoUploadDao == null) {
          // The DAO receives this database, so its queries run on the connections and transactions
          // managed here.
          _iVideoUploadDao = new IVideoUploadDao_Impl(this);
        }
        return _iVideoUploadDao;
      }
    }
  }

  @Override
  public IGpsDao getGpsDao() {
    if (_iGpsDao != null) {
      return _iGpsDao;
    } else {
      synchronized(this) {
        if(_iGpsDao == null) {
          _iGpsDao = new IGpsDao_Impl(this);
        }
        return _iGpsDao;
      }
    }
  }

  @Override
  public IVideoMakingDao getVideoMakingDao() {
    if (_iVideoMakingDao != null) {
      return _iVideoMakingDao;
    } else {
      synchronized(this) {
        if(_iVideoMakingDao == null) {
          _iVideoMakingDao = new IVideoMakingDao_Impl(this);
        }
        return _iVideoMakingDao;
      }
    }
  }

  @Override
  public IEventStoreDao getEventStoreDao() {
    if (_iEventStoreDao != null) {
      return _iEventStoreDao;
    } else {
      synchronized(this) {
        if(_iEventStoreDao == null) {
          _iEventStoreDao = new IEventStoreDao_Impl(this);
        }
        return _iEventStoreDao;
      }
    }
  }

  @Override
  public IVideoEventScoreDao getVideoEventScoreDao() {
    if (_iVideoEventScoreDao != null) {
      return _iVideoEventScoreDao;
    } else {
      synchronized(this) {
        if(_iVideoEventScoreDao == null) {
          _iVideoEventScoreDao = new IVideoEventScoreDao_Impl(this);
        }
        return _iVideoEventScoreDao;
      }
    }
  }
}
