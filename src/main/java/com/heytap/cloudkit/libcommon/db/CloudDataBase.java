/*
 * Room database base class shared by one subclass per database type, with each database built once
 * and cached in a concurrent map keyed by CloudDataBaseType. getInstance maps a CloudDataType to a
 * database type and builds the database on first use while holding a lock on the map. It also
 * records the type on the instance so getCloudIOFileDao can create its wrapper DAO with it.
 * buildDatabase registers the 1→2 and 2→3 migrations for the PUBLIC and PRIVATE databases, and
 * those migrations add columns to the CloudIOFile table. Every other version change uses Room's
 * destructive fallback.
 */
package com.heytap.cloudkit.libcommon.db;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileDaoImpl;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileRoomDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntityDao;
import com.heytap.cloudkit.libcommon.db.io.ICloudIOFileDao;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValueDao;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CloudDataBase extends RoomDatabase {

    protected static final String TAG = "CloudDataBase";

    /**
     * getInstance writes to this map only while holding the map's own lock, so a type is not built
     * twice through that path.
     */
    public static final Map<CloudDataBaseType, CloudDataBase> INSTANCES = new ConcurrentHashMap<>();

    public abstract CloudKeyValueDao getCloudKeyValueDao();

    //cloudIOFileDao
    public abstract CloudIOFileRoomDao getCloudIOFileRoomDao();
    /**
     * Created lazily in getCloudIOFileDao. It is volatile so the unlocked first null check sees a
     * fully constructed object.
     */
    public volatile ICloudIOFileDao cloudIOFileDao = null;

    public abstract CloudSliceFileDao getCloudSliceFileDao();

    public abstract CloudTransferRecordEntityDao getTransferRecordEntityDao();

    /**
     * getInstance sets this right after building. An instance obtained some other way keeps null
     * here, and getCloudIOFileDao would pass that null to the wrapper.
     */
    public CloudDataBaseType dataBaseType;

    /**
     * The public and private 1→2 steps run the same SQL through migrateToVersion2 and differ only
     * in which version constants they span.
     */
    public static final Migration PUBLIC_DB_1_MIGRATION_2 =
            new Migration(CloudDbVersion.DB_PUBLIC_VERSION_1_0, CloudDbVersion.DB_PUBLIC_VERSION_2_0) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    CloudKitLogUtil.i(TAG, "PUBLIC_DB_1_MIGRATION_2 migrate");
                    migrateToVersion2(database);
                }
            };

    public static final Migration PRIVATE_DB_1_MIGRATION_2 =
            new Migration(CloudDbVersion.DB_PRIVATE_VERSION_1_0, CloudDbVersion.DB_PRIVATE_VERSION_2_0) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    CloudKitLogUtil.i(TAG, "PRIVATE_DB_1_MIGRATION_2 migrate");
                    migrateToVersion2(database);
                }
            };

    /**
     * Existing rows get 0 for the new column. If the ALTER throws, for example because the column
     * already exists, the table is dropped and recreated empty, so its rows are lost.
     */
    public static void migrateToVersion2(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE CloudIOFile "
                    + " ADD COLUMN " + "ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            CloudKitLogUtil.e(TAG, "migrateCloudIOFile_1_2 e:" + e.getMessage());
            reCreateTable(database);
        }
    }

    public static final Migration PUBLIC_DB_2_MIGRATION_3 =
            new Migration(CloudDbVersion.DB_PUBLIC_VERSION_2_0, CloudDbVersion.DB_PUBLIC_VERSION_3_0) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    CloudKitLogUtil.i(TAG, "PUBLIC_DB_2_MIGRATION_3 migrate");
                    migrateToVersion3(database);
                }
            };

    public static final Migration PRIVATE_DB_2_MIGRATION_3 =
            new Migration(CloudDbVersion.DB_PRIVATE_VERSION_2_0, CloudDbVersion.DB_PRIVATE_VERSION_3_0) {
                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {
                    CloudKitLogUtil.i(TAG, "PRIVATE_DB_2_MIGRATION_3 migrate");
                    migrateToVersion3(database);
                }
            };

    /**
     * The three ALTERs run in order inside one try. If the second throws, the third is skipped,
     * and the error is only logged rather than rethrown.
     */
    public static void migrateToVersion3(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `server_md5` TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `sub_download_type` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `download_support_range` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            CloudKitLogUtil.e(TAG, "migrateCloudIOFile_2_3 e:" + e.getMessage());
        }
    }

    /**
     * The recreated table has ignore_space_logic but not the three version-3 columns. A version-1
     * file opened at version 3 runs 1→2 and then 2→3, so migrateToVersion3 adds those columns
     * afterwards.
     */
    private static void reCreateTable(SupportSQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS CloudIOFile");
            database.execSQL("CREATE TABLE `CloudIOFile` "
                    + "(`record_id` TEXT DEFAULT '', "
                    + "`module` TEXT DEFAULT '', "
                    + "`zone` TEXT DEFAULT '', "
                    + "`type` INTEGER NOT NULL, "
                    + "`file_uri` TEXT DEFAULT '', "
                    + "`md5` TEXT DEFAULT '', "
                    + "`cloud_id` TEXT DEFAULT '', "
                    + "`file_path` TEXT DEFAULT '', "
                    + "`share_info` TEXT DEFAULT '', "
                    + "`cache_uri` TEXT DEFAULT '', "
                    + "`thumb_info` TEXT DEFAULT '', "
                    + "`priority` INTEGER NOT NULL DEFAULT 0, "
                    + "`extra` TEXT DEFAULT '', "
                    + "`server_extra` TEXT DEFAULT '', "
                    + "`check_payload` TEXT DEFAULT '', "
                    + "`limit_type` INTEGER NOT NULL DEFAULT 0, "
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`file_size` INTEGER NOT NULL, "
                    + "`status` INTEGER NOT NULL, "
                    + "`slice_rule_id` TEXT DEFAULT '', "
                    + "`space_id` TEXT DEFAULT '', "
                    + "`io_url` TEXT DEFAULT '', "
                    + "`complete_url` TEXT DEFAULT '', "
                    + "`error_code` INTEGER NOT NULL, "
                    + "`sub_error_code` INTEGER NOT NULL, "
                    + "`error_msg` TEXT DEFAULT '', "
                    + "`update_time` INTEGER NOT NULL DEFAULT 0, "
                    + "`ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
        } catch (SQLiteException e) {
            CloudKitLogUtil.e(TAG, "reCreateTable e:" + e.getMessage());
        }
    }

    /**
     * The context, the Room subclass and the file name all come from the enum entry.
     */
    public static CloudDataBase buildDatabase(CloudDataBaseType dbEnum) {
        RoomDatabase.Builder<? extends CloudDataBase> builder = Room.databaseBuilder(
                CloudAppContext.getAppContext(),
                dbEnum.cloudDataBaseClass, dbEnum.getDbName());

        // Only PUBLIC and PRIVATE register migrations. SHARE and CK_SPECIAL take the default
        // branch and rely on the fallback below.
        switch (dbEnum) {
            case PUBLIC:
                Log.i(TAG, "build PUBLIC addMigrations " + dbEnum.getDbName());
                builder.addMigrations(PUBLIC_DB_1_MIGRATION_2);
                builder.addMigrations(PUBLIC_DB_2_MIGRATION_3);
                break;
            case PRIVATE:
                CloudKitLogUtil.i(TAG, "build PRIVATE addMigrations " + dbEnum.getDbName());
                builder.addMigrations(PRIVATE_DB_1_MIGRATION_2);
                builder.addMigrations(PRIVATE_DB_2_MIGRATION_3);
                break;
            default:
                break;
        }
        // When no registered chain covers the stored version, Room drops and recreates every
        // table. One example is a CK_SPECIAL file going from 1 to 2.
        builder.fallbackToDestructiveMigration();

        // The cast holds because the builder was created for dbEnum.cloudDataBaseClass, which
        // extends CloudDataBase.
        return (CloudDataBase) builder.build();
    }

    /**
     * A data type that matches no enum entry resolves to the PRIVATE database.
     */
    public static CloudDataBase getInstance(CloudDataType cloudDataType) {
        CloudDataBaseType cloudDataBaseType = CloudDataBaseType.getCloudDataBaseType(cloudDataType);
        return getInstance(cloudDataBaseType);
    }

    /**
     * All instances share the single class-level lock, so first-time creation on different
     * databases happens one at a time.
     */
    public ICloudIOFileDao getCloudIOFileDao() {
        if (cloudIOFileDao == null) {
            synchronized (CloudDataBase.class) {
                if (cloudIOFileDao == null) {
                    cloudIOFileDao = new CloudIOFileDaoImpl(dataBaseType);
                }
            }
        }
        return cloudIOFileDao;
    }

    /**
     * The fast path reads the map without locking. On a miss, the map is checked again under the
     * lock so that two racing threads do not both build.
     */
    public static CloudDataBase getInstance(CloudDataBaseType type) {
        CloudDataBase instance = INSTANCES.get(type);

        if (instance == null) {
            synchronized (INSTANCES) {
                if (INSTANCES.get(type) == null) {
                    instance = buildDatabase(type);
                    // The type is set before put, so a thread that later gets the instance from
                    // the concurrent map sees dataBaseType already assigned.
                    instance.dataBaseType = type;
                    INSTANCES.put(type, instance);
                } else {
                    // Another thread stored the database between the unlocked read and acquiring
                    // the lock, so that instance is returned instead.
                    instance = INSTANCES.get(type);
                }
            }
        }
        return instance;
    }

}
