/*
 * Room database implementation over two tables: andes_index_status, keyed uniquely by media_id,
 * and andes_private_entry. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * validates and opens the schema at version 1. The open helper checks the identity hash stored in
 * the file against the one given here. When the database opens, the delegate stores the connection
 * and starts the invalidation tracker, which watches the same two tables. Each DAO is built on
 * first request and cached in a volatile field, so callers share one instance per database object.
 */
package com.oplus.andes.photos.kit.search.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oplus.andes.photos.kit.search.db.dao.IndexStatusDao;
import com.oplus.andes.photos.kit.search.db.dao.IndexStatusDao2;
import com.oplus.andes.photos.kit.search.db.dao.PrivateEntryDao;
import com.oplus.andes.photos.kit.search.db.dao.PrivateEntryDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AndesRoomDatabase_Impl extends AndesRoomDatabase {
    /**
     * Cached by getSyncDao. It is volatile so that a thread reading it non-null outside the lock
     * also sees a fully built object.
     */
    public volatile IndexStatusDao mediaIndexDao;

    /**
     * Cached by getMediaDao, using the same double-checked locking as mediaIndexDao.
     */
    public volatile PrivateEntryDao privateEntryDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1 is given to the delegate. RoomOpenHelper uses it, together with the two
        // hash strings at the end of this call, to decide whether to create, migrate or only
        // validate when the file is opened.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column types and NOT NULL flags here must match the expected TableInfo built in
                // onValidateSchema, or opening an existing file fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `andes_index_status` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `gallery_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `mime_type` TEXT, `_data` TEXT NOT NULL, `_display_name` TEXT, `year` TEXT, `month` TEXT, `day` TEXT, `date_taken` INTEGER, `festival` TEXT, `bucket_id` TEXT, `bucket_display_name` TEXT, `person_id` TEXT, `person` TEXT, `gps_key` INTEGER, `country` TEXT, `province` TEXT, `city` TEXT, `district` TEXT, `street` TEXT, `address` TEXT, `ocr` TEXT, `memories_name` TEXT, `memory_id` TEXT, `label_id` TEXT, `label` TEXT, `cshot_id` INTEGER NOT NULL, `is_trashed` INTEGER NOT NULL, `invalid` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `card_case_type` INTEGER NOT NULL, `_md5` TEXT, `_original_data` TEXT, `sync_status` INTEGER NOT NULL, `checksum` INTEGER NOT NULL)");
                // Unique index: SQLite rejects a second row with the same media_id unless the
                // insert uses a replace or ignore conflict rule.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_andes_index_status_media_id` ON `andes_index_status` (`media_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `andes_private_entry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `value` TEXT, `literal` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash stored here must stay equal to the first hash passed to
                // RoomOpenHelper below. If they differ, opening an existing database is treated as
                // a schema mismatch.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '987ce7738983b8f309f6af9a4a620b41')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs on a destructive migration. The tables are dropped before the registered
                // callbacks are told, so those callbacks see the tables already gone.
                db.execSQL("DROP TABLE IF EXISTS `andes_index_status`");
                db.execSQL("DROP TABLE IF EXISTS `andes_private_entry`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first because the invalidation tracker is initialised on it
                // next, and user callbacks run after both.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers before any migration step runs, so they cannot
                // fire against tables that are being altered.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected layout of andes_index_status and compares it with what
                // TableInfo.read finds in the file. Column arguments are name, SQL type, NOT NULL,
                // primary-key position, default value and definition source. The primary-key
                // position is 1 only for _id and 0 for every other column. The capacity of 37
                // equals the number of columns.
                final HashMap<String, TableInfo.Column> _columnsAndesIndexStatus = new HashMap<String, TableInfo.Column>(37);
                _columnsAndesIndexStatus.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsAndesIndexStatus.put("gallery_id", new TableInfo.Column("gallery_id", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("_data", new TableInfo.Column("_data", "TEXT", true, 0, null, 1));
                _columnsAndesIndexStatus.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("month", new TableInfo.Column("month", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("day", new TableInfo.Column("day", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("date_taken", new TableInfo.Column("date_taken", "INTEGER", false, 0, null, 1));
                _columnsAndesIndexStatus.put("festival", new TableInfo.Column("festival", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("bucket_id", new TableInfo.Column("bucket_id", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("person_id", new TableInfo.Column("person_id", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("person", new TableInfo.Column("person", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("gps_key", new TableInfo.Column("gps_key", "INTEGER", false, 0, null, 1));
                _columnsAndesIndexStatus.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("province", new TableInfo.Column("province", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("district", new TableInfo.Column("district", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("ocr", new TableInfo.Column("ocr", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("memories_name", new TableInfo.Column("memories_name", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("memory_id", new TableInfo.Column("memory_id", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("label_id", new TableInfo.Column("label_id", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("cshot_id", new TableInfo.Column("cshot_id", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("is_trashed", new TableInfo.Column("is_trashed", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("invalid", new TableInfo.Column("invalid", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("card_case_type", new TableInfo.Column("card_case_type", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("_md5", new TableInfo.Column("_md5", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("_original_data", new TableInfo.Column("_original_data", "TEXT", false, 0, null, 1));
                _columnsAndesIndexStatus.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0, null, 1));
                _columnsAndesIndexStatus.put("checksum", new TableInfo.Column("checksum", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAndesIndexStatus = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAndesIndexStatus = new HashSet<TableInfo.Index>(1);
                // The only expected index mirrors the unique, ascending media_id index created in
                // createAllTables. The table has no foreign keys.
                _indicesAndesIndexStatus.add(new TableInfo.Index("index_andes_index_status_media_id", true, Arrays.asList("media_id"), Arrays.asList("ASC")));
                final TableInfo _infoAndesIndexStatus = new TableInfo("andes_index_status", _columnsAndesIndexStatus, _foreignKeysAndesIndexStatus, _indicesAndesIndexStatus);
                final TableInfo _existingAndesIndexStatus = TableInfo.read(db, "andes_index_status");
                // Any difference in columns, indices or foreign keys fails validation. The message
                // carries both the expected and the found layout, so the mismatched column can be
                // spotted.
                if (! _infoAndesIndexStatus.equals(_existingAndesIndexStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "andes_index_status(com.oplus.andes.photos.kit.search.db.model.MediaDataEntry).\n"
                            + " Expected:\n" + _infoAndesIndexStatus + "\n"
                            + " Found:\n" + _existingAndesIndexStatus);
                }
                // Same check for andes_private_entry: four nullable columns, with _id as the only
                // primary-key column and no indices.
                final HashMap<String, TableInfo.Column> _columnsAndesPrivateEntry = new HashMap<String, TableInfo.Column>(4);
                _columnsAndesPrivateEntry.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsAndesPrivateEntry.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsAndesPrivateEntry.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                _columnsAndesPrivateEntry.put("literal", new TableInfo.Column("literal", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAndesPrivateEntry = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAndesPrivateEntry = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAndesPrivateEntry = new TableInfo("andes_private_entry", _columnsAndesPrivateEntry, _foreignKeysAndesPrivateEntry, _indicesAndesPrivateEntry);
                final TableInfo _existingAndesPrivateEntry = TableInfo.read(db, "andes_private_entry");
                if (! _infoAndesPrivateEntry.equals(_existingAndesPrivateEntry)) {
                    return new RoomOpenHelper.ValidationResult(false, "andes_private_entry(com.oplus.andes.photos.kit.search.db.model.PrivateEntry).\n"
                            + " Expected:\n" + _infoAndesPrivateEntry + "\n"
                            + " Found:\n" + _existingAndesPrivateEntry);
                }
                // Reached only when both tables match, since validation returns at the first table
                // that does not.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "987ce7738983b8f309f6af9a4a620b41", "06bd0e37b31ed4524389d79b3f941774");
        // The factory builds the helper under the configured file name. The schema callback above
        // therefore runs whenever that helper opens the database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so change notifications cover only the two
        // named tables. A new entity table must be added to this list as well.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "andes_index_status","andes_private_entry");
    }

    @Override
    public void clearAllTables() {
        // Blocking disk work, so it refuses to run on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so if either fails, both are rolled back and
            // neither table is emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `andes_index_status`");
            _db.execSQL("DELETE FROM `andes_private_entry`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run in finally, even after a failed delete. VACUUM is
            // skipped while this connection is still inside a transaction, for example when called
            // from an outer one, because SQLite does not allow it there.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Neither DAO declares type converters, so each maps to an empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(IndexStatusDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(PrivateEntryDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, because no auto-migration specs exist. getAutoMigrations below likewise returns
        // no migrations.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public PrivateEntryDao getMediaDao() {
        // Double-checked locking: the unlocked read serves the common case. The second null check
        // inside the lock stops two threads from each building a PrivateEntryDaoImpl.
        if (privateEntryDao != null) {
            return privateEntryDao;
        } else {
            synchronized(this) {
                if(privateEntryDao == null) {
                    privateEntryDao = new PrivateEntryDaoImpl(this);
                }
                return privateEntryDao;
            }
        }
    }

    @Override
    public IndexStatusDao getSyncDao() {
        // Same lazy pattern as getMediaDao, here building an IndexStatusDao2 for the mediaIndexDao
        // field.
        if (mediaIndexDao != null) {
            return mediaIndexDao;
        } else {
            synchronized(this) {
                if(mediaIndexDao == null) {
                    mediaIndexDao = new IndexStatusDao2(this);
                }
                return mediaIndexDao;
            }
        }
    }
}
