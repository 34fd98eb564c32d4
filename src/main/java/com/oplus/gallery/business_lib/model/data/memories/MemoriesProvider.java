/*
 * Serves a memories SQLite database (media rows, memory sets, the links between them, and two
 * views built over them) through a ContentProvider routed by a UriMatcher. Each read or write
 * entry point turns the URI into a match code, picks a table or view and, for URIs ending in a
 * number, an _id clause taken from the second path segment, then runs the SQL and notifies
 * observers. Writes aimed at the view URIs go to the metaset or setmap table behind them, while
 * the memoriesname URI builds a title and subtitle in memory instead of reading a table. The
 * nested helper creates and migrates the schema, and both onCreate and configuration changes start
 * a travel-memories refresh.
 */
package com.oplus.gallery.business_lib.model.data.memories;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameCursor;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameRules;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.database.util.DistinctUtils;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class MemoriesProvider extends ContentProvider {
    /**
     * Match codes registered in the static block below. The switch statements in insertInternal,
     * delete, query and update test the same values as bare literals, so a change here must be
     * made there too.
     */
    private static final int MEDIA_META = 1;
    private static final int MEDIA_META_ID = 2;
    private static final int SET = 3;
    private static final int SET_ID = 4;
    private static final int SET_MAP = 5;
    private static final int SET_MAP_ID = 6;
    private static final int SET_VIEW = 7;
    private static final int SET_VIEW_ID = 8;
    private static final int SET_MAP_VIEW = 9;
    private static final int SET_MAP_VIEW_ID = 10;
    private static final int MEMORIES_NAME_ID = 11;
    /**
     * Filled once in the static initializer. A URI that matches nothing yields -1 and lands in the
     * default branch of each switch.
     */
    private static final UriMatcher URI_MATCHER;
    public static final String TAG = "MemoriesProvider";
    /**
     * Created in onCreate. Every read and write method opens its connection through this helper.
     */
    private DatabaseHelper mDatabase;

    // Puts the prepended arguments in front of the caller's selection arguments.
    private String[] combine(List<String> prepend, String[] args) {
        int len = prepend.size();
        // With nothing to prepend, the caller's array is returned as is, which may be null.
        if (len == 0) {
            return args;
        }
        // Null caller arguments count as zero, so the result then holds only the prepended values.
        int argSize = args != null ? args.length : 0;
        int total = len + argSize;
        // For example, prepend ["7"] and args ["3"] give total 2 and the array ["7", "3"], so the
        // id binds to the first placeholder.
        String[] newArgs = new String[total];
        for (int i = 0; i < len; i++) {
            newArgs[i] = prepend.get(i);
        }
        for (int i2 = 0; i2 < argSize; i2++) {
            newArgs[len + i2] = args[i2];
        }
        return newArgs;
    }

    /**
     * Only the three base-table collection URIs accept inserts: code 1 goes to mediameta, 3 to
     * metaset and 5 to setmap. Any /# URI, any view URI and memoriesname fall through to the
     * unknown-URL exception.
     */
    private Uri insertInternal(Uri url, ContentValues values) {
        Uri ret;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = this.mDatabase.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException(ErrorMessageFormatter.concatUri("Couldn't open database for ", url));
        }
        if (match == 1) {
            ret = insertSpecial(db, url, "mediameta", values);
        } else if (match != 3) {
            if (match != 5) {
                throw new IllegalStateException(LogMessageBuilder.newLogBuilder("Unknown URL: ").append(url.toString()).toString());
            }
            ret = insertSpecial(db, url, "setmap", values);
        } else {
            ret = insertSpecial(db, url, "metaset", values);
        }
        return ret;
    }

    /**
     * Inserts a copy of the values. SQLiteDatabase.insert returns -1 on failure, so any id that is
     * not positive is reported as a null URI instead of an item URI.
     */
    private Uri insertSpecial(SQLiteDatabase db, Uri url, String table, ContentValues values) {
        long id = db.insert(table, null, new ContentValues(values));
        if (id > 0) {
            return ContentUris.withAppendedId(url, id);
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Notifies observers of the request URI even when the insert returned null.
     */
    @Override // android.content.ContentProvider
    public Uri insert(Uri url, ContentValues values) {
        Uri ret = insertInternal(url, values);
        getContext().getContentResolver().notifyChange(url, null);
        return ret;
    }

    /**
     * Runs every non-null row through insertInternal inside one transaction. Those nested calls
     * get the same cached connection from the helper, so they all join this transaction and commit
     * together.
     */
    @Override // android.content.ContentProvider
    public int bulkInsert(Uri url, ContentValues[] values) {
        SQLiteDatabase db = this.mDatabase.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException(ErrorMessageFormatter.concatUri("Couldn't open database for ", url));
        }
        int numInserted;
        db.beginTransaction();
        try {
            // The returned count is the array length, which includes any null entries skipped by
            // the loop.
            numInserted = values.length;
            for (int i = 0; i < numInserted; i++) {
                if (values[i] != null) {
                    insertInternal(url, values[i]);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when insertInternal throws on an
            // unknown URL, endTransaction rolls back every row inserted so far.
            db.endTransaction();
        }
        // One notification is sent after the commit. It is not reached if an exception escapes the
        // loop.
        getContext().getContentResolver().notifyChange(url, null);
        return numInserted;
    }

    /**
     * Maps the URI to a base table and an optional _id clause, merges that clause with the
     * caller's selection, deletes, and notifies observers. Deleting through a view URI removes
     * rows from the table behind that view.
     */
    @Override // android.content.ContentProvider
    public int delete(Uri url, String userWhere, String[] whereArgs) {
        String finalSelection;
        Uri notifyUri;
        int count;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase writableDatabase = this.mDatabase.getWritableDatabase();
        if (writableDatabase == null) {
            throw new IllegalStateException(ErrorMessageFormatter.concatUri("Couldn't open database for ", url));
        }
        String tableName = "mediameta";
        String idString;
        switch (match) {
            case 1:
                notifyUri = url;
                idString = null;
                break;
            case 2:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                notifyUri = url;
                break;
            case 3:
                notifyUri = url;
                idString = null;
                tableName = "metaset";
                break;
            case 4:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                tableName = "metaset";
                notifyUri = url;
                break;
            case 5:
                notifyUri = url;
                idString = null;
                tableName = "setmap";
                break;
            case 6:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                tableName = "setmap";
                notifyUri = url;
                break;
            // Codes 7–10 are view URIs. The rows are removed from metaset or setmap, and the
            // notification goes to the Set or SetMap content URI rather than the view URI that was
            // passed in.
            case 7:
                notifyUri = MemoriesStore.Set.getContentUri();
                idString = null;
                tableName = "metaset";
                break;
            case 8:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                notifyUri = MemoriesStore.Set.getContentUri();
                tableName = "metaset";
                break;
            case 9:
                notifyUri = MemoriesStore.SetMap.getContentUri();
                idString = null;
                tableName = "setmap";
                break;
            case 10:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                notifyUri = MemoriesStore.SetMap.getContentUri();
                tableName = "setmap";
                break;
            default:
                throw new IllegalStateException(LogMessageBuilder.newLogBuilder("Unknown URL: ").append(url.toString()).toString());
        }
        // The id clause and the caller's clause are ANDed, with the caller's clause in
        // parentheses. For example, metaset/5 with "m_type=?" becomes "_id=5 AND (m_type=?)". With
        // no caller clause only the id clause is used, which is null for collection URIs, so every
        // row goes.
        if (!TextUtils.isEmpty(userWhere)) {
            if (!TextUtils.isEmpty(idString)) {
                finalSelection = LogMessageBuilder.concatStrings(idString, " AND (", userWhere, ")");
            } else {
                finalSelection = userWhere;
            }
        } else {
            finalSelection = idString;
        }
        try {
            count = writableDatabase.delete(tableName, finalSelection, whereArgs);
        } catch (Throwable x) {
            GLog.e(TAG, "delete error:" + x);
            count = 0;
        }
        // Observers are notified even when nothing was deleted or the delete failed.
        getContext().getContentResolver().notifyChange(notifyUri, null);
        return count;
    }

    @Override // android.content.ContentProvider
    public void shutdown() {
        super.shutdown();
    }

    /**
     * Runs the same travel-memories refresh that onCreate starts, so it also happens after each
     * configuration change.
     */
    @Override // android.content.ContentProvider
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MemoriesScannerHelper.refreshExistTravelAsyn(getContext());
    }

    /**
     * Sets up the database helper and starts the travel refresh on the IO dispatcher in the
     * app-wide scope, then returns at once. The GTrace begin and end calls bracket only this
     * setup, not the refresh.
     */
    @Override // android.content.ContentProvider
    public boolean onCreate() {
        GTrace.traceBegin("MemoriesProvider.onCreate");
        final Context context = getContext();
        // SQLiteOpenHelper opens the database lazily, so schema creation or migration runs on the
        // first getReadableDatabase or getWritableDatabase call, not here.
        this.mDatabase = new DatabaseHelper(context);
        // Refresh the existing travel memories in the background.
        CoroutineScopeExtKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (ThreadPool.JobContext jobContext) -> {
                    MemoriesScannerHelper.refreshExistTravelAsyn(context);
                    return null;
                }, null);
        GTrace.traceEnd();
        return true;
    }

    /**
     * Builds a strict SQLiteQueryBuilder query over a table or view chosen by the match code. Only
     * the memoriesname code skips SQL and returns a computed cursor.
     */
    @Override // android.content.ContentProvider
    public Cursor query(Uri url, String[] projection, String userWhere, String[] whereArgs, String sortOrder) {
        Cursor cursor;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase readableDatabase = this.mDatabase.getReadableDatabase();
        // An optional "limit" query parameter on the URI is passed straight through as the SQL
        // LIMIT.
        String limit = url.getQueryParameter("limit");
        List<String> prependArgs = new ArrayList<>();
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setStrict(true);
        DistinctUtils.setDistinct(url, sqlBuilder);
        switch (match) {
            case 1:
                sqlBuilder.setTables("mediameta");
                cursor = null;
                break;
            case 2:
                sqlBuilder.setTables("mediameta");
                // SQLiteQueryBuilder puts the appended where clause ahead of the caller's
                // selection, so the id goes first in the argument list through combine. For
                // example, setview/7 with whereArgs ["3"] binds ["7", "3"].
                sqlBuilder.appendWhere("_id=?");
                prependArgs.add(url.getPathSegments().get(1));
                cursor = null;
                break;
            case 3:
                sqlBuilder.setTables("metaset");
                cursor = null;
                break;
            case 4:
                sqlBuilder.setTables("metaset");
                sqlBuilder.appendWhere("_id=?");
                prependArgs.add(url.getPathSegments().get(1));
                cursor = null;
                break;
            case 5:
                sqlBuilder.setTables("setmap");
                cursor = null;
                break;
            case 6:
                sqlBuilder.setTables("setmap");
                sqlBuilder.appendWhere("_id=?");
                prependArgs.add(url.getPathSegments().get(1));
                cursor = null;
                break;
            case 7:
                sqlBuilder.setTables("setview");
                cursor = null;
                break;
            case 8:
                sqlBuilder.setTables("setview");
                sqlBuilder.appendWhere("_id=?");
                prependArgs.add(url.getPathSegments().get(1));
                cursor = null;
                break;
            case 9:
                sqlBuilder.setTables("setmapview");
                cursor = null;
                break;
            case 10:
                sqlBuilder.setTables("setmapview");
                sqlBuilder.appendWhere("_id=?");
                prependArgs.add(url.getPathSegments().get(1));
                cursor = null;
                break;
            // Expects at least five selection arguments: title, an int name type, a long start
            // time, a long end time and an int time type. The selection string, projection and
            // sort order are ignored for this code.
            case 11:
                // With no arguments there is nothing to build, so null is returned rather than an
                // empty cursor.
                if (whereArgs != null) {
                    MemoriesNameCursor memoriesNameCursor = new MemoriesNameCursor();
                    try {
                        String title = whereArgs[0];
                        int typeName = Integer.parseInt(whereArgs[1]);
                        long startTime = Long.parseLong(whereArgs[2]);
                        long endTime = Long.parseLong(whereArgs[3]);
                        // The title row is added before the time type is parsed. A bad fifth
                        // argument still goes to the catch block, which closes the partly filled
                        // cursor.
                        memoriesNameCursor.addMemoriesDetail("memories_title", MemoriesNameRules.createMemoriesName(getContext(), title, typeName, startTime));
                        int typeTime = Integer.parseInt(whereArgs[4]);
                        memoriesNameCursor.addMemoriesDetail("memories_sub_title", MemoriesScannerHelper.getMemoriesSubTitle(getContext(), startTime, endTime, typeTime));
                        return memoriesNameCursor;
                    } catch (Exception e2) {
                        memoriesNameCursor.close();
                        GLog.e(TAG, "query memories name error", e2);
                        return null;
                    }
                }
                return null;
            default:
                throw new IllegalStateException(LogMessageBuilder.newLogBuilder("Unknown URL: ").append(url.toString()).toString());
        }
        try {
            // Group-by and having are not used. Projection, selection, sort order and limit come
            // straight from the caller.
            cursor = sqlBuilder.query(readableDatabase, projection, userWhere, combine(prependArgs, whereArgs), null, null, sortOrder, limit);
        } catch (IllegalStateException e) {
            GLog.e(TAG, "query: Exception!", e);
        }
        return cursor;
    }

    /**
     * Uses the same URI-to-table mapping and the same selection merging as delete. Unlike delete,
     * an exception from the database update is not caught.
     */
    @Override // android.content.ContentProvider
    public int update(Uri url, ContentValues values, String userWhere, String[] whereArgs) {
        String finalSelection;
        Uri notifyUri;
        String idString;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase writableDatabase = this.mDatabase.getWritableDatabase();
        if (writableDatabase == null) {
            throw new IllegalStateException(ErrorMessageFormatter.concatUri("Couldn't open database for ", url));
        }
        String tableName = "mediameta";
        switch (match) {
            case 1:
                notifyUri = url;
                idString = null;
                break;
            case 2:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                notifyUri = url;
                break;
            case 3:
                notifyUri = url;
                idString = null;
                tableName = "metaset";
                break;
            case 4:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                tableName = "metaset";
                notifyUri = url;
                break;
            case 5:
                notifyUri = url;
                idString = null;
                tableName = "setmap";
                break;
            case 6:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                tableName = "setmap";
                notifyUri = url;
                break;
            case 7:
                notifyUri = MemoriesStore.Set.getContentUri();
                idString = null;
                tableName = "metaset";
                break;
            case 8:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                notifyUri = MemoriesStore.Set.getContentUri();
                tableName = "metaset";
                break;
            case 9:
                notifyUri = MemoriesStore.SetMap.getContentUri();
                idString = null;
                tableName = "setmap";
                break;
            case 10:
                idString = LogMessageBuilder.newLogBuilder("_id=").append(url.getPathSegments().get(1)).toString();
                notifyUri = MemoriesStore.SetMap.getContentUri();
                tableName = "setmap";
                break;
            default:
                throw new IllegalStateException(LogMessageBuilder.newLogBuilder("Unknown URL: ").append(url.toString()).toString());
        }
        if (!TextUtils.isEmpty(userWhere)) {
            if (!TextUtils.isEmpty(idString)) {
                finalSelection = LogMessageBuilder.concatStrings(idString, " AND (", userWhere, ")");
            } else {
                finalSelection = userWhere;
            }
        } else {
            finalSelection = idString;
        }
        int count = writableDatabase.update(tableName, values, finalSelection, whereArgs);
        // Observers are told only when rows changed and no transaction is open on this connection.
        // An update made inside a caller's transaction sends no notification.
        if (count > 0 && !writableDatabase.inTransaction()) {
            getContext().getContentResolver().notifyChange(notifyUri, null);
        }
        return count;
    }

    /**
     * Owns memories.db at schema version 5. Creation and upgrade share upgradeSchema, so a fresh
     * install walks the same steps as a migration from version 0.
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "memories.db";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 5);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onCreate(SQLiteDatabase db) {
            // Starting from version 0 runs every step of upgradeSchema, including each versioned
            // ALTER and view rebuild.
            upgradeSchema(db, 0, 5);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
            upgradeSchema(db, fromVersion, toVersion);
        }

        /**
         * When the stored version is newer, drops the three tables and both views. This method
         * does not create them again.
         */
        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onDowngrade(SQLiteDatabase db, int fromVersion, int toVersion) {
            TextFormatter.logDebugConcat("downDatabase, fromVersion = ", fromVersion, "toVersion=", toVersion, MemoriesProvider.TAG);
            if (fromVersion > toVersion) {
                TextFormatter.execSqlStatements(db, "DROP TABLE IF EXISTS mediameta", "DROP TABLE IF EXISTS metaset",
                        "DROP TABLE IF EXISTS setmap", "DROP VIEW IF EXISTS setmapview");
                db.execSQL("DROP VIEW IF EXISTS setview");
            }
        }

        /**
         * Steps are chosen by fromVersion alone; toVersion only decides whether anything runs at
         * all. The CREATE statements all use IF NOT EXISTS, so running them over an existing
         * schema does nothing, while each ALTER TABLE is gated by version so that each column is
         * added only once.
         */
        public static void upgradeSchema(SQLiteDatabase db, int fromVersion, int toVersion) {
            TextFormatter.logDebugConcat("updateDatabase, fromVersion = ", fromVersion, ",toVersion=", toVersion, MemoriesProvider.TAG);
            if (fromVersion < toVersion) {
                // Versions 0 and 1 start from scratch. The drops use IF EXISTS, so they also pass
                // on an empty database.
                if (fromVersion <= 1) {
                    TextFormatter.execSqlStatements(db, "DROP TABLE IF EXISTS mediameta", "DROP TABLE IF EXISTS metaset",
                            "DROP TABLE IF EXISTS setmap", "DROP VIEW IF EXISTS setmapview");
                    db.execSQL("DROP VIEW IF EXISTS setview");
                }
                // Base schema: media rows with a unique _data path, sets, and the setmap link
                // table, followed by one index per filtered column.
                TextFormatter.execSqlStatements(db,
                        "CREATE TABLE IF NOT EXISTS mediameta (_id INTEGER PRIMARY KEY,_data TEXT UNIQUE,date_taken INTEGER,invalid INTEGER DEFAULT 0,is_recycled INTEGER DEFAULT 0,media_type INTEGER,score FLOAT);",
                        "CREATE TABLE IF NOT EXISTS metaset (_id INTEGER PRIMARY KEY,m_name TEXT,m_type INTEGER,m_taken INTEGER,m_is_deleted INTEGER DEFAULT 0,m_group_id TEXT,m_country TEXT,m_city TEXT,m_is_foreign INTEGER,m_start_time INTEGER,m_end_time INTEGER,m_cover_path TEXT,m_theme TEXT,m_music TEXT);",
                        "CREATE TABLE IF NOT EXISTS setmap (media_id INTEGER,set_id INTEGER,is_cover INTEGER,in_video INTEGER,tag_id INTEGER);",
                        "CREATE INDEX IF NOT EXISTS _data_idx on mediameta(_data);");
                TextFormatter.execSqlStatements(db, "CREATE INDEX IF NOT EXISTS invalid_idx on mediameta(invalid);",
                        "CREATE INDEX IF NOT EXISTS is_recycled_idx on mediameta(is_recycled);",
                        "CREATE INDEX IF NOT EXISTS media_type_idx on mediameta(media_type);",
                        "CREATE INDEX IF NOT EXISTS m_name_idx on metaset(m_name);");
                TextFormatter.execSqlStatements(db, "CREATE INDEX IF NOT EXISTS m_type_idx on metaset(m_type);",
                        "CREATE INDEX IF NOT EXISTS m_taken_idx on metaset(m_taken);",
                        "CREATE INDEX IF NOT EXISTS m_is_deleted_idx on metaset(m_is_deleted);",
                        "CREATE INDEX IF NOT EXISTS m_group_id_idx on metaset(m_group_id);");
                TextFormatter.execSqlStatements(db, "CREATE INDEX IF NOT EXISTS m_country_idx on metaset(m_country);",
                        "CREATE INDEX IF NOT EXISTS m_city_idx on metaset(m_city);",
                        "CREATE INDEX IF NOT EXISTS m_is_foreign_idx on metaset(m_is_foreign);",
                        "CREATE INDEX IF NOT EXISTS m_start_time_idx on metaset(m_start_time);");
                TextFormatter.execSqlStatements(db, "CREATE INDEX IF NOT EXISTS m_end_time_idx on metaset(m_end_time);",
                        "CREATE INDEX IF NOT EXISTS m_cover_path_idx on metaset(m_cover_path);",
                        "CREATE INDEX IF NOT EXISTS m_theme_idx on metaset(m_theme);",
                        "CREATE INDEX IF NOT EXISTS m_music_idx on metaset(m_music);");
                TextFormatter.execSqlStatements(db, "CREATE INDEX IF NOT EXISTS media_id_idx on setmap(media_id);",
                        "CREATE INDEX IF NOT EXISTS set_id_idx on setmap(set_id);",
                        "CREATE INDEX IF NOT EXISTS is_cover_idx on setmap(is_cover);",
                        "CREATE INDEX IF NOT EXISTS in_video_idx on setmap(in_video);");
                // setmapview keeps links whose media is neither invalid nor recycled. setview
                // joins sets to it and counts linked rows as number_of_meta, so a set with no
                // remaining valid media does not appear in setview at all.
                TextFormatter.execSqlStatements(db, "CREATE INDEX IF NOT EXISTS tag_id_idx on setmap(tag_id);",
                        "CREATE VIEW IF NOT EXISTS setmapview AS SELECT media_id, set_id, _data, date_taken, media_type, score, setmap.is_cover AS is_cover, setmap.in_video AS in_video, setmap.tag_id AS tag_id FROM setmap INNER JOIN mediameta ON setmap.media_id=mediameta._id where invalid != 1 AND is_recycled != 1",
                        "CREATE VIEW IF NOT EXISTS setview AS SELECT metaset._id AS _id, m_name, m_type, m_taken, m_is_deleted, m_group_id, m_country, m_city, m_is_foreign, m_start_time, m_end_time, m_cover_path, m_theme, m_music, COUNT(*) AS number_of_meta FROM metaset INNER JOIN setmapview ON metaset._id=setmapview.set_id group by metaset._id",
                        "CREATE TRIGGER IF NOT EXISTS metaset_clean DELETE ON metaset BEGIN DELETE from setmap where set_id=old._id;END");
                // The mediameta_clean trigger does the same for deleted media, so setmap never
                // points to removed rows.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS mediameta_clean DELETE ON mediameta BEGIN DELETE from setmap where media_id=old._id;END");
                // From version 2 or earlier, adds is_single_face to mediameta and rebuilds
                // setmapview, since the view's column list is fixed at creation time and needs
                // dropping to include the new column.
                if (fromVersion <= 2) {
                    db.execSQL("ALTER TABLE mediameta ADD COLUMN is_single_face INTEGER DEFAULT 0;");
                    db.execSQL("DROP VIEW IF EXISTS setmapview;");
                    db.execSQL("CREATE VIEW IF NOT EXISTS setmapview AS SELECT media_id, set_id, _data, date_taken, media_type, score, setmap.is_cover AS is_cover, setmap.in_video AS in_video, setmap.tag_id AS tag_id,is_single_face FROM setmap INNER JOIN mediameta ON setmap.media_id=mediameta._id where invalid != 1 AND is_recycled != 1");
                }
                // From version 3 or earlier, adds location and name-type columns to metaset and
                // rebuilds setview so that it exposes them.
                if (fromVersion <= 3) {
                    TextFormatter.execSqlStatements(db, "ALTER TABLE metaset ADD COLUMN m_latitude DOUBLE;",
                            "ALTER TABLE metaset ADD COLUMN m_longitude DOUBLE;",
                            "ALTER TABLE metaset ADD COLUMN m_name_type INTEGER;", "DROP VIEW IF EXISTS setview;");
                    db.execSQL("CREATE VIEW IF NOT EXISTS setview AS SELECT metaset._id AS _id, m_name, m_type, m_taken, m_is_deleted, m_group_id, m_country, m_city, m_is_foreign, m_start_time, m_end_time, m_cover_path, m_theme, m_music, m_latitude, m_longitude, m_name_type, COUNT(*) AS number_of_meta FROM metaset INNER JOIN setmapview ON metaset._id=setmapview.set_id group by metaset._id");
                }
                // From version 4 or earlier, adds m_is_notice and rebuilds setview once more. For
                // example, an upgrade from 3 to 5 runs both this step and the previous one, while
                // an upgrade from 4 runs only this step.
                if (fromVersion <= 4) {
                    db.execSQL("ALTER TABLE metaset ADD COLUMN m_is_notice INTEGER DEFAULT 0;");
                    db.execSQL("DROP VIEW IF EXISTS setview;");
                    db.execSQL("CREATE VIEW IF NOT EXISTS setview AS SELECT metaset._id AS _id, m_name, m_type, m_taken, m_is_deleted, m_group_id, m_country, m_city, m_is_foreign, m_start_time, m_end_time, m_cover_path, m_theme, m_music, m_latitude, m_longitude, m_name_type,m_is_notice, COUNT(*) AS number_of_meta FROM metaset INNER JOIN setmapview ON metaset._id=setmapview.set_id group by metaset._id");
                }
            }
        }
    }

    static {
        // -1 is UriMatcher.NO_MATCH, the code returned for any URI that fits none of the patterns
        // below.
        UriMatcher uriMatcher = new UriMatcher(-1);
        URI_MATCHER = uriMatcher;
        // Each collection path and its /# form get consecutive codes. The # wildcard matches only
        // digits, which is what lets the id segment be used directly in the _id clauses.
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "mediameta", 1);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "mediameta/#", 2);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "metaset", 3);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "metaset/#", 4);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "setmap", 5);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "setmap/#", 6);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "setview", 7);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "setview/#", 8);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "setmapview", 9);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "setmapview/#", 10);
        uriMatcher.addURI(MemoriesStore.AUTHORITY, "memoriesname", 11);
    }
}
