/*
 * Builds one process-wide Room database file, video_editor_source_database.db, and hands it to the
 * table helpers through getInstance().getDb(). The database opens with main-thread queries allowed
 * and with a migration from version 1 to 2 that creates the song, template, filter and fx tables,
 * each with a unique position index. Callers group dao calls atomically through the two
 * runInTransaction overloads. Both do nothing when no database object exists, and the Callable
 * form then returns null.
 */
package com.oplus.gallery.videoeditorpage.resource.room.helper;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.resource.room.VideoEditorSourceDatabase;

import java.util.concurrent.Callable;

public final class ResourceDatabaseHelper {
    /**
     * database base version.
     */
    public static final int BASE_VERSION = 1;
    /**
     * database current version.
     */
    public static final int CURRENT_VERSION = 2;

    /**
     * Target version of MIGRATION_1_2, equal to CURRENT_VERSION.
     */
    public static final int NEXT_VERSION_2 = 2;

    /**
     * It is volatile so that a thread reading a non-null instance outside the lock also sees the
     * fully built database field.
     */
    public static volatile ResourceDatabaseHelper instance;

    public VideoEditorSourceDatabase database;

    // Adds the song, template, filter and fx resource tables.
    public static final Migration MIGRATION_1_2 = new Migration(BASE_VERSION, NEXT_VERSION_2) {
        // Room runs this inside a transaction when it opens a version 1 file. Afterwards Room
        // checks the schema against the entity classes, so the names, types, NOT NULL flags,
        // primary keys and indexes written here must match them exactly.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `resource_song` (`song_id` TEXT NOT NULL, `zh_name` TEXT,"
                    + "`ch_name` TEXT, `en_name` TEXT, `thumbnail_url` TEXT, `thumbnail_path` TEXT, "
                    + "`resource_url` TEXT,`resource_path` TEXT, `resource_hash` TEXT, `resource_size` INTEGER NOT NULL,"
                    + "`download_state` INTEGER NOT NULL,`position` INTEGER NOT NULL,`builtin` INTEGER NOT NULL,"
                    + "`tag` TEXT,`category` TEXT,`source` TEXT,`update_time` TEXT,`version` INTEGER NOT NULL, "
                    + "`duration` INTEGER NOT NULL,`new_resource` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`song_id`))");
            // Each position may hold only one song. Because SimpleDao inserts use REPLACE,
            // inserting a row whose position is already taken deletes the old row that held it.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_song_position` "
                    + "ON `resource_song` (`position`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `resource_template` (`template_id` TEXT NOT NULL,"
                    + "`zh_name` TEXT,`ch_name` TEXT, `en_name` TEXT,`thumbnail_url` TEXT,`thumbnail_path` TEXT,"
                    + "`resource_url` TEXT,`resource_path` TEXT,`resource_hash` TEXT, `resource_size` INTEGER NOT NULL,"
                    + "`download_state` INTEGER NOT NULL, `position` INTEGER NOT NULL, `builtin` INTEGER NOT NULL, "
                    + "`tag` TEXT, `category` TEXT, `song_id` TEXT, `update_time` TEXT,  `version` INTEGER NOT NULL,"
                    + " `new_resource` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`template_id`))");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_template_position` "
                    + "ON `resource_template` (`position`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `resource_filter` (`filter_id` TEXT NOT NULL, "
                    + "`zh_name` TEXT,`ch_name` TEXT, `en_name` TEXT, `package_id` TEXT, `thumbnail_url` TEXT,"
                    + "`thumbnail_path` TEXT,`default_strength` REAL NOT NULL,`resource_url` TEXT, "
                    + "`resource_path` TEXT,`resource_hash` TEXT,`resource_size` INTEGER NOT NULL,"
                    + "`download_state` INTEGER NOT NULL,`position` INTEGER NOT NULL,`builtin` INTEGER NOT NULL,"
                    + "`tag` TEXT, `category` TEXT,`update_time` TEXT,`version` INTEGER NOT NULL,"
                    + " `new_resource` INTEGER NOT NULL, PRIMARY KEY(`filter_id`))");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_filter_position` "
                    + "ON `resource_filter` (`position`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `resource_fx` (`fx_id` TEXT NOT NULL, "
                    + "`zh_name` TEXT,`ch_name` TEXT,`en_name` TEXT, `thumbnail_url` TEXT, "
                    + "`thumbnail_path` TEXT, `resource_url` TEXT,`resource_path` TEXT, "
                    + "`resource_hash` TEXT,`duration` INTEGER NOT NULL,`resource_size` INTEGER NOT NULL,"
                    + "`download_state` INTEGER NOT NULL,`position` INTEGER NOT NULL,`builtin` INTEGER NOT NULL, "
                    + "`fx_type` INTEGER NOT NULL,`category` TEXT,`update_time` TEXT, `version` INTEGER NOT NULL,"
                    + " `new_resource` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`fx_id`))");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_fx_position` "
                    + "ON `resource_fx` (`position`)");
        }
    };

    /**
     * Room opens the database lazily, so the file is created or migrated on the first dao call,
     * not here.
     */
    public ResourceDatabaseHelper() {
        database = Room.databaseBuilder(
                ContextGetter.context,
                VideoEditorSourceDatabase.class,
                "video_editor_source_database.db")
                // queries are allowed on the main thread
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2)
                .build();
    }

    /**
     * The unsynchronized check skips the lock once the instance is set. The second check inside
     * the lock stops two threads that both saw null from each building a database.
     */
    public static ResourceDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (ResourceDatabaseHelper.class) {
                if (instance == null) {
                    instance = new ResourceDatabaseHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Helpers fetch their dao from this shared database, as MusicTableHelper's constructor does
     * with getMusicDao.
     */
    public VideoEditorSourceDatabase getDb() {
        return database;
    }

    /**
     * To call runnable in Transaction.
     * @param runnable to call
     */
    public void runInTransaction(final Runnable runnable) {
        // Room commits when the runnable returns and rolls back if it throws, so a failed batch
        // leaves the tables unchanged.
        if (database != null) {
            database.runInTransaction(runnable);
        }
    }

    /**
     * To call callable in Transaction.
     * @param callable to call
     */
    public <V> V runInTransaction(final Callable<V> callable) {
        // The callable's result is returned after the commit; an exception rolls the transaction
        // back and reaches the caller.
        if (database != null) {
            return database.runInTransaction(callable);
        }
        // A null here cannot be told apart from a callable that itself returned null.
        return null;
    }
}
