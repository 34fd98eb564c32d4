/*
 * Stores six resource tables in one SQLite file through Room and hands out one lazily created DAO
 * for each table. createOpenHelper wires a RoomOpenHelper delegate that creates the schema at
 * version 2, drops it for destructive fallback, passes lifecycle events to registered callbacks
 * and checks each live table against its expected columns and indices. createInvalidationTracker
 * lists the same six tables so DAO queries can be observed, and clearAllTables empties exactly
 * those tables. The CREATE statements, the expected shapes in onValidateSchema, both table lists
 * and the hash written to room_master_table must change together, or an existing file fails
 * validation on open.
 */
package com.oplus.gallery.videoeditorpage.resource.room;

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

import com.oplus.gallery.videoeditorpage.resource.room.dao.FilterDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.FilterDao_Impl;
import com.oplus.gallery.videoeditorpage.resource.room.dao.FxDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.FxDao_Impl;
import com.oplus.gallery.videoeditorpage.resource.room.dao.MusicDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.MusicDao_Impl;
import com.oplus.gallery.videoeditorpage.resource.room.dao.SongDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.SongDao_Impl;
import com.oplus.gallery.videoeditorpage.resource.room.dao.TemplateDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.TemplateDao_Impl;
import com.oplus.gallery.videoeditorpage.resource.room.dao.ThemeDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.ThemeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the abstract DAO getters and Room hooks of VideoEditorSourceDatabase. One instance
 * owns the open helper and the invalidation tracker, and caches up to six DAO objects, all of
 * which run their statements through this same instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoEditorSourceDatabase_Impl extends VideoEditorSourceDatabase {
  // Starts null and is set at most once, by getThemeDao under this object's lock. It is volatile
  // so that a thread taking the unlocked fast path in the getter sees a fully built DAO and never
  // a half-published one.
  public volatile ThemeDao _themeDao;

  // Cached by getMusicDao under the same set-once rule as _themeDao.
  public volatile MusicDao _musicDao;

  // Cached by getTemplateDao under the same set-once rule.
  public volatile TemplateDao _templateDao;

  // Cached by getSongDao under the same set-once rule.
  public volatile SongDao _songDao;

  // Cached by getFilterDao under the same set-once rule.
  public volatile FilterDao _filterDao;

  // Cached by getFxDao under the same set-once rule.
  public volatile FxDao _fxDao;

  // Deletes every row of the six tables but keeps their structure, then compacts the file. The
  // deletes share one transaction, so either all six tables are emptied or, if a statement throws,
  // none are.
  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread unless main-thread queries were allowed on the
    // Room builder.
    super.assertNotMainThread();
    // Getting the writable database may itself create or migrate the file through the open helper
    // before any delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through RoomDatabase, not on _db, so Room's invalidation tracker
      // is synced and observers of these tables are notified when it ends.
      super.beginTransaction();
      // The expected schema has no foreign keys, so the order of the deletes does not matter. A
      // DELETE with no WHERE clause removes all rows but leaves the indices in place.
      _db.execSQL("DELETE FROM `source_theme`");
      _db.execSQL("DELETE FROM `source_music`");
      _db.execSQL("DELETE FROM `resource_template`");
      _db.execSQL("DELETE FROM `resource_song`");
      _db.execSQL("DELETE FROM `resource_filter`");
      _db.execSQL("DELETE FROM `resource_fx`");
      // Without this mark, endTransaction rolls back all six deletes.
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally stops it from leaking when a delete throws. The
      // exception still propagates after the cleanup below.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // it is still active here, and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which tables DAO queries may observe. Both maps are empty because the schema has no
  // FTS shadow tables and no views. The six names must match the created tables exactly.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "source_theme","source_music","resource_template","resource_song","resource_filter","resource_fx");
  }

  // Builds the platform open helper for the configured file. The anonymous delegate supplies the
  // schema version and the create, drop, lifecycle and validation steps, and RoomOpenHelper calls
  // them as the file is created, upgraded or opened.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is compared with the file's stored version. A fresh file gets createAllTables. An
    // older file goes through the migrations registered on the builder or, if destructive fallback
    // is allowed, through dropAllTables followed by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only on an empty database. source_theme and source_music use an integer position as
      // their primary key. The four resource_* tables instead use a text id as the key and add a
      // unique index on position, so no two rows in one of those tables share a position.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `source_theme` (`position` INTEGER NOT NULL, `theme_id` INTEGER NOT NULL, `zh_name` TEXT, `ch_name` TEXT, `en_name` TEXT, `zip_url` TEXT, `source_path` TEXT, `download_state` INTEGER NOT NULL, `thumbnail_url` TEXT, `thumbnail_path` TEXT, `song_id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `builtin` INTEGER NOT NULL, `memory_theme` INTEGER NOT NULL, `update_time` TEXT, PRIMARY KEY(`position`))");
        // The uniqueness covers the pair, not each column. For example, rows with (theme_id,
        // song_id) of (5, 7) and (5, 8) can coexist, but a second (5, 7) is a constraint conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_source_theme_theme_id_song_id` ON `source_theme` (`theme_id`, `song_id`)");
        // Uses the same keying as source_theme, with an integer position as the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `source_music` (`position` INTEGER NOT NULL, `music_id` INTEGER NOT NULL, `zh_name` TEXT, `ch_name` TEXT, `en_name` TEXT, `file_url` TEXT, `source_path` TEXT, `download_state` INTEGER NOT NULL, `thumbnail_url` TEXT, `thumbnail_path` TEXT, `version` INTEGER NOT NULL, `builtin` INTEGER NOT NULL, `update_time` TEXT, PRIMARY KEY(`position`))");
        // Allows at most one row per music_id, on top of the uniqueness of position.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_source_music_music_id` ON `source_music` (`music_id`)");
        // Here song_id is nullable TEXT, whereas in source_theme it is INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_template` (`template_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `tag` TEXT, `song_id` TEXT, `zh_name` TEXT, `ch_name` TEXT, `en_name` TEXT, `thumbnail_url` TEXT, `thumbnail_path` TEXT, `resource_url` TEXT, `resource_path` TEXT, `resource_hash` TEXT, `resource_size` INTEGER NOT NULL, `category` TEXT, `download_state` INTEGER NOT NULL, `builtin` INTEGER NOT NULL, `new_resource` INTEGER NOT NULL, `version` INTEGER NOT NULL, `update_time` TEXT, PRIMARY KEY(`template_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_template_position` ON `resource_template` (`position`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_song` (`song_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `tag` TEXT, `source` TEXT, `duration` INTEGER NOT NULL, `zh_name` TEXT, `ch_name` TEXT, `en_name` TEXT, `thumbnail_url` TEXT, `thumbnail_path` TEXT, `resource_url` TEXT, `resource_path` TEXT, `resource_hash` TEXT, `resource_size` INTEGER NOT NULL, `category` TEXT, `download_state` INTEGER NOT NULL, `builtin` INTEGER NOT NULL, `new_resource` INTEGER NOT NULL, `version` INTEGER NOT NULL, `update_time` TEXT, PRIMARY KEY(`song_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_song_position` ON `resource_song` (`position`)");
        // default_strength is REAL NOT NULL, the only floating-point column in the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_filter` (`filter_id` TEXT NOT NULL, `package_id` TEXT, `position` INTEGER NOT NULL, `tag` TEXT, `default_strength` REAL NOT NULL, `zh_name` TEXT, `ch_name` TEXT, `en_name` TEXT, `thumbnail_url` TEXT, `thumbnail_path` TEXT, `resource_url` TEXT, `resource_path` TEXT, `resource_hash` TEXT, `resource_size` INTEGER NOT NULL, `category` TEXT, `download_state` INTEGER NOT NULL, `builtin` INTEGER NOT NULL, `new_resource` INTEGER NOT NULL, `version` INTEGER NOT NULL, `update_time` TEXT, PRIMARY KEY(`filter_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_filter_position` ON `resource_filter` (`position`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_fx` (`fx_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `fx_type` INTEGER NOT NULL, `zh_name` TEXT, `ch_name` TEXT, `en_name` TEXT, `thumbnail_url` TEXT, `thumbnail_path` TEXT, `resource_url` TEXT, `resource_path` TEXT, `resource_hash` TEXT, `resource_size` INTEGER NOT NULL, `category` TEXT, `download_state` INTEGER NOT NULL, `builtin` INTEGER NOT NULL, `new_resource` INTEGER NOT NULL, `version` INTEGER NOT NULL, `update_time` TEXT, PRIMARY KEY(`fx_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_fx_position` ON `resource_fx` (`position`)");
        // room_master_table holds the identity hash that Room reads on later opens to detect a
        // schema that changed without a version change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id with INSERT OR REPLACE keeps a single row. The hash string must equal the
        // first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b29f3123c33aadae911e61d97cbdd3be')");
      }

      // Used when no migration path exists and destructive fallback is enabled. All six tables and
      // their rows are discarded, their indices go with them, and callbacks are then told through
      // onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `source_theme`");
        _db.execSQL("DROP TABLE IF EXISTS `source_music`");
        _db.execSQL("DROP TABLE IF EXISTS `resource_template`");
        _db.execSQL("DROP TABLE IF EXISTS `resource_song`");
        _db.execSQL("DROP TABLE IF EXISTS `resource_filter`");
        _db.execSQL("DROP TABLE IF EXISTS `resource_fx`");
        // mCallbacks is null when no callback was added to the builder, hence the check before
        // iterating. onCreate and onOpen follow the same pattern.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file so registered callbacks can seed rows. It
      // does nothing when there are no callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration. The handle is stored and the
      // invalidation tracker is set up on this connection before user callbacks run, so a callback
      // that writes through Room already sees change tracking in place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      // Called before migrations run, to remove FTS sync triggers so migrations can alter tables.
      // It has no effect when the file holds no such triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring after migration, because the schema declares no FTS tables and no
      // views.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables one at a time. For each, it builds the expected columns and indices,
      // reads the live shape with TableInfo.read and compares the two. The first mismatch returns
      // a failed result naming the table, its entity class and both shapes, and RoomOpenHelper
      // then throws instead of opening; tables after it go unchecked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, 15. Column arguments are name, type, not-null,
        // primary-key position (1 for the first key column, 0 when not part of the key), default
        // value and origin. Here position is INTEGER, not null and key column 1, matching PRIMARY
        // KEY(`position`) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsSourceTheme = new HashMap<String, TableInfo.Column>(15);
        _columnsSourceTheme.put("position", new TableInfo.Column("position", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("theme_id", new TableInfo.Column("theme_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable TEXT columns pass false and 0. For example, zh_name may hold null and is not
        // part of the key.
        _columnsSourceTheme.put("zh_name", new TableInfo.Column("zh_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("ch_name", new TableInfo.Column("ch_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("zip_url", new TableInfo.Column("zip_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("source_path", new TableInfo.Column("source_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("builtin", new TableInfo.Column("builtin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("memory_theme", new TableInfo.Column("memory_theme", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceTheme.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means no foreign keys are expected, so a live table that declared one would
        // fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSourceTheme = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSourceTheme = new HashSet<TableInfo.Index>(1);
        // The expected index is unique over theme_id then song_id, both ascending, matching the
        // CREATE UNIQUE INDEX statement. The column order counts in the comparison.
        _indicesSourceTheme.add(new TableInfo.Index("index_source_theme_theme_id_song_id", true, Arrays.asList("theme_id","song_id"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoSourceTheme = new TableInfo("source_theme", _columnsSourceTheme, _foreignKeysSourceTheme, _indicesSourceTheme);
        // Reads the live table's columns, foreign keys and indices from the open database.
        final TableInfo _existingSourceTheme = TableInfo.read(_db, "source_theme");
        // For example, an old file whose source_theme lacks memory_theme reads back 14 columns
        // against the expected 15. equals then fails and opening stops here with the
        // Expected/Found text.
        if (! _infoSourceTheme.equals(_existingSourceTheme)) {
          return new RoomOpenHelper.ValidationResult(false, "source_theme(com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem).\n"
                  + " Expected:\n" + _infoSourceTheme + "\n"
                  + " Found:\n" + _existingSourceTheme);
        }
        // Repeats the same steps for source_music: 13 columns keyed by position, plus a unique
        // index on music_id.
        final HashMap<String, TableInfo.Column> _columnsSourceMusic = new HashMap<String, TableInfo.Column>(13);
        _columnsSourceMusic.put("position", new TableInfo.Column("position", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("music_id", new TableInfo.Column("music_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("zh_name", new TableInfo.Column("zh_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("ch_name", new TableInfo.Column("ch_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("source_path", new TableInfo.Column("source_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("builtin", new TableInfo.Column("builtin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceMusic.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSourceMusic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSourceMusic = new HashSet<TableInfo.Index>(1);
        _indicesSourceMusic.add(new TableInfo.Index("index_source_music_music_id", true, Arrays.asList("music_id"), Arrays.asList("ASC")));
        final TableInfo _infoSourceMusic = new TableInfo("source_music", _columnsSourceMusic, _foreignKeysSourceMusic, _indicesSourceMusic);
        final TableInfo _existingSourceMusic = TableInfo.read(_db, "source_music");
        if (! _infoSourceMusic.equals(_existingSourceMusic)) {
          return new RoomOpenHelper.ValidationResult(false, "source_music(com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem).\n"
                  + " Expected:\n" + _infoSourceMusic + "\n"
                  + " Found:\n" + _existingSourceMusic);
        }
        // resource_template switches keys. template_id is TEXT with key position 1, and position
        // becomes an ordinary NOT NULL column, hence the 0 on the next line.
        final HashMap<String, TableInfo.Column> _columnsResourceTemplate = new HashMap<String, TableInfo.Column>(19);
        _columnsResourceTemplate.put("template_id", new TableInfo.Column("template_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("song_id", new TableInfo.Column("song_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("zh_name", new TableInfo.Column("zh_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("ch_name", new TableInfo.Column("ch_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("resource_url", new TableInfo.Column("resource_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("resource_path", new TableInfo.Column("resource_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("resource_hash", new TableInfo.Column("resource_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("resource_size", new TableInfo.Column("resource_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("builtin", new TableInfo.Column("builtin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("new_resource", new TableInfo.Column("new_resource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceTemplate.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResourceTemplate = new HashSet<TableInfo.Index>(1);
        // In the resource_* tables, position is kept unique by this index rather than by the
        // primary key.
        _indicesResourceTemplate.add(new TableInfo.Index("index_resource_template_position", true, Arrays.asList("position"), Arrays.asList("ASC")));
        final TableInfo _infoResourceTemplate = new TableInfo("resource_template", _columnsResourceTemplate, _foreignKeysResourceTemplate, _indicesResourceTemplate);
        final TableInfo _existingResourceTemplate = TableInfo.read(_db, "resource_template");
        if (! _infoResourceTemplate.equals(_existingResourceTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "resource_template(com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem).\n"
                  + " Expected:\n" + _infoResourceTemplate + "\n"
                  + " Found:\n" + _existingResourceTemplate);
        }
        // resource_song has 20 columns keyed by song_id. Besides the columns shared by the
        // resource_* tables, it adds source and a non-null duration.
        final HashMap<String, TableInfo.Column> _columnsResourceSong = new HashMap<String, TableInfo.Column>(20);
        _columnsResourceSong.put("song_id", new TableInfo.Column("song_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("zh_name", new TableInfo.Column("zh_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("ch_name", new TableInfo.Column("ch_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("resource_url", new TableInfo.Column("resource_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("resource_path", new TableInfo.Column("resource_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("resource_hash", new TableInfo.Column("resource_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("resource_size", new TableInfo.Column("resource_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("builtin", new TableInfo.Column("builtin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("new_resource", new TableInfo.Column("new_resource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceSong.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResourceSong = new HashSet<TableInfo.Index>(1);
        _indicesResourceSong.add(new TableInfo.Index("index_resource_song_position", true, Arrays.asList("position"), Arrays.asList("ASC")));
        final TableInfo _infoResourceSong = new TableInfo("resource_song", _columnsResourceSong, _foreignKeysResourceSong, _indicesResourceSong);
        final TableInfo _existingResourceSong = TableInfo.read(_db, "resource_song");
        if (! _infoResourceSong.equals(_existingResourceSong)) {
          return new RoomOpenHelper.ValidationResult(false, "resource_song(com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem).\n"
                  + " Expected:\n" + _infoResourceSong + "\n"
                  + " Found:\n" + _existingResourceSong);
        }
        // resource_filter has 20 columns keyed by filter_id. package_id is nullable TEXT, and
        // default_strength must read back as a non-null REAL.
        final HashMap<String, TableInfo.Column> _columnsResourceFilter = new HashMap<String, TableInfo.Column>(20);
        _columnsResourceFilter.put("filter_id", new TableInfo.Column("filter_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("package_id", new TableInfo.Column("package_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("default_strength", new TableInfo.Column("default_strength", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("zh_name", new TableInfo.Column("zh_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("ch_name", new TableInfo.Column("ch_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("resource_url", new TableInfo.Column("resource_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("resource_path", new TableInfo.Column("resource_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("resource_hash", new TableInfo.Column("resource_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("resource_size", new TableInfo.Column("resource_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("builtin", new TableInfo.Column("builtin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("new_resource", new TableInfo.Column("new_resource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFilter.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResourceFilter = new HashSet<TableInfo.Index>(1);
        _indicesResourceFilter.add(new TableInfo.Index("index_resource_filter_position", true, Arrays.asList("position"), Arrays.asList("ASC")));
        final TableInfo _infoResourceFilter = new TableInfo("resource_filter", _columnsResourceFilter, _foreignKeysResourceFilter, _indicesResourceFilter);
        final TableInfo _existingResourceFilter = TableInfo.read(_db, "resource_filter");
        if (! _infoResourceFilter.equals(_existingResourceFilter)) {
          return new RoomOpenHelper.ValidationResult(false, "resource_filter(com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem).\n"
                  + " Expected:\n" + _infoResourceFilter + "\n"
                  + " Found:\n" + _existingResourceFilter);
        }
        // resource_fx has 19 columns keyed by fx_id, with duration and fx_type as non-null
        // integers.
        final HashMap<String, TableInfo.Column> _columnsResourceFx = new HashMap<String, TableInfo.Column>(19);
        _columnsResourceFx.put("fx_id", new TableInfo.Column("fx_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("fx_type", new TableInfo.Column("fx_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("zh_name", new TableInfo.Column("zh_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("ch_name", new TableInfo.Column("ch_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("resource_url", new TableInfo.Column("resource_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("resource_path", new TableInfo.Column("resource_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("resource_hash", new TableInfo.Column("resource_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("resource_size", new TableInfo.Column("resource_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("builtin", new TableInfo.Column("builtin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("new_resource", new TableInfo.Column("new_resource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceFx.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceFx = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResourceFx = new HashSet<TableInfo.Index>(1);
        _indicesResourceFx.add(new TableInfo.Index("index_resource_fx_position", true, Arrays.asList("position"), Arrays.asList("ASC")));
        final TableInfo _infoResourceFx = new TableInfo("resource_fx", _columnsResourceFx, _foreignKeysResourceFx, _indicesResourceFx);
        final TableInfo _existingResourceFx = TableInfo.read(_db, "resource_fx");
        if (! _infoResourceFx.equals(_existingResourceFx)) {
          return new RoomOpenHelper.ValidationResult(false, "resource_fx(com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem).\n"
                  + " Expected:\n" + _infoResourceFx + "\n"
                  + " Found:\n" + _existingResourceFx);
        }
        // Reached only when all six tables matched. Success carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b29f3123c33aadae911e61d97cbdd3be", "50962506051a82939ae0d5df58df0a2d");
    // The SQLite configuration takes its context and file name from the Room configuration and
    // sends open events to the RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory set on the Room builder creates the concrete helper from this configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No auto-migrations are declared, so upgrades rely only on migrations added to the builder or
  // on destructive fallback. The spec map is not read.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Returns an empty set because no auto-migration needs a spec class, so none has to be supplied
  // to the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation says it needs. Room checks
  // this map when the database is built, so it can report a required converter that was never
  // registered.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ThemeDao.class, ThemeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MusicDao.class, MusicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateDao.class, TemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SongDao.class, SongDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilterDao.class, FilterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FxDao.class, FxDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Uses double-checked lazy creation. After the first call, the unlocked read returns the cached
  // DAO. Before that, the lock on this database lets only one of several racing first callers
  // build the instance.
  @Override
  public FilterDao getFilterDao() {
    if (_filterDao != null) {
      return _filterDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the DAO between
        // the first check and taking the lock.
        if(_filterDao == null) {
          // Passing this gives the DAO the shared database for its statements, transactions and
          // invalidation notices.
          _filterDao = new FilterDao_Impl(this);
        }
        return _filterDao;
      }
    }
  }

  // Follows the same pattern as getFilterDao, cached in _fxDao.
  @Override
  public FxDao getFxDao() {
    if (_fxDao != null) {
      return _fxDao;
    } else {
      // All six getters lock on the same database object, so first calls to different getters
      // briefly wait on one another.
      synchronized(this) {
        if(_fxDao == null) {
          _fxDao = new FxDao_Impl(this);
        }
        return _fxDao;
      }
    }
  }

  // Follows the same pattern, cached in _musicDao. Later calls return the same object and never
  // take the lock.
  @Override
  public MusicDao getMusicDao() {
    if (_musicDao != null) {
      return _musicDao;
    } else {
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }

  // Follows the same pattern, cached in _songDao.
  @Override
  public SongDao getSongDao() {
    if (_songDao != null) {
      return _songDao;
    } else {
      synchronized(this) {
        if(_songDao == null) {
          _songDao = new SongDao_Impl(this);
        }
        return _songDao;
      }
    }
  }

  // Follows the same pattern, cached in _templateDao.
  @Override
  public TemplateDao getTemplateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  // Follows the same pattern, cached in _themeDao. The DAO is only built, never replaced, for the
  // life of this instance.
  @Override
  public ThemeDao getThemeDao() {
    if (_themeDao != null) {
      return _themeDao;
    } else {
      synchronized(this) {
        if(_themeDao == null) {
          _themeDao = new ThemeDao_Impl(this);
        }
        return _themeDao;
      }
    }
  }
}
