/*
 * Concrete Room database for DownloadDb. It builds the SQLite open helper whose callbacks create,
 * drop, validate and open the two tables, registers both tables for change tracking, and creates
 * one DAO instance per table on first use. On open, Room compares the identity hash stored in
 * room_master_table with the one passed to the helper; on a mismatch it migrates, and
 * onValidateSchema then checks that each table on disk has the expected columns. clearAllTables
 * empties both tables in one transaction and then compacts the file.
 */
package com.oplus.gallery.foundation.networkaccess.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oplus.gallery.foundation.networkaccess.db.dao.DownloadInfoDao;
import com.oplus.gallery.foundation.networkaccess.db.dao.DownloadInfoDao_Impl;
import com.oplus.gallery.foundation.networkaccess.db.dao.UrlFileMapDao;
import com.oplus.gallery.foundation.networkaccess.db.dao.UrlFileMapDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DownloadDb_Impl extends DownloadDb {
    /**
     * Holds the DAO once urlFileMapDao() first builds it. It is volatile so the lock-free fast
     * path sees a fully constructed object.
     */
    public volatile UrlFileMapDao cachedUrlFileMapDao;

    /**
     * Cached the same way by downloadInfoDao().
     */
    public volatile DownloadInfoDao cachedDownloadInfoDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 2 is the schema version Room records and compares on open, and it equals DownloadDb's
        // @Database version. The two hash strings at the end are the current and legacy identity
        // hashes Room checks against room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column names, types and NOT NULL flags here must equal those listed in
                // onValidateSchema, or validation fails on the next open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_url_file_map` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `filePath` TEXT NOT NULL, `mContentLength` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_download_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `partIndex` INTEGER NOT NULL, `startPos` INTEGER NOT NULL, `endPos` INTEGER NOT NULL, `downloadSize` INTEGER NOT NULL, `mFinish` INTEGER NOT NULL)");
                // room_master_table holds the identity hash that Room reads on each open to detect
                // schema changes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed primary key keeps a single row, so running creation
                // again overwrites the hash rather than duplicating it.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e8d9961911727e91916d5e1f4bf66ec')");
            }

            // Used on destructive migration: drops both tables, with IF EXISTS tolerating a partly
            // created schema, before Room recreates them, and then tells each registered callback.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tb_url_file_map`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_download_info`");
                // The callback list may be null, and the check skips notification when there is
                // none.
                if (DownloadDb_Impl.this.mCallbacks != null) {
                    int _size = DownloadDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback)DownloadDb_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs once, after the tables of a new database file are created, and forwards to each
            // callback's onCreate.
            public void onCreate(SupportSQLiteDatabase _db) {
                if (DownloadDb_Impl.this.mCallbacks != null) {
                    int _size = DownloadDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback)DownloadDb_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            // Stores the open connection first, then starts change tracking on it, then notifies
            // callbacks, so callbacks see a database whose tracker is already in place.
            public void onOpen(SupportSQLiteDatabase _db) {
                DownloadDb_Impl.this.mDatabase = _db;
                DownloadDb_Impl.this.internalInitInvalidationTracker(_db);
                if (DownloadDb_Impl.this.mCallbacks != null) {
                    int _size = DownloadDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback)DownloadDb_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Builds the expected shape of each table and compares it with what TableInfo.read
            // finds on disk. The first table that differs returns a failed result naming its
            // entity class, with expected and found dumps, and Room then refuses to open. If both
            // match, it returns success.
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsTbUrlFileMap = new HashMap<>(4);
                // Arguments: column name, SQL type, NOT NULL, primary-key position (1 for _id, 0
                // otherwise), no default value, and a flag marking the column as coming from the
                // entity.
                _columnsTbUrlFileMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsTbUrlFileMap.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsTbUrlFileMap.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
                _columnsTbUrlFileMap.put("mContentLength", new TableInfo.Column("mContentLength", "INTEGER", true, 0, null, 1));
                // Neither table declares foreign keys or indices, so the expected sets are empty.
                HashSet<TableInfo.ForeignKey> _foreignKeysTbUrlFileMap = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTbUrlFileMap = new HashSet<>(0);
                TableInfo _infoTbUrlFileMap = new TableInfo("tb_url_file_map", _columnsTbUrlFileMap, _foreignKeysTbUrlFileMap, _indicesTbUrlFileMap);
                // Reads the live columns from the database; a table that is missing yields no
                // columns and fails the comparison.
                TableInfo _existingTbUrlFileMap = TableInfo.read(_db, "tb_url_file_map");
                if (!_infoTbUrlFileMap.equals(_existingTbUrlFileMap))
                    return new RoomOpenHelper.ValidationResult(false, "tb_url_file_map(com.oplus.gallery.foundation.networkaccess.db.beans.UrlFileMapEntity).\n Expected:\n" + _infoTbUrlFileMap + "\n Found:\n" + _existingTbUrlFileMap);
                // Same check for the per-part table, where the boolean finish field is stored in
                // mFinish as INTEGER 0 or 1.
                HashMap<String, TableInfo.Column> _columnsTbDownloadInfo = new HashMap<>(7);
                _columnsTbDownloadInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsTbDownloadInfo.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
                _columnsTbDownloadInfo.put("partIndex", new TableInfo.Column("partIndex", "INTEGER", true, 0, null, 1));
                _columnsTbDownloadInfo.put("startPos", new TableInfo.Column("startPos", "INTEGER", true, 0, null, 1));
                _columnsTbDownloadInfo.put("endPos", new TableInfo.Column("endPos", "INTEGER", true, 0, null, 1));
                _columnsTbDownloadInfo.put("downloadSize", new TableInfo.Column("downloadSize", "INTEGER", true, 0, null, 1));
                _columnsTbDownloadInfo.put("mFinish", new TableInfo.Column("mFinish", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTbDownloadInfo = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTbDownloadInfo = new HashSet<>(0);
                TableInfo _infoTbDownloadInfo = new TableInfo("tb_download_info", _columnsTbDownloadInfo, _foreignKeysTbDownloadInfo, _indicesTbDownloadInfo);
                TableInfo _existingTbDownloadInfo = TableInfo.read(_db, "tb_download_info");
                if (!_infoTbDownloadInfo.equals(_existingTbDownloadInfo))
                    return new RoomOpenHelper.ValidationResult(false, "tb_download_info(com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity).\n Expected:\n" + _infoTbDownloadInfo + "\n Found:\n" + _existingTbDownloadInfo);
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Before any migration runs, removes Room's FTS sync triggers; this schema has no FTS
            // tables, so none exist to drop.
            public void onPreMigrate(SupportSQLiteDatabase database) {
                DBUtil.dropFtsSyncTriggers(database);
            }

            public void onPostMigrate(SupportSQLiteDatabase database) {}
        }, "0e8d9961911727e91916d5e1f4bf66ec", "51ce7b7fab7ec876ba8dbd817617bf59");
        // The configured name becomes the database file name (DB_DOWNLOAD_NAME when built through
        // DownloadDbClient), and the Room callback above drives create, upgrade and open.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback((SupportSQLiteOpenHelper.Callback)_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Watches both tables so observers learn when DAO writes change them; there are no shadow
     * tables or views to map.
     */
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[] { "tb_url_file_map", "tb_download_info" });
    }

    /**
     * assertNotMainThread throws on the main thread unless the builder allowed main-thread
     * queries. Both DELETEs share one transaction, so a failure leaves both tables unchanged.
     */
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deleting rows does not reset SQLite's AUTOINCREMENT counters, so new _id values
            // continue past the highest one ever used.
            _db.execSQL("DELETE FROM `tb_url_file_map`");
            _db.execSQL("DELETE FROM `tb_download_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so it happens even if a DELETE threw. A full WAL checkpoint
            // moves pending pages into the main file before compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open; otherwise it reclaims the freed pages.
            if (!_db.inTransaction())
                _db.execSQL("VACUUM");
        }
    }

    /**
     * The unsynchronized read returns the cached DAO once it is set. The lock on this makes
     * concurrent first calls build only one UrlFileMapDao_Impl.
     */
    public UrlFileMapDao urlFileMapDao() {
        if (this.cachedUrlFileMapDao != null)
            return this.cachedUrlFileMapDao;
        synchronized (this) {
            if (this.cachedUrlFileMapDao == null)
                this.cachedUrlFileMapDao = new UrlFileMapDao_Impl(this);
            return this.cachedUrlFileMapDao;
        }
    }

    /**
     * Same lazy pattern and the same lock on this as urlFileMapDao().
     */
    public DownloadInfoDao downloadInfoDao() {
        if (this.cachedDownloadInfoDao != null)
            return this.cachedDownloadInfoDao;
        synchronized (this) {
            if (this.cachedDownloadInfoDao == null)
                this.cachedDownloadInfoDao = new DownloadInfoDao_Impl(this);
            return this.cachedDownloadInfoDao;
        }
    }

    /**
     * No auto-migrations are declared, so with no migrations in DownloadDbClient a version change
     * drops and recreates the tables.
     */
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Maps each DAO to the type converters its implementation requires; Room checks these against
     * the converters given to the builder when it initializes.
     */
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(UrlFileMapDao.class, UrlFileMapDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DownloadInfoDao.class, DownloadInfoDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
