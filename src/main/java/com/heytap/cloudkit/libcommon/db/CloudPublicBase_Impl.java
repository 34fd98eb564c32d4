/*
 * Implements the Room database that backs six tables: file transfer tasks, slice rules, key-value
 * pairs, file slices, transfer records and track entries. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops and checks the schema at version 3. When the database opens, the
 * delegate stores the database and starts the invalidation tracker, which watches the same six
 * table names. clearAllTables empties every table in one transaction and then compacts the file.
 * Each DAO getter builds its implementation once per database object, the first time it is called,
 * and hands that same instance to every later caller.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.heytap.cloudkit.libcommon.db.io.CloudIOFileRoomDao;
import com.heytap.cloudkit.libcommon.db.io.CloudIOFileRoomDao_CloudPublicBase_Impl;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileDao_CloudPublicBase_Impl;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao_Impl;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntityDao;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntityDao_CloudPublicBase_Impl;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValueDao;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValueDao_CloudPublicBase_Impl;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class whose DAO fields are filled in lazily by the getters at the bottom;
 * every table name used below must agree across createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables.
 */
@SuppressWarnings("unchecked")
public final class CloudPublicBase_Impl extends CloudPublicBase {
    /**
     * Null until getCloudIOFileRoomDao first runs; volatile so the unlocked fast-path read in the
     * getter sees a fully built DAO that another thread published inside the lock.
     */
    public volatile CloudIOFileRoomDao _cloudIOFileRoomDao;

    /**
     * Cached key-value DAO, null until first requested; volatile for the same double-checked read
     * as the other DAO fields.
     */
    public volatile CloudKeyValueDao _cloudKeyValueDao;

    /**
     * Cached slice-file DAO, set once under the lock in getCloudSliceFileDao.
     */
    public volatile CloudSliceFileDao _cloudSliceFileDao;

    /**
     * Cached slice-rule DAO; unlike most of its neighbours its implementation class carries no
     * database-specific suffix.
     */
    public volatile CloudSliceRuleDao _cloudSliceRuleDao;

    /**
     * Cached transfer-record DAO, returned by getTransferRecordEntityDao, whose name differs from
     * the field name.
     */
    public volatile CloudTransferRecordEntityDao _cloudTransferRecordEntityDao;

    /**
     * Cached track DAO, set once under the lock in getCloudTrackDao.
     */
    public volatile CloudTrackDao _cloudTrackDao;

    /**
     * Called by RoomDatabase while it initialises; builds the open callback that owns schema
     * creation, migration hooks and validation, then asks the configured factory for the SQLite
     * helper that uses it.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The number 3 passed to the delegate is the schema version the helper opens or migrates
        // to. The first hash string after the delegate must match the identity hash written into
        // room_master_table below, because RoomOpenHelper compares the stored value against it
        // when the database opens and refuses to open on a mismatch. The second string is the
        // legacy hash form it also accepts.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(
                3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every nullable TEXT column defaults to an empty string, and _id is the only
                // auto-increment key; each type, NOT NULL flag and default here must match the
                // expected columns in onValidateSchema, or the next open reports a schema
                // mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0)");
                // The enable_encryption default is written as the literal false, and validation
                // expects that exact default text, so changing one requires changing the other.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceRule` (`rule_id` TEXT NOT NULL DEFAULT '', `small_file_threshold` INTEGER NOT NULL, `enable_encryption` INTEGER NOT NULL DEFAULT false, `large_file_rules` TEXT DEFAULT '', `time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`rule_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                // The composite primary key allows one row per slice number within a task, so
                // inserting the same file_task_id and number pair twice is a key conflict.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                // track_content is the one column with neither NOT NULL nor a default, so a row
                // may store null there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudTrackEntity` (`track_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_content` TEXT, `track_type` INTEGER NOT NULL)");
                // Room's bookkeeping table; row 42 holds the identity hash that the helper checks
                // on every open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites row 42 rather than failing if the row already
                // exists; the hash must be the same string passed as the expected identity hash to
                // RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01a376fee93ecadeb763f2eb165bfe06')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `CloudIOFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudSliceRule`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudKeyValue`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudSliceFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudTrackEntity`");
                // mCallbacks stays null when no callbacks were registered, so this guard skips
                // notification instead of failing.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the tracker is initialised and before the callbacks
                // run, so both can already issue queries through this database.
                mDatabase = _db;
                // Sets up the triggers and state the invalidation tracker needs on this
                // connection; without it, observers of the six tables would not be told about
                // changes.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 31 equals the number of CloudIOFile columns put into the map below.
                final HashMap<String, TableInfo.Column> _columnsCloudIOFile = new HashMap<String, TableInfo.Column>(31);
                _columnsCloudIOFile.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudIOFile.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // type has NOT NULL but no default, so the expected default is null; a default
                // added in createAllTables would also have to appear here.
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
                // Primary key position 1 with no default; the AUTOINCREMENT keyword is not among
                // the Column attributes compared here.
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
                _columnsCloudIOFile.put("download_support_range", new TableInfo.Column("download_support_range", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets mean the live table must have none of either
                // for the comparison to pass.
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudIOFile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudIOFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudIOFile = new TableInfo("CloudIOFile", _columnsCloudIOFile, _foreignKeysCloudIOFile, _indicesCloudIOFile);
                final TableInfo _existingCloudIOFile = TableInfo.read(_db, "CloudIOFile");
                if (!_infoCloudIOFile.equals(_existingCloudIOFile)) {
                    // The message names the entity class from its own package, which differs from
                    // this database's package; only the text changes, not the check.
                    return new RoomOpenHelper.ValidationResult(false, "CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n"
                            + " Expected:\n" + _infoCloudIOFile + "\n"
                            + " Found:\n" + _existingCloudIOFile);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudSliceRule = new HashMap<String, TableInfo.Column>(5);
                // rule_id is both the sole primary key (position 1) and NOT NULL with an
                // empty-string default.
                _columnsCloudSliceRule.put("rule_id", new TableInfo.Column("rule_id", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceRule.put("small_file_threshold", new TableInfo.Column("small_file_threshold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Expected default text is "false", matching the DEFAULT false in the CREATE
                // statement exactly.
                _columnsCloudSliceRule.put("enable_encryption", new TableInfo.Column("enable_encryption", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceRule.put("large_file_rules", new TableInfo.Column("large_file_rules", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceRule.put("time", new TableInfo.Column("time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudSliceRule = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudSliceRule = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudSliceRule = new TableInfo("CloudSliceRule", _columnsCloudSliceRule, _foreignKeysCloudSliceRule, _indicesCloudSliceRule);
                final TableInfo _existingCloudSliceRule = TableInfo.read(_db, "CloudSliceRule");
                if (!_infoCloudSliceRule.equals(_existingCloudSliceRule)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudSliceRule(com.heytap.cloudkit.libcommon.db.io.CloudSliceRule).\n"
                            + " Expected:\n" + _infoCloudSliceRule + "\n"
                            + " Found:\n" + _existingCloudSliceRule);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudKeyValue = new HashMap<String, TableInfo.Column>(2);
                // cloudkey is the sole primary key, so each key string maps to at most one stored
                // value.
                _columnsCloudKeyValue.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudKeyValue.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudKeyValue = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudKeyValue = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudKeyValue = new TableInfo("CloudKeyValue", _columnsCloudKeyValue, _foreignKeysCloudKeyValue, _indicesCloudKeyValue);
                final TableInfo _existingCloudKeyValue = TableInfo.read(_db, "CloudKeyValue");
                if (!_infoCloudKeyValue.equals(_existingCloudKeyValue)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n"
                            + " Expected:\n" + _infoCloudKeyValue + "\n"
                            + " Found:\n" + _existingCloudKeyValue);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudSliceFile = new HashMap<String, TableInfo.Column>(7);
                // file_task_id has primary key position 1 and number (below) has position 2,
                // matching the column order in PRIMARY KEY(file_task_id, number).
                _columnsCloudSliceFile.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudSliceFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudSliceFile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudSliceFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudSliceFile = new TableInfo("CloudSliceFile", _columnsCloudSliceFile, _foreignKeysCloudSliceFile, _indicesCloudSliceFile);
                final TableInfo _existingCloudSliceFile = TableInfo.read(_db, "CloudSliceFile");
                if (!_infoCloudSliceFile.equals(_existingCloudSliceFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n"
                            + " Expected:\n" + _infoCloudSliceFile + "\n"
                            + " Found:\n" + _existingCloudSliceFile);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudTransferRecordEntity = new HashMap<String, TableInfo.Column>(6);
                // _key is the text primary key with no default, so every insert must supply it.
                _columnsCloudTransferRecordEntity.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Only file_size in this table has a default, "0", matching DEFAULT 0 in the
                // CREATE statement.
                _columnsCloudTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTransferRecordEntity.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudTransferRecordEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudTransferRecordEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudTransferRecordEntity = new TableInfo("CloudTransferRecordEntity", _columnsCloudTransferRecordEntity, _foreignKeysCloudTransferRecordEntity, _indicesCloudTransferRecordEntity);
                final TableInfo _existingCloudTransferRecordEntity = TableInfo.read(_db, "CloudTransferRecordEntity");
                if (!_infoCloudTransferRecordEntity.equals(_existingCloudTransferRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n"
                            + " Expected:\n" + _infoCloudTransferRecordEntity + "\n"
                            + " Found:\n" + _existingCloudTransferRecordEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudTrackEntity = new HashMap<String, TableInfo.Column>(3);
                _columnsCloudTrackEntity.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Not-null flag false and default null, matching the bare TEXT declaration of
                // track_content.
                _columnsCloudTrackEntity.put("track_content", new TableInfo.Column("track_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudTrackEntity.put("track_type", new TableInfo.Column("track_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudTrackEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudTrackEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudTrackEntity = new TableInfo("CloudTrackEntity", _columnsCloudTrackEntity, _foreignKeysCloudTrackEntity, _indicesCloudTrackEntity);
                final TableInfo _existingCloudTrackEntity = TableInfo.read(_db, "CloudTrackEntity");
                if (!_infoCloudTrackEntity.equals(_existingCloudTrackEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudTrackEntity(com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity).\n"
                            + " Expected:\n" + _infoCloudTrackEntity + "\n"
                            + " Found:\n" + _existingCloudTrackEntity);
                }
                // Reached only after all six tables have matched their expected shapes.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "01a376fee93ecadeb763f2eb165bfe06", "d56ee790c4f12f20b8ab6a26e6c9f45b");
        // The database file name comes from the Room configuration; a null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory in the configuration decides which SQLite implementation backs the helper;
        // this class only supplies the config and the callback.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CloudIOFile","CloudSliceRule","CloudKeyValue","CloudSliceFile","CloudTransferRecordEntity","CloudTrackEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries are allowed for this
        // database.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes commit together; if any statement throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every delete.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CloudIOFile`");
            _db.execSQL("DELETE FROM `CloudSliceRule`");
            _db.execSQL("DELETE FROM `CloudKeyValue`");
            _db.execSQL("DELETE FROM `CloudSliceFile`");
            _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            _db.execSQL("DELETE FROM `CloudTrackEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it executes even after a failed delete. A full WAL checkpoint
            // copies logged pages into the main file before VACUUM rebuilds it, so the freed space
            // can actually be reclaimed; the returned cursor is closed at once because only the
            // side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller still holds an
            // outer transaction that endTransaction did not close.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CloudSliceRuleDao.class, CloudSliceRuleDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudTrackDao.class, CloudTrackDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudKeyValueDao.class, CloudKeyValueDao_CloudPublicBase_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudIOFileRoomDao.class, CloudIOFileRoomDao_CloudPublicBase_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudSliceFileDao.class, CloudSliceFileDao_CloudPublicBase_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudTransferRecordEntityDao.class, CloudTransferRecordEntityDao_CloudPublicBase_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public CloudIOFileRoomDao getCloudIOFileRoomDao() {
        if (_cloudIOFileRoomDao != null) {
            return _cloudIOFileRoomDao;
        } else {
            synchronized(this) {
                if(_cloudIOFileRoomDao == null) {
                    _cloudIOFileRoomDao = new CloudIOFileRoomDao_CloudPublicBase_Impl(this);
                }
                return _cloudIOFileRoomDao;
            }
        }
    }

    @Override
    public CloudKeyValueDao getCloudKeyValueDao() {
        if (_cloudKeyValueDao != null) {
            return _cloudKeyValueDao;
        } else {
            synchronized(this) {
                if(_cloudKeyValueDao == null) {
                    _cloudKeyValueDao = new CloudKeyValueDao_CloudPublicBase_Impl(this);
                }
                return _cloudKeyValueDao;
            }
        }
    }

    @Override
    public CloudSliceFileDao getCloudSliceFileDao() {
        if (_cloudSliceFileDao != null) {
            return _cloudSliceFileDao;
        } else {
            synchronized(this) {
                if(_cloudSliceFileDao == null) {
                    _cloudSliceFileDao = new CloudSliceFileDao_CloudPublicBase_Impl(this);
                }
                return _cloudSliceFileDao;
            }
        }
    }

    @Override
    public CloudSliceRuleDao getCloudSliceRuleDao() {
        if (_cloudSliceRuleDao != null) {
            return _cloudSliceRuleDao;
        } else {
            synchronized(this) {
                if(_cloudSliceRuleDao == null) {
                    _cloudSliceRuleDao = new CloudSliceRuleDao_Impl(this);
                }
                return _cloudSliceRuleDao;
            }
        }
    }

    @Override
    public CloudTransferRecordEntityDao getTransferRecordEntityDao() {
        if (_cloudTransferRecordEntityDao != null) {
            return _cloudTransferRecordEntityDao;
        } else {
            synchronized(this) {
                if(_cloudTransferRecordEntityDao == null) {
                    _cloudTransferRecordEntityDao = new CloudTransferRecordEntityDao_CloudPublicBase_Impl(this);
                }
                return _cloudTransferRecordEntityDao;
            }
        }
    }

    @Override
    public CloudTrackDao getCloudTrackDao() {
        if (_cloudTrackDao != null) {
            return _cloudTrackDao;
        } else {
            synchronized(this) {
                if(_cloudTrackDao == null) {
                    _cloudTrackDao = new CloudTrackDao_Impl(this);
                }
                return _cloudTrackDao;
            }
        }
    }
}
