/*
 * Static helpers for the gallery's SQLite databases and media provider queries. They build SQL
 * fragments as plain strings (WHERE conditions, IN lists, sort orders with LIMIT, join and
 * burst-shot subqueries), derive path columns in ContentValues from a file path, read cursor
 * columns behind index checks, and open, delete or empty database files. The class holds no
 * mutable state: every field is a constant, pattern or path string set once at class load.
 * Fragments are meant to be combined, for example with appendSqlWhere, and a placeholder list such
 * as "IN (?,?)" has to be paired with an argument array of the same length and order, such as one
 * from getWhereArgs. Several builders return null or an empty result for empty input, so callers
 * must check before concatenating.
 */
package com.oplus.gallery.foundation.database.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.ListJoinerKt;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 操作Database的工具类
 */
public final class DatabaseUtils {
    public static final String DATA_TAG = "g_db.";
    /**
     * Both test switches are read from system properties once, at class load, so changing a
     * property later has no effect until the process restarts.
     */
    public static final boolean DB_MIGRATE_TEST =
            GallerySystemProperties.getBoolean("test.gallery.db.migrate", false);
    public static final boolean DB_STATISTIC_OPEN =
            GallerySystemProperties.getBoolean("test.gallery.db.statistic.open", true);
    /**
     * Matches the -1 that Cursor.getColumnIndex returns for a missing column; isColumnIndexValid
     * treats every negative index the same way.
     */
    public static final int INVALID_COLUMN_INDEX = -1;
    /**
     * SQLite's long-standing default limit on bound parameters in one statement; getWhereQueryIn
     * and getWhereQueryNotIn throw above it, and getWhereArgs uses the same 999 as a literal.
     */
    public static final int SQLITE_MAX_VARIABLE_NUMBER = 999;
    public static final String TAG = "g_db.DatabaseUtils";
    public static final String VALUE_FALSE = "0";
    public static final String VALUE_TRUE = "1";
    public static final String NO_NOTIFY = "no-notify";
    public static final String EXCEPTION_ALLOWED = "exception-allowed";
    public static final String IGNORE_INVALID = "ignore-invalid";
    public static final String QUERY_CALL_METHOD = "gallery3d:query-call-methods";
    /**
     * The five android:query-arg-sql-* keys have the same text as the ContentResolver
     * QUERY_ARG_SQL_* keys, so a Bundle built with them is read by providers that follow that
     * convention.
     */
    public static final String QUERY_ARG_SQL_SELECTION = "android:query-arg-sql-selection";
    public static final String QUERY_ARG_SQL_SELECTION_ARGS = "android:query-arg-sql-selection-args";
    public static final String QUERY_ARG_SQL_SORT_ORDER = "android:query-arg-sql-sort-order";
    public static final String QUERY_ARG_SQL_LIMIT = "android:query-arg-sql-limit";
    public static final String QUERY_ARG_SQL_GROUP_BY = "android:query-arg-sql-group-by";
    public static final String QUERY_ARG_SQL_HAVING = "android:query-arg-sql-having";
    public static final String QUERY_RAW_SQL = "gallery3d:query-raw-sql";
    public static final String KEY_SQL = "key_sql";
    public static final String KEY_ARGS = "key_args";
    public static final int BATCH_MAX = 500;
    /**
     * These two keys have the same text as MediaStore's QUERY_ARG_MATCH_TRASHED and
     * QUERY_ARG_MATCH_PENDING.
     */
    public static final String QUERY_ARG_MATCH_TRASHED = "android:query-arg-match-trashed";
    public static final String QUERY_ARG_MATCH_PENDING = "android:query-arg-match-pending";
    public static final String METHOD_RAW_EXECUTE_SQL = "raw-execute";
    public static final String METHOD_NOTIFY_ALBUM_CACHE_SYNC_END = "notifyAlbumSetSyncEnd";
    public static final String METHOD_NOTIFY_ALBUM_FULL_SYNC_END = "notifyAlbumSetFullSyncEnd";
    public static final String ORDER_CLAUSE_DATE_MODIFIED_DESC = "date_modified DESC, local_media._id DESC";
    public static final String ORDER_CLAUSE_DATE_MODIFIED_ASC = "date_modified ASC, local_media._id ASC";
    public static final String ORDER_CLAUSE_DISPLAY_NAME_ASC = "_display_name ASC, _id ASC";
    public static final String ORDER_CLAUSE_DISPLAY_NAME_DESC = "_display_name DESC, _id DESC";
    public static final String ORDER_CLAUSE_LOCAL_MEDIA_ASC = "local_media.datetaken ASC, local_media.media_id ASC";
    public static final String ORDER_CLAUSE_LOCAL_MEDIA_DESC = "local_media.datetaken DESC, local_media.media_id DESC";
    public static final String ORDER_CLAUSE_MEDIA_STORE_DATE_TAKEN = "datetaken DESC, _id DESC";
    public static final String ORDER_CLAUSE_MEDIA_STORE_DATE_MODIFIED = "date_modified DESC, _id DESC";
    /**
     * MediaStore stores datetaken in milliseconds and date_modified in seconds, so the fallback
     * multiplies by 1000 to put both on one scale; rows with datetaken null or 0 sort by their
     * modification time instead.
     */
    public static final String ORDER_CLAUSE_DATE_TAKEN_ASC =
            " CASE "
                    + " WHEN (datetaken IS NOT NULL AND datetaken > 0 ) "
                    + "THEN datetaken ELSE date_modified * 1000 END ASC, local_media._id ASC";
    public static final String ORDER_CLAUSE_DATE_TAKEN_DESC =
            " CASE "
                    + " WHEN (datetaken IS NOT NULL AND datetaken > 0 ) "
                    + "THEN datetaken ELSE date_modified * 1000 END DESC, local_media._id DESC";
    public static final String ORDER_CLAUSE_DATE_RECYCLED_ASC = "date_recycled ASC";
    public static final String ORDER_CLAUSE_DATE_RECYCLED_DESC = "date_recycled DESC";
    public static final String ORDER_DATA_DECS_SCORE_DESC = "_data DESC, score DESC ";
    public static final String ORDER_CLAUSE_DATE_MODIFIED_DESC_MEDIA_ID_ASC = "date_modified DESC, local_media._id ASC";
    public static final String ORDER_CLAUSE_DATE_MODIFIED = "date_modified DESC";
    public static final String ORDER_CLAUSE_FACE_ITEM_ASC = "datetaken ASC, media_id ASC, is_chosen ASC, best_score ASC";
    public static final String ORDER_CLAUSE_FACE_ITEM_DESC = "datetaken DESC, media_id DESC, is_chosen DESC, best_score DESC";
    public static final String COLUMN_COUNT_MEDIA_ID = "COUNT(media_id)";
    /**
     * 19 is the length of "IMG_" plus the 8-digit date, the underscore and the 6-digit time, so it
     * covers the name up to but not including the final "_NNN" group.
     */
    public static final int FLAT_CSHOT_FILENAME_PREFIX_LENGTH = 19;
    /**
     * Coordinates are multiplied by this factor and truncated to int in makeGpsKey, which keeps
     * six decimal places of a degree.
     */
    public static final double PRECISION_CUT_OFF = 1000000d;

    /**
     * Anchored at /storage/, then either emulated/<user number>/ or a single volume directory, and
     * then DCIM/Camera/, compared without regard to case.
     */
    public static final Pattern PATTERN_CAMERA = Pattern.compile("(?i)^/storage/(?:emulated/[0-9]+/|[^/]+/)(DCIM/Camera/)");
    public static final Pattern PATTERN_CAMERA_RELATIVE_PATH = Pattern.compile("(?i)(DCIM/Camera/)");
    /**
     * The burst folder number must begin with 1 to 9, so a folder named 0 or 012 does not match.
     */
    public static final Pattern PATTERN_CAMERA_CSHOT_RELATIVE_PATH = Pattern.compile("(?i)(DCIM/Camera/Cshot/)([1-9][0-9]*)/");
    public static final Pattern PATTERN_ALL_CSHOT_RELATIVE_PATH = Pattern.compile("(?i)(DCIM/Camera/Cshot/)([1-9][0-9]*)/"
            + "|(DCIM/MyAlbums/[^/]+/Cshot/)([1-9][0-9]*)/"
            + "|(Pictures/MyCollections/[^/]+/Cshot/)([1-9][0-9]*)/");
    public static final Pattern PATTERN_ALL_FLAT_CSHOT_RELATIVE_PATH = Pattern.compile("(DCIM/Camera/)"
            + "|(DCIM/MyAlbums/[^/]+/)"
            + "|(Pictures/MyCollections/[^/]+/)");
    /**
     * A flat burst file sits directly in one of the three album roots and is named IMG_ + 8 digits
     * + _ + 6 digits + _ + 3 digits + an extension; unlike the Cshot patterns this one is
     * case-sensitive.
     */
    public static final Pattern PATTERN_ALL_FLAT_CSHOT_PATH = Pattern.compile(".+/(DCIM/Camera/|DCIM/MyAlbums/[^/]+/|Pictures/MyCollections/[^/]+/)IMG_\\d{8}_\\d{6}_\\d{3}\\..+");
    public static final Pattern PATTERN_FLAT_CSHOT_FILENAME = Pattern.compile("IMG_\\d{8}_\\d{6}_\\d{3}\\..+");
    /**
     * The pattern is applied with find(), so only the first line of a statement needs to start
     * with optional whitespace and the word SELECT; \b rejects words such as SELECTED.
     */
    public static final Pattern selectStatementPattern = Pattern.compile("^\\s*SELECT\\b.*", Pattern.CASE_INSENSITIVE);
    /**
     * These four relative paths are lowercased once here so the isPathHas* checks can compare them
     * with a lowercased input path.
     */
    public static final String cameraCshotRelativePath = Dir.getCAMERA_CSHOT().getRelativePath().toLowerCase();
    public static final String myAlbumsRelativePath = Dir.getMYALBUMS().getRelativePath().toLowerCase();
    public static final String myCollectionsRelativePath = Dir.getMYCOLLECTIONS().getRelativePath().toLowerCase();
    public static final String cameraRelativePath = Dir.getCAMERA().getRelativePath().toLowerCase();

    /**
     * These arrays are shared; the getters below hand out clones, so a caller that changes its
     * copy cannot change the projection other callers see.
     */
    public static final String[] countAllProjection = new String[]{"count(*)"};
    public static final String[] countIdProjection = new String[]{"count(_id)"};
    public static final String[] countMediaTypeProjection = new String[]{"media_type", "count(*)"};

    /**
     * Adds the item only if the list is non-null and does not already contain it, so repeated
     * calls leave no duplicates; a null list is silently ignored.
     */
    public static void addFolder(ArrayList<String> arr, String item) {
        if (arr != null && !arr.contains(item)) {
            arr.add(item);
        }
    }

    /**
     * Entries ending with "*" are skipped here and handled as LIKE patterns by getDynamicDirWhere;
     * every other entry yields one bucket id per parent, built from "parent/entry". Example:
     * entries ["DCIM/Camera"] with parents ["/a", "/b"] give two ids, each appended to bucketIds
     * with a trailing comma and added to the returned list in the same order.
     */
    public static ArrayList<Integer> appendBucketIds(ArrayList<String> dirs, StringBuilder bucketIds, String[] parents) {
        ArrayList<Integer> idsList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int size = dirs.size();
        for (int i = 0; i < size; i++) {
            String str = dirs.get(i);
            if (!str.endsWith("*")) {
                for (String parent : parents) {
                    sb.setLength(0);
                    sb.append(parent).append("/").append(str);
                    int bucketId = FilePathUtils.getBucketIdWithParentPath(sb.toString());
                    bucketIds.append(bucketId).append(",");
                    idsList.add(bucketId);
                }
            }
        }
        // Trims only when the builder ends with a comma, so text the caller put into bucketIds
        // beforehand is kept, and an empty builder is left as it is.
        if (bucketIds.length() > 0 && bucketIds.lastIndexOf(",") == bucketIds.length() - 1) {
            CommonUtils.deleteCharFromEnd(bucketIds, -1);
        }
        return idsList;
    }

    /**
     * When either side is empty the other is returned unchanged, which may itself be null or
     * empty; otherwise both are wrapped in one pair of parentheses. Example: "a=1" and "b=2" give
     * "(a=1 AND b=2)", so the result can safely be joined again with another condition.
     */
    public static String appendSqlWhere(String where, String andWhere) {
        if (TextUtils.isEmpty(where)) {
            return andWhere;
        }
        if (TextUtils.isEmpty(andWhere)) {
            return where;
        }
        return CommonMathUtils.concat5("(", where, " AND ", andWhere, ")");
    }

    /**
     * The columns derived from the path are removed first, so values that no longer match a new
     * _data are never kept, and if _data is empty they stay absent instead of stale.
     */
    public static void computeDataValues(@NonNull ContentValues values) {
        values.remove("bucket_id");
        values.remove("bucket_display_name");
        values.remove("volume_name");
        values.remove("relative_path");
        values.remove("primary_directory");
        values.remove("secondary_directory");
        String newDataValue = values.getAsString("_data");
        if (TextUtils.isEmpty(newDataValue)) {
            return;
        }
        values.put("volume_name", FilePathUtils.getLocalVolumeName(newDataValue));
        values.put("relative_path", FilePathUtils.getRelativePath(newDataValue));
        values.put("_display_name", FilePathUtils.getDisplayName(newDataValue));
        values.put("bucket_id", FilePathUtils.getBucketId(newDataValue));
        values.put("bucket_display_name", FilePathUtils.getBucketName(newDataValue));
        // A positive cshot_id is replaced by the bucket id just computed from the new path, so a
        // moved burst photo is grouped with the other files in its new folder; a zero or missing
        // cshot_id is left as it is.
        Integer cshotIdValue = values.getAsInteger("cshot_id");
        if (cshotIdValue != null && cshotIdValue > 0) {
            values.put("cshot_id", values.getAsInteger("bucket_id"));
        }
        String relativePathValue = values.getAsString("relative_path");
        if (TextUtils.isEmpty(relativePathValue)) {
            return;
        }
        // String.split drops trailing empty strings, so "DCIM/Camera/" splits into ["DCIM",
        // "Camera"], giving primary_directory DCIM and secondary_directory Camera; "DCIM/" sets
        // only the primary directory.
        String[] dirs = relativePathValue.split("/");
        if (dirs.length > 0) {
            values.put("primary_directory", dirs[0]);
        }
        if (dirs.length > 1) {
            values.put("secondary_directory", dirs[1]);
        }
    }

    @Nullable
    public static Bundle createSqlQueryBundle(@Nullable String selection,
                                              @Nullable String[] selectionArgs,
                                              @Nullable String groupBy,
                                              @Nullable String limit) {
        // Null is returned only when all four inputs are null; empty strings fail the
        // TextUtils.isEmpty checks below, so a call with selection "" still returns a Bundle,
        // which may be empty.
        if ((selection == null) && (selectionArgs == null) && (groupBy == null) && (limit == null)) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        if (!TextUtils.isEmpty(selection)) {
            queryArgs.putString(QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            queryArgs.putStringArray(QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (!TextUtils.isEmpty(groupBy)) {
            queryArgs.putString(QUERY_ARG_SQL_SORT_ORDER, groupBy);
        }
        if (!TextUtils.isEmpty(limit)) {
            queryArgs.putString(QUERY_ARG_SQL_LIMIT, limit);
        }
        return queryArgs;
    }

    /**
     * Returns false for an empty name, for a file that does not exist and when any exception is
     * caught, since ok stays false on those paths. SQLiteDatabase.deleteDatabase also removes the
     * journal, shared-memory and WAL files that belong to the database.
     */
    public static boolean deleteDatabase(Context context, String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            return false;
        }
        boolean ok = false;
        try {
            File oldDatabaseFile = context.getDatabasePath(dbName);
            if (!oldDatabaseFile.exists()) {
                GLog.d(TAG, "deleteDatabase, old db is null. dbName: " + dbName);
                return false;
            }
            ok = SQLiteDatabase.deleteDatabase(oldDatabaseFile);
            GLog.d(TAG, "deleteDatabase, dbName: " + dbName + ", result: " + ok);
        } catch (Exception e) {
            String message = "deleteDatabase, error: ";
            CommonUtils.logWarning(message, e, TAG);
        }
        return ok;
    }

    /**
     * Triggers, views, indexes and tables are dropped in that order, each read from sqlite_master
     * with its own query and try block, so an error in one kind stops only that kind and the later
     * kinds are still tried. Names starting with sqlite_ are SQLite's internal objects, including
     * automatic indexes, which cannot be dropped by name; android_metadata is the table Android
     * keeps for the database locale.
     */
    public static void dropDatabaseAll(SQLiteDatabase db) {
        try (Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "type is 'trigger'", null, null, null, null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name) && !name.startsWith("sqlite_") && !name.equalsIgnoreCase("android_metadata")) {
                    db.execSQL("DROP TRIGGER IF EXISTS " + cursor.getString(0));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "dropDatabase triggers, error:", e);
        }
        try (Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "type is 'view'", null, null, null, null)) {
            while (cursor.moveToNext()) {
                String viewName = cursor.getString(0);
                if (!TextUtils.isEmpty(viewName) && !viewName.startsWith("sqlite_") && !viewName.equalsIgnoreCase("android_metadata")) {
                    db.execSQL("DROP VIEW IF EXISTS " + cursor.getString(0));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "dropDatabase views, error:", e);
        }
        try (Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "type is 'index'", null, null, null, null)) {
            while (cursor.moveToNext()) {
                String indexName = cursor.getString(0);
                if (!TextUtils.isEmpty(indexName) && !indexName.startsWith("sqlite_") && !indexName.equalsIgnoreCase("android_metadata")) {
                    db.execSQL("DROP INDEX IF EXISTS " + cursor.getString(0));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "dropDatabase indexes, error:", e);
        }
        try (Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "type is 'table'", null, null, null, null)) {
            while (cursor.moveToNext()) {
                String indexName = cursor.getString(0);
                if (!TextUtils.isEmpty(indexName) && !indexName.startsWith("sqlite_") && !indexName.equalsIgnoreCase("android_metadata")) {
                    db.execSQL("DROP TABLE IF EXISTS " + cursor.getString(0));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "dropDatabase tables, error:", e);
        }
    }

    public static String getCShotBestPicWhereClauseById() {
        // Builds a subquery that, for each burst group (cshot_id not 0), keeps the local_media._id
        // of the row whose _data sorts lowest: GROUP BY cshot_id HAVING _data = MIN(_data). It is
        // meant to go after an IN in an outer WHERE.
        StringBuilder selection = LogTextBuilderUtils.newLogBuilder(" SELECT local_media._id FROM local_media WHERE ");
        selection.append(getHasCShotWhere())
                .append(" GROUP BY ")
                .append("cshot_id")
                .append(" HAVING ")
                .append("_data");
        LogTextBuilderUtils.appendAll(selection, " = ", " MIN ", "(", "_data");
        return selection.append(")").toString();
    }

    public static String getCShotBestPicWhereOrderByOrigData(String tableName, String columnName) {
        // Same group-by-burst subquery as above, but the table and selected column are supplied by
        // the caller and the row is chosen by the smallest _original_data.
        StringBuilder selection = CommonMathUtils.buildStringBuilder(" SELECT ", tableName, ".", columnName, " FROM ");
        selection.append(tableName)
                .append(" WHERE ")
                .append(getHasCShotWhere())
                .append(" GROUP BY ")
                .append("cshot_id");
        LogTextBuilderUtils.appendAll(selection, " HAVING ", "_original_data", " = ", " MIN ");
        return LogFormatUtils.appendThreeStrings(selection, "(", "_original_data", ")");
    }

    public static String[] getCountIdProjection() {
        return countIdProjection.clone();
    }

    public static String[] getCountMediaTypeProjection() {
        return countMediaTypeProjection.clone();
    }

    public static String[] getCountProjection() {
        return countAllProjection.clone();
    }

    /**
     * The inverse of getDataValidWhere: a row counts as valid when invalid is 0 or 4 and as
     * invalid otherwise, the same rule isDataValid applies to a single value.
     */
    public static String getDataInvalidWhere() {
        return "(invalid NOT IN (0,4))";
    }

    /**
     * Narrower than getDataValidWhere: only invalid = 0 passes, so rows with the value 4 are
     * excluded.
     */
    public static String getDataValidForMediaStoreWhere() {
        String where = "(invalid = 0)";
        return where;
    }

    public static String getDataValidWhere() {
        return "(invalid IN (0,4))";
    }

    public static String getDataValidWhere(String prefix) {
        // Same rule as getDataValidWhere() with the column qualified by the given table or alias,
        // e.g. prefix "m" gives "(m.invalid IN (0,4))".
        StringBuilder where = CommonMathUtils.buildStringBuilder("(", prefix, ".", "invalid", " IN ");
        ListJoinerKt.appendMixedValues(where, "(", 0, ",", 4);
        return CommonMathUtils.appendAndToString(where, ")", ")");
    }

    public static String getDynamicDirWhere(ArrayList<String> whereRelativeList) {
        if (whereRelativeList == null || whereRelativeList.isEmpty()) {
            return null;
        }
        ArrayList<String> dynamicList = new ArrayList<>();
        for (String str : whereRelativeList) {
            if (str.endsWith("*")) {
                String item = str.replace("*", "%");
                dynamicList.add(item);
            }
        }
        if (!dynamicList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String relativep : dynamicList) {
                LogTextBuilderUtils.appendAll(builder, "relative_path", " like '", relativep, "' OR ");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Same as getDynamicDirWhere but with the column qualified as local_media.relative_path, for
     * queries where that name would otherwise be ambiguous.
     */
    public static String getDynamicDirWhereFromCloudMedia(ArrayList<String> whereRelativeList) {
        if (whereRelativeList == null || whereRelativeList.isEmpty()) {
            return null;
        } else {
            ArrayList<String> dynamicList = new ArrayList<>();
            for (String str : whereRelativeList) {
                if (str.endsWith("*")) {
                    String item = str.replace("*", "%");
                    dynamicList.add(item);
                }
            }
            if (!dynamicList.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (String relativep : dynamicList) {
                    LogTextBuilderUtils.appendAll(builder, "local_media.relative_path", " like '", relativep, "' OR ");
                }
                return builder.toString();
            }
        }
        return null;
    }

    /**
     * Values are written with toString and no quotes, which suits numbers: ids [1, 2, 3] give "_id
     * IN (1,2,3)". The last character, the trailing comma, is deleted before the closing
     * parenthesis is added; an empty or null collection returns null.
     */
    public static String getExternalWhereIn(String columnName, Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(columnName);
        sb.append(" IN ")
                .append("(");
        for (Object obj : collection) {
            sb.append(obj).append(",");
        }
        sb.delete(sb.length() - 1, sb.length()).append(")");
        return sb.toString();
    }

    /**
     * Unquoted counterpart of getExternalWhereIn with NOT IN; [4, 5] gives "col NOT IN (4,5)", and
     * an empty or null collection returns null.
     */
    public static String getExternalWhereNotIn(String columnName, Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(columnName);
        sb.append(" NOT IN ")
                .append("(");
        for (Object obj : collection) {
            sb.append(obj).append(",");
        }
        sb.delete(sb.length() - 1, sb.length()).append(")");
        return sb.toString();
    }

    /**
     * A row passes when its size is positive and it either has positive width and height or has
     * media_type 3, which is MediaStore's video type, so videos do not need stored dimensions.
     */
    public static String getFilterOutFileCorruptedWhere() {
        StringBuilder filterLimit = LogTextBuilderUtils.newLogBuilder("_size > 0  AND ");
        String commLimit = "width > 0  AND height > 0 ";
        filterLimit.append(StringExtKt.bracket(StringExtKt.bracket(commLimit) + " OR media_type = 3"));
        return StringExtKt.bracket(filterLimit.toString());
    }

    /**
     * An empty or null table name gives "(is_trashed=0)"; with "local_media" the column is
     * qualified, giving "(local_media.is_trashed=0)".
     */
    public static String getFilterOutTrashedWhere(@Nullable String tableName) {
        String col = TextUtils.isEmpty(tableName) ? "is_trashed" : CommonMathUtils.concat3(tableName, ".", "is_trashed");
        return "(" + col + "=" + VALUE_FALSE + ")";
    }

    /**
     * Returns 0 for an empty path, for a path with no separator (lastIndexOf gives -1, so the
     * index is 0) and for a name that is not a flat burst name. Otherwise it hashes the directory
     * plus the first 19 characters of the name: ".../DCIM/Camera/IMG_20200101_120000_123.jpg"
     * hashes ".../DCIM/Camera/IMG_20200101_120000", so files from the same second in the same
     * folder share an id.
     */
    public static int getFlatCShotIdFromFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int fileNameIndex = path.lastIndexOf(File.separator) + 1;
        if (fileNameIndex <= 0) {
            return 0;
        }
        String fileName = path.substring(fileNameIndex);
        if (!PATTERN_FLAT_CSHOT_FILENAME.matcher(fileName).matches()) {
            return 0;
        }
        return path.substring(0, fileNameIndex + FLAT_CSHOT_FILENAME_PREFIX_LENGTH).hashCode();
    }

    /**
     * Lowercasing with Locale.US keeps the hash independent of the device language, where locale
     * rules such as Turkish dotted and dotless i could otherwise change the text.
     */
    public static int getHashCode(String str) {
        return str.toLowerCase(Locale.US).hashCode();
    }

    public static String getHasCShotWhere() {
        return "(cshot_id != 0 )";
    }

    public static String getHasNoCShotWhere() {
        return "(cshot_id = 0 )";
    }

    public static String getHasNoCShotWhereFromCloudMedia() {
        return "(local_media.cshot_id = 0 )";
    }

    /**
     * Calls the full form with no order and with offset and page size -1, so the query has no
     * ORDER BY and no LIMIT.
     */
    public static String getInnerJoinRawWhereClause(@NotNull String projection,
                                                    Pair<String, String> dataUrisPair,
                                                    Pair<String, String> condition,
                                                    String where, String groupBy) {
        return getInnerJoinRawWhereClause(projection, dataUrisPair, condition, where, groupBy, null, -1, -1);
    }

    /**
     * Joins first to second on first.cond.first = second.cond.second. GROUP BY and ORDER BY are
     * added only when non-empty, and LIMIT offset,pageSize only when pageSize > 0 and offset >= 0.
     * Example: tables (a, b), keys (id, a_id), where "x=1", offset 20, pageSize 10 give "SELECT …
     * FROM a INNER JOIN b ON a.id = b.a_id WHERE x=1 LIMIT 20,10".
     */
    public static String getInnerJoinRawWhereClause(@NotNull String projection, Pair<String, String> dataUrisPair, Pair<String, String> condition, String where, String groupBy, String orderBy, int offset, int pageSize) {
        StringBuilder sb = LogTextBuilderUtils.newBuilderWithTriple(" SELECT ", projection, " FROM ");
        sb.append(dataUrisPair.first)
                .append(" INNER JOIN ")
                .append(dataUrisPair.second)
                .append(" ON ")
                .append(dataUrisPair.first)
                .append(".")
                .append(condition.first)
                .append(" = ")
                .append(dataUrisPair.second)
                .append(".")
                .append(condition.second)
                .append(" WHERE ")
                .append(where);
        if (!TextUtils.isEmpty(groupBy)) {
            sb.append(" GROUP BY ").append(groupBy);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (pageSize > 0 && offset >= 0) {
            ListJoinerKt.appendMixedValues(sb, " LIMIT ", offset, ",", pageSize);
        }
        return sb.toString();
    }

    @NotNull
    public static String getNotNullString(Integer index, Cursor cursor) {
        return isColumnIndexValid(index) ? TextUtil.ensureNotNull(cursor.getString(index)) : "";
    }

    /**
     * Rows with no _global_id, either NULL or an empty string, are treated as having no cloud
     * copy; getOnlyCloudWhere is the qualified inverse.
     */
    public static String getNoncloudDataWhere() {
        return "(_global_id IS NULL OR _global_id IS '')";
    }

    public static String getNotOriginWhere() {
        return "(local_file_status != 8 AND cloud_size > 0 )";
    }

    public static String getOnlyCloudWhere() {
        return "(local_media._global_id IS NOT NULL AND local_media._global_id IS NOT '')";
    }

    public static String getOnlyLocalWhere() {
        return "media_id > 0 ";
    }

    public static String getOnlyLocalFileWhere() {
        // Uses 4 as the lowest local_file_status that counts as a local file; the overload lets
        // callers use a different threshold.
        return getOnlyLocalFileWhere(4);
    }

    public static String getOnlyLocalFileWhere(int localFileStatus) {
        return ListJoinerKt.concatFour("((local_media.media_id > 0 ) AND (local_media.local_file_status >= ", localFileStatus, ")", ")");
    }

    /**
     * Mirror of getFilterOutTrashedWhere that keeps only rows with is_trashed=1.
     */
    public static String getOnlyTrashedWhere(@Nullable String tableName) {
        String col = TextUtils.isEmpty(tableName) ? "is_trashed" : CommonMathUtils.concat3(tableName, ".", "is_trashed");
        return "(" + col + "=" + VALUE_TRUE + ")";
    }

    public static String getOrderClauseDateModified(boolean isAscending) {
        return isAscending ? ORDER_CLAUSE_DATE_MODIFIED_ASC : ORDER_CLAUSE_DATE_MODIFIED_DESC;
    }

    public static String getOrderClauseDateRecycled(boolean isAscending) {
        return isAscending ? ORDER_CLAUSE_DATE_RECYCLED_ASC : ORDER_CLAUSE_DATE_RECYCLED_DESC;
    }

    public static String getOrderClauseDateTaken(boolean isAscending) {
        return isAscending ? ORDER_CLAUSE_DATE_TAKEN_ASC : ORDER_CLAUSE_DATE_TAKEN_DESC;
    }

    public static String getOrderClauseFaceItem(boolean isAscending) {
        return isAscending ? ORDER_CLAUSE_FACE_ITEM_ASC : ORDER_CLAUSE_FACE_ITEM_DESC;
    }

    public static String getOrderClauseLockCamera(boolean isAscending) {
        return ORDER_CLAUSE_LOCAL_MEDIA_DESC;
    }

    public static String getOrderClauseMemories(boolean isAscending) {
        return isAscending ? ORDER_CLAUSE_LOCAL_MEDIA_ASC : ORDER_CLAUSE_LOCAL_MEDIA_DESC;
    }

    public static String getOrderClauseUnLockCamera(boolean isAscending) {
        return ORDER_CLAUSE_DATE_TAKEN_DESC;
    }

    /**
     * Only -1 means "no paging" and returns orderBy unchanged; any other page size appends
     * SQLite's "LIMIT offset,count". Example: "date_modified DESC", 20, 10 give "date_modified
     * DESC LIMIT 20,10", and an empty orderBy gives " LIMIT 20,10".
     */
    public static String getOrderClauseWithLimit(String orderBy, int offset, int pageSize) {
        if (pageSize == -1) {
            return orderBy;
        }
        if (TextUtils.isEmpty(orderBy)) {
            return CommonUtils2.joinWithIndices(" LIMIT ", offset, ",", pageSize);
        }
        return orderBy + " LIMIT " + offset + "," + pageSize;
    }

    /**
     * Builds a two-column comparison used to continue from a known row. Example: datetaken, 100,
     * _id, 5 with isAscending false gives "((datetaken > 100) OR ((datetaken = 100) AND (_id >
     * 5)))"; with isAscending true both marks become "<". Values are written as they are, so text
     * values must already be quoted.
     */
    public static String getOrderCompareWhere(String columnFirst, Object objFirst, String columnSecond, Object objSecond, boolean isAscending) {
        String compareMark = isAscending ? " < " : " > ";
        StringBuilder where = new StringBuilder();
        where.append("((")
                .append(columnFirst).append(compareMark).append(objFirst).append(")");
        LogTextBuilderUtils.appendAll(where, " OR ", "(", "(", columnFirst);
        return LogFormatUtils.appendThreeStrings(where.append(" = ").append(objFirst).append(")").append(" AND ")
                .append("(").append(columnSecond).append(compareMark).append(objSecond), ")", ")", ")");
    }

    public static String getOrderDisplayName(boolean isAscending) {
        return isAscending ? ORDER_CLAUSE_DISPLAY_NAME_ASC : ORDER_CLAUSE_DISPLAY_NAME_DESC;
    }

    @NotNull
    public static String getPrimaryVolumeSelection() {
        return "volume_name IN ('external_primary','external_multi')";
    }

    public static String getTrashedWhere(@Nullable String tableName, boolean isOnlyTrashed) {
        if (isOnlyTrashed) {
            return getOnlyTrashedWhere(tableName);
        } else {
            return getFilterOutTrashedWhere(tableName);
        }
    }

    /**
     * Both readers fall back to a default (0 unless given) when the index is null or negative, so
     * a column missing from the projection reads as the default instead of throwing.
     */
    public static int getValidInt(Integer index, Cursor cursor) {
        return getValidInt(index, cursor, 0);
    }

    public static int getValidInt(Integer index, Cursor cursor, int defaultValue) {
        return isColumnIndexValid(index) ? cursor.getInt(index) : defaultValue;
    }

    public static long getValidLong(Integer index, Cursor cursor) {
        return getValidLong(index, cursor, 0);
    }

    public static long getValidLong(Integer index, Cursor cursor, long defaultValue) {
        return isColumnIndexValid(index) ? cursor.getLong(index) : defaultValue;
    }

    /**
     * The 999 cap matches SQLITE_MAX_VARIABLE_NUMBER, so the array fits a placeholder list from
     * getWhereQueryIn of the same size. Null elements become "", and the order follows the
     * collection's iteration order, which must match the order of the placeholders.
     */
    public static String[] getWhereArgs(Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }

        if (collection.size() > 999) {
            throw new IllegalArgumentException("getWhereArgs too many, count:" + collection.size());
        }

        String[] args = new String[collection.size()];
        int i = 0;
        for (Object object : collection) {
            args[i++] = object == null ? "" : object.toString();
        }
        return args;
    }

    /**
     * 按列表大小生成 "keyWord IN (?,?,...)" 形式的查询条件，列表为空时返回空的StringBuilder
     *
     * @param actualList 参数列表
     * @param keyWord    列名
     * @param <T>        数据类型
     * @return StringBuilder
     */
    public static <T> StringBuilder getWhereForInKeyword(List<T> actualList, String keyWord) {
        // Unlike getWhereQueryIn this has no 999 cap and returns an empty builder rather than
        // null, so callers can test the length; three items give "keyWord IN (?,?,?)".
        int count;
        if (actualList == null) {
            count = 0;
        } else {
            count = actualList.size();
        }
        StringBuilder sb = new StringBuilder();
        if (count == 0) {
            return sb;
        }
        StringBuilderHelper.append(sb, keyWord, " IN ", "(");
        int index = 0;
        while (index < count) {
            index = LogFormatUtils.appendAndSum(sb, "?", ",", index, 1);
        }
        if (sb.lastIndexOf(",") == sb.length() - 1) {
            CommonUtils.deleteCharFromEnd(sb, -1);
        }
        sb.append(")");
        return sb;
    }

    /**
     * Each value is wrapped in double quotes, for text: ["a", "b"] give "col IN (\"a\",\"b\")".
     * Null or empty returns null, as with the unquoted form.
     */
    public static String getWhereIn(String columnName, Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(columnName);
        sb.append(" IN ")
                .append("(");
        for (Object obj : collection) {
            sb.append("\"").append(obj).append("\"").append(",");
        }
        sb.delete(sb.length() - 1, sb.length()).append(")");
        return sb.toString();
    }

    public static String getWhereNotIn(String columnName, Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(columnName);
        sb.append(" NOT IN ")
                .append("(");
        for (Object obj : collection) {
            sb.append("\"").append(obj).append("\"").append(",");
        }
        sb.delete(sb.length() - 1, sb.length()).append(")");
        return sb.toString();
    }

    /**
     * Writes len "?" placeholders separated by commas, then deletes the trailing comma: len 3
     * gives "col IN (?,?,?)". It returns null for len <= 0 and throws above 999, and the args
     * passed with it must have exactly len entries.
     */
    public static String getWhereQueryIn(String columnName, int len) {
        if (len <= 0) {
            return null;
        }

        if (len > SQLITE_MAX_VARIABLE_NUMBER) {
            throw new IllegalArgumentException("getWhereQueryIn too many, count:" + len);
        }

        StringBuilder sb = new StringBuilder(columnName);
        sb.append(" IN ")
                .append("(");
        for (int i = 0; i < len; i = LogFormatUtils.appendAndSum(sb, "?", ",", i, 1)) {}
        sb.deleteCharAt(sb.length() - 1).append(")");
        return sb.toString();
    }

    /**
     * Same as getWhereQueryIn but with NOT IN; len 2 gives "col NOT IN (?,?)".
     */
    public static String getWhereQueryNotIn(String columnName, int len) {
        if (len <= 0) {
            return null;
        }

        if (len > SQLITE_MAX_VARIABLE_NUMBER) {
            throw new IllegalArgumentException("getWhereQueryNotIn too many, count:" + len);
        }

        StringBuilder sb = new StringBuilder(columnName);
        sb.append(" NOT IN ")
                .append("(");
        for (int i = 0; i < len; i = LogFormatUtils.appendAndSum(sb, "?", ",", i, 1)) {}
        sb.deleteCharAt(sb.length() - 1).append(")");
        return sb.toString();
    }

    public static int indexIncrease(int i) {
        return i + 1;
    }

    public static boolean isColumnIndexValid(Integer index) {
        return index != null && index > -1;
    }

    /**
     * Both 0 and -1 mean the item is not part of a burst.
     */
    public static boolean isCShotIdValid(long cshotId) {
        return cshotId != 0 && cshotId != -1;
    }

    /**
     * 0 and 4 are the two values of the invalid column counted as valid, the same set as the SQL
     * in getDataValidWhere.
     */
    public static boolean isDataValid(int invalidValue) {
        return invalidValue == 0 || invalidValue == 4;
    }

    public static boolean isInMediaStore(int value) {
        return value > 0;
    }

    /**
     * The cheap substring check runs first, and the regex then has to match the whole relative
     * path, so "DCIM/Camera/Cshot/12/" matches but "DCIM/Camera/Cshot/12/x/" and a folder named 0
     * do not.
     */
    public static boolean isMatchCShotDir(String relativePath) {
        if (!isPathHasCShot(relativePath)) {
            return false;
        }
        return PATTERN_ALL_CSHOT_RELATIVE_PATH.matcher(relativePath).matches();
    }

    /**
     * The pre-check ignores case while this regex does not, so only correctly cased paths such as
     * "DCIM/Camera/" or "DCIM/MyAlbums/<name>/" return true.
     */
    public static boolean isMatchFlatCshotDir(String relativePath) {
        if (!isPathHasFlatCShot(relativePath)) {
            return false;
        }
        return PATTERN_ALL_FLAT_CSHOT_RELATIVE_PATH.matcher(relativePath).matches();
    }

    public static boolean isPathHasCShot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The path must contain one of the three burst or album roots without being exactly one of
        // them, so a root folder itself is not counted as a burst folder. Matching ignores case
        // because both sides are lowercase.
        String pathLowercase = path.toLowerCase();
        return !pathLowercase.equals(cameraCshotRelativePath)
                && !pathLowercase.equals(myAlbumsRelativePath)
                && !pathLowercase.equals(myCollectionsRelativePath)
                && (pathLowercase.contains(cameraCshotRelativePath)
                || pathLowercase.contains(myAlbumsRelativePath)
                || pathLowercase.contains(myCollectionsRelativePath));
    }

    /**
     * Unlike isPathHasCShot, being exactly equal to one of the roots is allowed here, since flat
     * bursts sit directly inside the camera or album folder.
     */
    public static boolean isPathHasFlatCShot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String pathLowercase = path.toLowerCase();
        return pathLowercase.contains(cameraRelativePath)
                || pathLowercase.contains(myAlbumsRelativePath)
                || pathLowercase.contains(myCollectionsRelativePath);
    }

    public static boolean isQueryOnlyAllowLocalFile() {
        return FeatureUtils.isChildrenMode();
    }

    public static boolean isSelectStatement(String str) {
        return selectStatementPattern.matcher(str).find();
    }

    /**
     * Returns true only when none of the bits 1, 2, 4 and 8 is set in mediaType: 16 gives true, 3
     * or 8 give false, and 0 gives true.
     */
    public static boolean isSupportExifNormal(int mediaType) {
        return ((mediaType & 1) != 0x0
                || (mediaType & 8) != 0x0
                || (mediaType & 2) != 0x0
                || (mediaType & 4) != 0x0) ? false : true;
    }

    /**
     * Each coordinate is truncated to six decimal places, shifted to be non-negative (latitude +
     * 90, longitude + 180), combined as lngShifted + latShifted * 180 and scaled by the equatorial
     * radius, then truncated to long. Example: lat 30.5, lng 120.25 give (300.25 + 120.5 * 180) *
     * 6378137 = 21990.25 * 6378137, so the key is 140256827164.
     */
    public static long makeGpsKey(double latitude, double longitude) {
        final double latOffset = 90;
        final double longOffset = 180;
        final double earthRadius = 6378137d; // 地球赤道半径
        int lat = (int) (latitude * PRECISION_CUT_OFF);
        int lng = (int) (longitude * PRECISION_CUT_OFF);
        double result = (lng / PRECISION_CUT_OFF + longOffset + ((lat / PRECISION_CUT_OFF + latOffset) * (2 * latOffset))) * earthRadius;
        return (long) result;
    }

    /**
     * Removes up to n items from the front of the list and returns them in order, so the caller's
     * list shrinks and repeated calls drain it in batches: 1200 items with n 500 give 500, 500,
     * then 200, and an empty list gives an empty array.
     */
    public static ContentValues[] listToArray(List<ContentValues> list, int n) {
        int size = list.size();
        if (size <= n) {
            ContentValues[] arr = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                arr[i] = list.remove(0);
            }
            return arr;
        } else {
            ContentValues[] arr = new ContentValues[n];
            for (int i = 0; i < n; i++) {
                arr[i] = list.remove(0);
            }
            return arr;
        }
    }

    /**
     * Opens an existing file only; it returns null for an empty name or a missing file instead of
     * creating one. Flag 0 is SQLiteDatabase.OPEN_READWRITE, and the caller owns the returned
     * database and must close it.
     */
    public static SQLiteDatabase openDatabase(Context context, String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            return null;
        }
        File oldDatabaseFile = context.getDatabasePath(dbName);
        if (!oldDatabaseFile.exists()) {
            String message = "openDatabase, old db is null. dbName: ";
            MiscUtils2.logConcat(message, dbName, TAG);
            return null;
        }
        return SQLiteDatabase.openDatabase(oldDatabaseFile.getPath(), null, 0);
    }

    public static StringBuilder projectionsToString(String[] fieldArray) {
        return projectionsToString(fieldArray, null);
    }

    /**
     * Every field gets the table prefix when one is given and is followed by a comma, and the
     * final comma is trimmed: ["_id", "_data"] with "local_media" give
     * "local_media._id,local_media._data". A null or empty array is logged and yields an empty
     * builder.
     */
    public static StringBuilder projectionsToString(String[] fieldArray, String tableName) {
        int i;
        int N;
        StringBuilder projection = new StringBuilder();
        if (fieldArray != null && fieldArray.length > 0) {
            N = fieldArray.length;
            i = 0;
            while (i < N) {
                String field = fieldArray[i];
                if (!TextUtils.isEmpty(tableName)) {
                    projection.append(tableName).append(".");
                }
                i = LogFormatUtils.appendAndSum(projection, field, ",", i, 1);
            }
            if (projection.lastIndexOf(",") == projection.length() - 1) {
                CommonUtils.deleteCharFromEnd(projection, -1);
            }
        } else {
            GLog.e(TAG, "projectionsToString fieldArray is null.");
        }
        return projection;
    }
}
