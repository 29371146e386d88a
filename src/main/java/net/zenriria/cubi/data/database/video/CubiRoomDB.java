/*
 * Defines the app's Room database over five entity tables and hands out one process-wide instance
 * through getInstance. The instance is built lazily with double-checked locking. It is registered
 * with migrations that step schema versions 1 through 5 one at a time, so a database at any of
 * those versions opens at version 5. Repositories fetch their DAOs from this instance through the
 * abstract getters, which Room implements in its generated subclass.
 */
package net.zenriria.cubi.data.database.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import net.zenriria.cubi.data.database.dao.IEventStoreDao;
import net.zenriria.cubi.data.database.dao.IGpsDao;
import net.zenriria.cubi.data.database.dao.IVideoEventScoreDao;
import net.zenriria.cubi.data.database.dao.IVideoMakingDao;
import net.zenriria.cubi.data.database.dao.IVideoUploadDao;
import net.zenriria.cubi.data.database.model.EventStore;
import net.zenriria.cubi.data.database.model.Gps;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.model.VideoEventScore;
import net.zenriria.cubi.data.database.model.VideoMaking;

/**
 * Raising version needs a matching Migration added below. No destructive fallback is configured,
 * so Room refuses to open an older database it cannot migrate.
 */
@Database(entities = {RecordInfo.class, Gps.class, EventStore.class, VideoMaking.class, VideoEventScore.class}, version = 5, exportSchema = true)
public abstract class CubiRoomDB extends RoomDatabase {

    public abstract IVideoUploadDao getVideoUploadDao();

    public abstract IGpsDao getGpsDao();

    public abstract IEventStoreDao getEventStoreDao();

    public abstract IVideoMakingDao getVideoMakingDao();

    public abstract IVideoEventScoreDao getVideoEventScoreDao();


    // volatile makes the instance written inside the lock visible to threads reading it in the
    // unlocked first check.
    private static volatile CubiRoomDB INSTANCE;

    public static CubiRoomDB getInstance(Context context) {

        // The Migration objects are rebuilt on each call but only reach Room on the call that
        // builds the instance.
        Migration MIGRATION_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // Each ADD COLUMN adds a nullable TEXT column, so existing rows get NULL there and
                // no data copy is needed.
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'thumbnailRegionId' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'thumbnailBucketName' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'thumbnailS3ObjectKey' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'thumbnailMiniS3ObjectKey' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'videoRegionId' TEXT");
            }
        };

        Migration MIGRATION_2_3 = new Migration(2, 3) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'other1' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'other2' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'other3' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'other4' TEXT");
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'other5' TEXT");
            }
        };

        Migration MIGRATION_3_4 = new Migration(3, 4) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // This table must match what Room expects for the VideoEventScore entity, since
                // Room checks the schema after migrating and fails to open the database on a
                // mismatch.
                database.execSQL("CREATE TABLE 'video_event_score' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'videoPath' TEXT," +
                        "'scorePath' TEXT," +
                        "'timeCreate' INTEGER NOT NULL," +
                        "'other1' TEXT," +
                        "'other2' TEXT," +
                        "'other3' TEXT)");
            }
        };


        Migration MIGRATION_4_5 = new Migration(4, 5) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE 'record_info' ADD COLUMN 'videoLocation' TEXT");
            }
        };
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (CubiRoomDB.class) {
                if (INSTANCE == null) {
                    // The application context is used so the singleton does not keep a reference
                    // to an Activity or other short-lived context passed in.
                    INSTANCE = Room
                            .databaseBuilder(context.getApplicationContext(), CubiRoomDB.class, "cubi_database")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                            .build();
                }
            }
        }

        return INSTANCE;
    }
}
