/*
 * Builds and opens the SQLite database behind StickerDatabase with two tables, sticker_item and
 * sticker_category, and hands out the DAOs that query them. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and validates the schema at version 4, then passes
 * it through the configuration's open-helper factory. onOpen stores the live handle and starts the
 * invalidation tracker, which createInvalidationTracker sets to watch both tables. Each DAO getter
 * builds its implementation once per database object and then returns that same instance. The DDL
 * in createAllTables and the expected columns in onValidateSchema describe the same schema, so
 * they must change together or opening fails validation.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.db;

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * db子类实现
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerDatabase_Impl extends StickerDatabase {
    // Cached item DAO, null until stickerItemDao first runs; volatile so a value written under the
    // lock is seen by threads reading it on the unlocked fast path.
    public volatile StickerItemDao itemDao;

    // Cached category DAO, filled lazily by stickerCategoryDao in the same way as itemDao.
    public volatile StickerCategoryDao categoryDao;

    // Start index for the loops below that notify each registered callback.
    public static final int INITIAL_VALUE = 0;

    // Room calls this while building the database and uses the returned helper to create, open,
    // upgrade and validate the file.
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 4 is the schema version, which RoomOpenHelper uses to choose between creating and
        // upgrading; it also compares the hash stored in room_master_table with the first string
        // argument and accepts the second as a legacy hash.
        final SupportSQLiteOpenHelper.Callback helperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase helperDB) {
                        // Runs on a fresh database, or after dropAllTables during a destructive
                        // migration; IF NOT EXISTS keeps it harmless if a table already exists.
                        // category_id is NOT NULL here but nullable in sticker_category, and
                        // onValidateSchema expects exactly that.
                        helperDB.execSQL("CREATE TABLE IF NOT EXISTS `sticker_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                                        + " `name` TEXT, "
                                        + "`position` INTEGER NOT NULL, "
                                        + "`category_id` TEXT NOT NULL, "
                                        + "`request_time` INTEGER, "
                                        + "`file_path` TEXT, "
                                        + "`file_url` TEXT, "
                                        + "`file_md5` TEXT, "
                                        + "`thumbnail_path` TEXT, "
                                        + "`thumbnail_url` TEXT, "
                                        + "`thumbnail_md5` TEXT, "
                                        + "`version` INTEGER NOT NULL DEFAULT 0, "
                                        + "`is_valid` INTEGER NOT NULL DEFAULT 1, "
                                        + "`is_new` INTEGER NOT NULL DEFAULT 0, "
                                        + "`is_build_in` INTEGER NOT NULL DEFAULT 0, "
                                        + "`download_state` INTEGER NOT NULL DEFAULT 0, "
                                        + "`display_name` TEXT)");
                        // is_valid and is_new default to 1 and 0 here; the validation below lists
                        // the same defaults as the strings "1" and "0".
                        helperDB.execSQL("CREATE TABLE IF NOT EXISTS `sticker_category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                + "`category_id` TEXT, "
                                + "`name` TEXT, "
                                + "`position` INTEGER NOT NULL, "
                                + "`file_url` TEXT, "
                                + "`file_md5` TEXT, "
                                + "`file_path` TEXT, "
                                + "`file_highlight_url` TEXT, "
                                + "`file_highlight_md5` TEXT, "
                                + "`file_highlight_path` TEXT, "
                                + "`is_valid` INTEGER NOT NULL DEFAULT 1, "
                                + "`is_new` INTEGER NOT NULL DEFAULT 0, "
                                + "`request_time` INTEGER)");
                        // Room's bookkeeping table, holding one row with the fixed id 42 and the
                        // schema identity hash.
                        helperDB.execSQL("CREATE TABLE IF NOT EXISTS room_master_table"
                                + " (id INTEGER PRIMARY KEY,"
                                + "identity_hash TEXT)");
                        // INSERT OR REPLACE overwrites row 42. dropAllTables leaves this table in
                        // place, so running creation again after a drop still leaves a single row
                        // holding the current hash.
                        helperDB.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
                                + " VALUES(42, '231b6d70356f1cd1150d41087d0643a4')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase helperDB) {
                        // Drops only the two data tables, then reports the destructive migration
                        // to each callback through the same handle.
                        helperDB.execSQL("DROP TABLE IF EXISTS `sticker_item`");
                        helperDB.execSQL("DROP TABLE IF EXISTS `sticker_category`");
                        // The callback list can be null, so each notify loop checks it first.
                        if (StickerDatabase_Impl.super.mCallbacks != null) {
                            // The size is read once before the loop starts, so callbacks added
                            // during the loop are not visited.
                            for (int index = INITIAL_VALUE, size = mCallbacks.size(); index < size; ++index) {
                                mCallbacks.get(index).onDestructiveMigration(helperDB);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase helperDB) {
                        // Runs after createAllTables on a new database; it only forwards the event
                        // to callbacks.
                        if (StickerDatabase_Impl.super.mCallbacks != null) {
                            for (int index = INITIAL_VALUE, size = mCallbacks.size(); index < size; ++index) {
                                mCallbacks.get(index).onCreate(helperDB);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase helperDB) {
                        // Saves the open handle in the inherited mDatabase field first, before the
                        // tracker starts and before callbacks are told.
                        mDatabase = helperDB;
                        // Starts the tracker built by createInvalidationTracker on this
                        // connection, so writes to sticker_item and sticker_category can trigger
                        // the DAOs' Flow queries to run again.
                        internalInitInvalidationTracker(helperDB);
                        if (mCallbacks != null) {
                            for (int index = INITIAL_VALUE, size = mCallbacks.size(); index < size; ++index) {
                                mCallbacks.get(index).onOpen(helperDB);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase helperDB) {
                        // Runs before migration steps and removes Room's FTS sync triggers from
                        // the file.
                        DBUtil.dropFtsSyncTriggers(helperDB);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase helperDB) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase helperDB) {
                        // Capacity 17 equals the number of sticker_item columns in the DDL above.
                        final HashMap<String, TableInfo.Column> stickerTableColumns = new HashMap<>(17);
                        // Column arguments are name, declared type, NOT NULL flag, primary-key
                        // position (1 for id, 0 for every other column), default as text, and
                        // origin; id is INTEGER, not null and first key column, matching INTEGER
                        // PRIMARY KEY AUTOINCREMENT NOT NULL.
                        stickerTableColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("request_time", new TableInfo.Column("request_time", "INTEGER", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("thumbnail_md5", new TableInfo.Column("thumbnail_md5", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        // Defaults are compared as text: DDL DEFAULT 0 on version must appear here
                        // as "0", and a column without a default uses null.
                        stickerTableColumns.put("version", new TableInfo.Column("version", "INTEGER", true, 0, "0",
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("is_valid", new TableInfo.Column("is_valid", "INTEGER", true, 0, "1",
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, "0",
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("is_build_in", new TableInfo.Column("is_build_in", "INTEGER", true, 0, "0",
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0, "0",
                                TableInfo.CREATED_FROM_ENTITY));
                        stickerTableColumns.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        // No foreign keys or indices are expected; adding one to the DDL needs a
                        // matching entry here, or the comparison fails.
                        final HashSet<TableInfo.ForeignKey> stickerTableForeignKeys = new HashSet<>(0);
                        final HashSet<TableInfo.Index> stickerTableIndices = new HashSet<>(0);
                        final TableInfo stickerTableInfo = new TableInfo("sticker_item", stickerTableColumns,
                                stickerTableForeignKeys, stickerTableIndices);
                        // TableInfo.read reads the table's actual layout from the open file, so
                        // equality compares what is on disk with what is declared above.
                        final TableInfo stickerTableExisting = TableInfo.read(helperDB, "sticker_item");
                        // A mismatch here returns before sticker_category is checked; the message
                        // names the entity class and prints both layouts.
                        if (!stickerTableInfo.equals(stickerTableExisting)) {
                            return new RoomOpenHelper.ValidationResult(false, "sticker_item"
                                    + "(com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem)." + '\n' + " Expected:" + '\n'
                                    + stickerTableInfo + '\n' + " Found:" + '\n' + stickerTableExisting);
                        }

                        // Capacity 13 equals the sticker_category column count.
                        final HashMap<String, TableInfo.Column> categoryTableColumns = new HashMap<>(13);
                        categoryTableColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        // notNull is false here, unlike sticker_item.category_id, matching the
                        // nullable DDL column.
                        categoryTableColumns.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("file_highlight_url", new TableInfo.Column("file_highlight_url", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("file_highlight_md5", new TableInfo.Column("file_highlight_md5", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("file_highlight_path", new TableInfo.Column("file_highlight_path", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("is_valid", new TableInfo.Column("is_valid", "INTEGER", true, 0, "1",
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, "0",
                                TableInfo.CREATED_FROM_ENTITY));
                        categoryTableColumns.put("request_time", new TableInfo.Column("request_time", "INTEGER", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> categoryTableForeignKeys = new HashSet<>(0);
                        final HashSet<TableInfo.Index> categoryTableIndices = new HashSet<>(0);
                        final TableInfo categoryTableInfo = new TableInfo("sticker_category", categoryTableColumns,
                                categoryTableForeignKeys, categoryTableIndices);
                        final TableInfo categoryTableExisting = TableInfo.read(helperDB, "sticker_category");
                        // Same comparison for sticker_category, failing with that table's
                        // Expected/Found dump.
                        if (!categoryTableInfo.equals(categoryTableExisting)) {
                            return new RoomOpenHelper.ValidationResult(false, "sticker_category"
                                    + "(com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory)." + '\n' + " Expected:" + '\n'
                                    + categoryTableInfo + '\n' + " Found:" + '\n' + categoryTableExisting);
                        }
                        // Reached only when both tables match their expected layouts.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "231b6d70356f1cd1150d41087d0643a4",
                "c38346d510c9ccab69ce95d118dbef14");
        // The context and database name come from the builder's configuration; the delegate above
        // becomes the helper's callback.
        final SupportSQLiteOpenHelper.Configuration.Builder supportBuild = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        final SupportSQLiteOpenHelper.Configuration helperConfig = supportBuild.name(configuration.name)
                .callback(helperCallback).build();
        // The configuration's factory builds the actual SupportSQLiteOpenHelper.
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations exist for this schema, so Room gets an empty list and the spec
        // map is not read.
        return Arrays.asList();
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        // Maps each DAO interface to the converter classes its implementation reports, so Room can
        // check that every needed converter was supplied.
        typeConvertersMap.put(StickerItemDao.class, StickerItemDao_Impl.getRequiredConverters());
        typeConvertersMap.put(StickerCategoryDao.class, StickerCategoryDao_Impl.getRequiredConverters());
        return typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, in line with getAutoMigrations declaring none.
        final HashSet<Class<? extends AutoMigrationSpec>> autoMigrationSpecsSet = new HashSet<>();
        return autoMigrationSpecsSet;
    }

    /**
     * 清空所有表数据
     */
    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since the
        // deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase supportDB = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so if either statement throws, endTransaction
            // rolls both back.
            super.beginTransaction();
            supportDB.execSQL("DELETE FROM `sticker_item`");
            supportDB.execSQL("DELETE FROM `sticker_category`");
            // Without this mark, endTransaction would roll the deletes back.
            super.setTransactionSuccessful();
        } finally {
            // Inside finally, so the transaction is closed even after an exception.
            super.endTransaction();
            supportDB.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open on this connection; it then rebuilds the file without the
            // freed pages.
            if (!supportDB.inTransaction()) {
                supportDB.execSQL("VACUUM");
            }
        }
    }

    /**
     * 创建数据表监听器的监听对象
     *
     * @return 数据表监听器监听对象
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps are empty and the tracker watches only
        // the two named tables.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "sticker_item", "sticker_category");
    }

    /**
     * stickerItemDao的懒加载函数
     *
     * @return 返回单例类的stickerItemDao
     */
    @Override
    public StickerItemDao stickerItemDao() {
        // Fast path with no locking once the DAO exists.
        if (itemDao != null) {
            return itemDao;
        } else {
            // Locks on the database object and checks again, so two threads racing here still
            // create only one StickerItemDao_Impl.
            synchronized (this) {
                if (itemDao == null) {
                    itemDao = new StickerItemDao_Impl(this);
                }
                return itemDao;
            }
        }
    }

    /**
     * stickerCategoryDao的懒加载函数
     *
     * @return 返回单例类的stickerCategoryDao
     */
    @Override
    public StickerCategoryDao stickerCategoryDao() {
        if (categoryDao != null) {
            return categoryDao;
        } else {
            // Same double check as stickerItemDao, giving one StickerCategoryDao_Impl per database
            // object.
            synchronized (this) {
                if (categoryDao == null) {
                    categoryDao = new StickerCategoryDao_Impl(this);
                }
                return categoryDao;
            }
        }
    }
}
