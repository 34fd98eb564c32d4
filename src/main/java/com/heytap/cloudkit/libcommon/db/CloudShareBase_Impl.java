/*
 * Sets up a Room-style SQLite database with four tables (CloudIOFile, CloudKeyValue,
 * CloudSliceFile, CloudTransferRecordEntity) and hands out one lazily built DAO per table.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, opens and validates the
 * schema, so every open either creates the tables or checks them against the expected layout. The
 * delegate's onOpen stores the database in mDatabase and starts the invalidation tracker from
 * createInvalidationTracker, which watches the same four tables. clearAllTables empties all four
 * tables in one transaction and then compacts the file. All four DAO getters share the object's
 * monitor, so at most one instance of each DAO is built.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.heytap.cloudkit.libcommon.db.io.CloudIOFileRoomDao;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileRoomDao_CloudShareBase_Impl;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao_CloudShareBase_Impl;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntityDao;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntityDao_CloudShareBase_Impl;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValueDao;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValueDao_CloudShareBase_Impl;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.VisionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the database's DAO instances; each is null until its getter runs first and never changes
 * after that.
 */
@SuppressWarnings("unchecked")
public final class CloudShareBase_Impl extends CloudShareBase {
    /**
     * Volatile so that a thread reading it outside the lock in the getter sees a fully built DAO,
     * not a partly built one.
     */
    public volatile CloudIOFileRoomDao _cloudIOFileRoomDao;

    public volatile CloudKeyValueDao _cloudKeyValueDao;

    public volatile CloudSliceFileDao _cloudSliceFileDao;

    public volatile CloudTransferRecordEntityDao _cloudTransferRecordEntityDao;

    @Override
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version; the two strings after the delegate are
        // the identity hashes that RoomOpenHelper checks against room_master_table. Changing any
        // table here without changing the version and hash makes opening an existing file fail
        // validation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // Uses IF NOT EXISTS, so running it on a file that already has the table leaves
                // existing rows alone. The column list, types, NOT NULL flags and DEFAULT values
                // must match the TableInfo built in onValidateSchema exactly, or validation fails
                // on the next open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                // room_master_table stores the schema identity in a single row; INSERT OR REPLACE
                // keeps only one row even if this runs more than once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aeb5cc2c97320f0fe4f95d62ba679d5')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // Drops the four tables but not room_master_table; createAllTables then rewrites
                // its row.
                _db.execSQL("DROP TABLE IF EXISTS `CloudIOFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudKeyValue`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudSliceFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
                // Registered callbacks hear about the lost data only after every table has been
                // dropped; a null mCallbacks list just skips the notice.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
                // Runs after the tables are created, so callbacks can insert seed rows; callbacks
                // run in list order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
                // mDatabase has to be set before the tracker starts and before the callbacks run,
                // because both may run queries through this database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
                // Runs before any migration step so that later schema changes are not blocked by
                // trigger objects; onPostMigrate has nothing to rebuild.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    @NonNull final SupportSQLiteDatabase _db) {
                // The capacity 31 equals the column count: 30 put calls below plus
                // download_support_range.
                final HashMap<String, TableInfo.Column> _columnsCloudIOFile = new HashMap<String, TableInfo.Column>(31);
                // Column arguments are name, SQL type, NOT NULL flag, primary-key position (0
                // means not in the key) and default value text. For example record_id is TEXT,
                // nullable, outside the key and has default '' to match "TEXT DEFAULT ''" in the
                // DDL.
                _columnsCloudIOFile.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // A null default matches a column declared with no DEFAULT clause, such as "type
                // INTEGER NOT NULL".
                _columnsCloudIOFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Position 1 marks _id as the only primary-key column; AUTOINCREMENT does not
                // appear in this description.
                _columnsCloudIOFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("server_md5", new TableInfo.Column("server_md5", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("sub_download_type", new TableInfo.Column("sub_download_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // puts the last column and returns the empty foreign key set
                final HashSet _foreignKeysCloudIOFile = CommonUtils.putColumnAndNewSet(_columnsCloudIOFile, "download_support_range", new TableInfo.Column("download_support_range", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), 0);
                // The table has no indices, so the expected set is empty; an index added to the
                // file by other code would make equals fail.
                final HashSet<TableInfo.Index> _indicesCloudIOFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudIOFile = new TableInfo("CloudIOFile", _columnsCloudIOFile, _foreignKeysCloudIOFile, _indicesCloudIOFile);
                final TableInfo _existingCloudIOFile = TableInfo.read(_db, "CloudIOFile");
                // TableInfo.equals compares the column map, foreign keys and indices together, so
                // changing only a default (for example priority default "0" to none) is enough to
                // return false here.
                if (! _infoCloudIOFile.equals(_existingCloudIOFile)) {
                    // The message names the table, then the expected layout, then the found
                    // layout, so a failing open shows both side by side.
                    return new RoomOpenHelper.ValidationResult(false, VisionUtils.concatTableInfos("CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n", _infoCloudIOFile, "\n Found:\n", _existingCloudIOFile));
                }
                // CloudKeyValue has two columns; cloudkey is the sole key at position 1 and is NOT
                // NULL with default ''.
                final HashMap<String, TableInfo.Column> _columnsCloudKeyValue = new HashMap<String, TableInfo.Column>(2);
                _columnsCloudKeyValue.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysCloudKeyValue = CommonUtils.putColumnAndNewSet(_columnsCloudKeyValue, "cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY), 0);
                final HashSet<TableInfo.Index> _indicesCloudKeyValue = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudKeyValue = new TableInfo("CloudKeyValue", _columnsCloudKeyValue, _foreignKeysCloudKeyValue, _indicesCloudKeyValue);
                final TableInfo _existingCloudKeyValue = TableInfo.read(_db, "CloudKeyValue");
                if (! _infoCloudKeyValue.equals(_existingCloudKeyValue)) {
                    return new RoomOpenHelper.ValidationResult(false, VisionUtils.concatTableInfos("CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n", _infoCloudKeyValue, "\n Found:\n", _existingCloudKeyValue));
                }
                // CloudSliceFile has seven columns and a two-column key: file_task_id at position
                // 1 and number at position 2, matching PRIMARY KEY(file_task_id, number). Swapping
                // those positions would fail validation even though the columns are the same.
                final HashMap<String, TableInfo.Column> _columnsCloudSliceFile = new HashMap<String, TableInfo.Column>(7);
                _columnsCloudSliceFile.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysCloudSliceFile = CommonUtils.putColumnAndNewSet(_columnsCloudSliceFile, "error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY), 0);
                final HashSet<TableInfo.Index> _indicesCloudSliceFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudSliceFile = new TableInfo("CloudSliceFile", _columnsCloudSliceFile, _foreignKeysCloudSliceFile, _indicesCloudSliceFile);
                final TableInfo _existingCloudSliceFile = TableInfo.read(_db, "CloudSliceFile");
                if (! _infoCloudSliceFile.equals(_existingCloudSliceFile)) {
                    return new RoomOpenHelper.ValidationResult(false, VisionUtils.concatTableInfos("CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n", _infoCloudSliceFile, "\n Found:\n", _existingCloudSliceFile));
                }
                // CloudTransferRecordEntity is keyed by the text column _key; only file_size has a
                // default (0), the other integer columns have none.
                final HashMap<String, TableInfo.Column> _columnsCloudTransferRecordEntity = new HashMap<String, TableInfo.Column>(6);
                _columnsCloudTransferRecordEntity.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysCloudTransferRecordEntity = CommonUtils.putColumnAndNewSet(_columnsCloudTransferRecordEntity, "fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), 0);
                final HashSet<TableInfo.Index> _indicesCloudTransferRecordEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudTransferRecordEntity = new TableInfo("CloudTransferRecordEntity", _columnsCloudTransferRecordEntity, _foreignKeysCloudTransferRecordEntity, _indicesCloudTransferRecordEntity);
                final TableInfo _existingCloudTransferRecordEntity = TableInfo.read(_db, "CloudTransferRecordEntity");
                if (! _infoCloudTransferRecordEntity.equals(_existingCloudTransferRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, VisionUtils.concatTableInfos("CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n", _infoCloudTransferRecordEntity, "\n Found:\n", _existingCloudTransferRecordEntity));
                }
                // Reached only when all four tables match, in which case the message is null.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5aeb5cc2c97320f0fe4f95d62ba679d5", "6ba3301eba1958cd65d7b9e232c324cf");
        // The helper gets the context and file name from the Room configuration plus the callback
        // built above; the configuration's factory decides which SQLite helper class is used.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no full-text shadow tables and no views; the
        // tracker watches just the four named tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CloudIOFile","CloudKeyValue","CloudSliceFile","CloudTransferRecordEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because deleting rows and running VACUUM can take
        // long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes run in one transaction, so either all tables are emptied or, if one
            // statement throws, none are.
            super.beginTransaction();
            // There are no foreign keys between the tables, so the order of the deletes does not
            // matter.
            _db.execSQL("DELETE FROM `CloudIOFile`");
            _db.execSQL("DELETE FROM `CloudKeyValue`");
            _db.execSQL("DELETE FROM `CloudSliceFile`");
            _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is closed even when a delete
            // throws, and only commits if setTransactionSuccessful was reached.
            super.endTransaction();
            // The full checkpoint copies the write-ahead log back into the main file before
            // compaction; the returned cursor is closed at once because only its side effect is
            // needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction. If a caller had already opened an
            // outer transaction, this one is nested, endTransaction does not end the outer one,
            // and the compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports, so the base
        // class can check the converters supplied at build time against what each DAO needs.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CloudKeyValueDao.class, CloudKeyValueDao_CloudShareBase_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudIOFileRoomDao.class, CloudIOFileRoomDao_CloudShareBase_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudSliceFileDao.class, CloudSliceFileDao_CloudShareBase_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudTransferRecordEntityDao.class, CloudTransferRecordEntityDao_CloudShareBase_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public CloudIOFileRoomDao getCloudIOFileRoomDao() {
        // Fast path: once the field is set, it is read without taking the lock.
        if (_cloudIOFileRoomDao != null) {
            return _cloudIOFileRoomDao;
        } else {
            // Double-checked locking: the second null test inside the lock stops two threads that
            // both saw null from building two DAOs. The lock is this object, so all four getters
            // contend for the same monitor.
            synchronized(this) {
                if(_cloudIOFileRoomDao == null) {
                    // The DAO receives this database, so it works on the same connection and
                    // invalidation tracker.
                    _cloudIOFileRoomDao = new CloudIOFileRoomDao_CloudShareBase_Impl(this);
                }
                return _cloudIOFileRoomDao;
            }
        }
    }

    @Override
    public CloudKeyValueDao getCloudKeyValueDao() {
        // Same lazy, once-only pattern as getCloudIOFileRoomDao, for the key/value table.
        if (_cloudKeyValueDao != null) {
            return _cloudKeyValueDao;
        } else {
            synchronized(this) {
                if(_cloudKeyValueDao == null) {
                    _cloudKeyValueDao = new CloudKeyValueDao_CloudShareBase_Impl(this);
                }
                return _cloudKeyValueDao;
            }
        }
    }

    @Override
    public CloudSliceFileDao getCloudSliceFileDao() {
        // Same lazy, once-only pattern, for the slice table.
        if (_cloudSliceFileDao != null) {
            return _cloudSliceFileDao;
        } else {
            synchronized(this) {
                if(_cloudSliceFileDao == null) {
                    _cloudSliceFileDao = new CloudSliceFileDao_CloudShareBase_Impl(this);
                }
                return _cloudSliceFileDao;
            }
        }
    }

    @Override
    public CloudTransferRecordEntityDao getTransferRecordEntityDao() {
        // Same lazy, once-only pattern. The getter name leaves out the "Cloud" prefix that the
        // field and class have, but it returns the same single instance.
        if (_cloudTransferRecordEntityDao != null) {
            return _cloudTransferRecordEntityDao;
        } else {
            synchronized(this) {
                if(_cloudTransferRecordEntityDao == null) {
                    _cloudTransferRecordEntityDao = new CloudTransferRecordEntityDao_CloudShareBase_Impl(this);
                }
                return _cloudTransferRecordEntityDao;
            }
        }
    }
}
