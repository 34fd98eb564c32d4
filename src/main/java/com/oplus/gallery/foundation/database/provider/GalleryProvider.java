/*
 * Exposes the app's SQLite database through a ContentProvider. A static UriMatcher turns each URI
 * into a match code, and getMatchTable turns that code into a table name, or into a view name for
 * queries only. query, insert, bulkInsert, update, delete, applyBatch and call then run the
 * matching SQL. The nested DatabaseHelper owns the connection, hands schema creation and upgrades
 * to per-table objects, and lets table monitors install triggers and SQL functions. Writes to
 * local_media first pass through LocalTableColumnVerifier, and successful writes are mirrored to
 * SearchInfoSyncHelper and announced through UriNotifier. onCreate must set mDatabase before any
 * database operation runs, since they all read it.
 */
package com.oplus.gallery.foundation.database.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.database.datacheck.LocalTableColumnVerifier;
import com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper;
import com.oplus.gallery.foundation.database.migrate.MigrateManager;
import com.oplus.gallery.foundation.database.migrate.table.RecycleMediaTable;
import com.oplus.gallery.foundation.database.notifier.UriNotifier;
import com.oplus.gallery.foundation.database.table.AppendToAlbumTable;
import com.oplus.gallery.foundation.database.table.BaseTable;
import com.oplus.gallery.foundation.database.table.DownloadUrlTable;
import com.oplus.gallery.foundation.database.table.EditInfoTable;
import com.oplus.gallery.foundation.database.table.FestivalTable;
import com.oplus.gallery.foundation.database.table.FileInfoTable;
import com.oplus.gallery.foundation.database.table.GeoRouteTable;
import com.oplus.gallery.foundation.database.table.LocalMediaTable;
import com.oplus.gallery.foundation.database.table.LockedPicturesTable;
import com.oplus.gallery.foundation.database.table.MemoriesTable;
import com.oplus.gallery.foundation.database.table.OcrPagesTable;
import com.oplus.gallery.foundation.database.table.OtherAlbumSetTable;
import com.oplus.gallery.foundation.database.table.PersonalInfoCollectionTable;
import com.oplus.gallery.foundation.database.table.ScanAbortFileTable;
import com.oplus.gallery.foundation.database.table.ScanFaceTable;
import com.oplus.gallery.foundation.database.table.ScanLabelTable;
import com.oplus.gallery.foundation.database.table.ScanMultiModalTable;
import com.oplus.gallery.foundation.database.table.SceneCrashTable;
import com.oplus.gallery.foundation.database.table.SearchHistoryTable;
import com.oplus.gallery.foundation.database.table.SeniorMediaTable;
import com.oplus.gallery.foundation.database.table.SharedAlbumTable;
import com.oplus.gallery.foundation.database.table.SimilarFeatureTable;
import com.oplus.gallery.foundation.database.table.WatermarkMasterResourceTable;
import com.oplus.gallery.foundation.database.table.WidgetTable;
import com.oplus.gallery.foundation.database.trigger.monitor.ITableMonitor;
import com.oplus.gallery.foundation.database.trigger.monitor.ITableSendEvent;
import com.oplus.gallery.foundation.database.trigger.monitor.LocalMediaMonitor;
import com.oplus.gallery.foundation.database.util.DBLogHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.DistinctUtils;
import com.oplus.gallery.foundation.database.util.LocalInsertStateUtils;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.database.util.simplifier.AccessSqlSimplifier;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.standard_lib.app.AppScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 图库内部数据提供器
 *
 */
public class GalleryProvider extends ContentProvider {

    //debug日志中的耗时字段
    private static final String LOG_APPEND_COST = ", cost:";

    /**
     * 数据库版本历史
     **/
    public static final int VERSION_800 = 800;
    public static final int VERSION_801 = 801;
    public static final int VERSION_802 = 802;
    public static final int VERSION_810 = 810;
    public static final int VERSION_841 = 841;
    public static final int VERSION_842 = 842;
    public static final int VERSION_1201 = 1201;
    public static final int VERSION_1202 = 1202;
    public static final int VERSION_1203 = 1203;
    public static final int VERSION_1204 = 1204;
    public static final int VERSION_1205 = 1205;
    public static final int VERSION_1300 = 1300;
    public static final int VERSION_1302 = 1302;
    public static final int VERSION_1303 = 1303;
    public static final int VERSION_1305 = 1305;
    public static final int VERSION_1306 = 1306;
    public static final int VERSION_1307 = 1307;
    public static final int VERSION_1308 = 1308;
    public static final int VERSION_1319 = 1319;
    public static final int VERSION_1320 = 1320;
    public static final int VERSION_1321 = 1321;
    public static final int VERSION_1322 = 1322;
    public static final int VERSION_1323 = 1323;
    public static final int VERSION_1324 = 1324;
    public static final int VERSION_1325 = 1325;
    public static final int VERSION_1500 = 1500;
    public static final int VERSION_1501 = 1501;
    public static final int VERSION_1502 = 1502;
    public static final int VERSION_1503 = 1503;
    public static final int VERSION_1504 = 1504;
    public static final int VERSION_1505 = 1505;
    public static final int VERSION_1506 = 1506;
    public static final int VERSION_1507 = 1507;
    public static final int VERSION_1508 = 1508;
    public static final int VERSION_1509 = 1509;

    /**
     * 数据库版本号，修改表结构通过修改该版本号来进行更新
     **/
    public static final int DATABASE_VERSION = VERSION_1509;

    /**
     * Match codes come in pairs: a collection code, and a code for the same path with a numeric id
     * appended. Each value must differ from every other, because URI_MATCHER hands it back and
     * getMatchTable and hasMatchWhere switch on it.
     */
    private static final int GALLERY_MEDIA = 1;
    private static final int GALLERY_MEDIA_ID = 2;

    private static final int LOCAL_MEDIA = 3;
    private static final int LOCAL_MEDIA_ID = 4;

    private static final int RECYCLE_MEDIA = 5;
    private static final int RECYCLE_MEDIA_ID = 6;

    private static final int CLOUD_MEDIA = 7;
    private static final int CLOUD_MEDIA_ID = 8;

    private static final int MEMORIES_SET = 9;
    private static final int MEMORIES_SET_ID = 10;

    private static final int MEMORIES_SETMAP = 11;
    private static final int MEMORIES_SETMAP_ID = 12;

    private static final int MEMORIES_SETMAP_VIEW = 13;
    private static final int MEMORIES_SETMAP_VIEW_ID = 14;

    private static final int SCAN_FACE = 15;
    private static final int SCAN_FACE_ID = 16;

    private static final int SCAN_FACE_BACKUP = 17;
    private static final int SCAN_FACE_BACKUP_ID = 18;

    private static final int SCAN_FACE_VIEW = 19;
    private static final int SCAN_FACE_VIEW_ID = 20;

    private static final int SCAN_FACE_GROUP_VIEW = 21;
    private static final int SCAN_FACE_GROUP_VIEW_ID = 22;

    private static final int SCAN_LABEL = 23;
    private static final int SCAN_LABEL_ID = 24;

    private static final int SCAN_LABEL_BACKUP = 25;
    private static final int SCAN_LABEL_BACKUP_ID = 26;

    private static final int SCAN_ABORT_FILE = 27;
    private static final int SCAN_ABORT_FILE_ID = 28;

    private static final int GEO_ROUTE = 29;
    private static final int GEO_ROUTE_ID = 30;

    private static final int APPEND_TO_ALBUM = 31;
    private static final int APPEND_TO_ALBUM_ID = 32;

    private static final int OCR_PAGES = 33;
    private static final int OCR_PAGES_ID = 34;

    private static final int OTHER_ALBUM_SET = 35;
    private static final int OTHER_ALBUM_SET_ID = 36;

    private static final int LOCKED_PICTURES = 37;
    private static final int LOCKED_PICTURES_ID = 38;

    private static final int SEARCH_HISTORY = 39;
    private static final int SEARCH_HISTORY_ID = 40;

    private static final int DOWNLOAD_URL = 41;
    private static final int DOWNLOAD_URL_ID = 42;

    private static final int FESTIVAL = 43;
    private static final int FESTIVAL_ID = 44;

    private static final int SIMILAR_FEATURE = 45;
    private static final int SIMILAR_FEATURE_ID = 46;

    private static final int SENIOR_MEDIA = 47;
    private static final int SENIOR_MEDIA_ID = 48;

    /**
     * RAW_QUERY has no table and no id form. query sends it to rawQuery, but getMatchTable returns
     * null for it, so insert, update and delete on this path fail as an unknown table.
     */
    private static final int RAW_QUERY = 49;

    private static final int SCENE_CRASH = 50;
    private static final int SCENE_CRASH_ID = 51;

    private static final int WIDGET_SET = 52;
    private static final int WIDGET_SET_ID = 53;

    private static final int WIDGET_DISPLAY_LIST = 54;
    private static final int WIDGET_DISPLAY_LIST_ID = 55;

    private static final int FILE_INFO = 56;
    private static final int FILE_INFO_ID = 57;

    private static final int SHARED_ALBUM = 58;
    private static final int SHARED_ALBUM_ID = 59;

    private static final int SHARED_MEDIA = 60;
    private static final int SHARED_MEDIA_ID = 61;

    private static final int SHARED_INVITE = 62;
    private static final int SHARED_INVITE_ID = 63;

    private static final int HIGHLIGHT = 64;
    private static final int HIGHLIGHT_ID = 65;

    /**
     * 老镜像表cloud_media
     **/
    private static final int OLD_CLOUD_MEDIA = 66;

    /**
     * FILTER_LOCAL_VIEW, like the memories setmap, scan face and scan face group view codes,
     * resolves to a name only when getMatchTable is asked for views, and only query asks.
     */
    private static final int FILTER_LOCAL_VIEW = 67;
    private static final int FILTER_LOCAL_VIEW_ID = 68;

    private static final int SCAN_MULTI_MODAL = 69;
    private static final int SCAN_MULTI_MODAL_ID = 70;

    private static final int EDIT_INFO = 71;
    private static final int EDIT_INFO_ID = 72;

    /**
     * WATERMARK_MASTER_RESOURCE and PERSONAL_INFO_COLLECTION register no "/#" path, so an
     * id-suffixed URI for these tables matches nothing and resolves to no table.
     */
    private static final int WATERMARK_MASTER_RESOURCE = 73;

    private static final int PERSONAL_INFO_COLLECTION = 74;

    /**
     * NOTIFY URI 不需要延时
     */
    public static final int NOTIFY_NO_DELAY = 0x00008000;

    /**
     * NO_MATCH is returned for any unregistered URI. getMatchTable then yields null, which query,
     * insert, update and delete reject with IllegalStateException and bulkInsert answers with 0.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String TAG = "g_db.GalleryProvider";

    static {
        // All paths share one authority. "#" matches a single numeric segment, which code guarded
        // by hasMatchWhere later reads as path segment index 1. The "local_media",
        // "local_media_internal" and "cloud_media_internal" paths all resolve to the same
        // local_media table.
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "local_media", GALLERY_MEDIA);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "local_media/#", GALLERY_MEDIA_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "local_media_internal", LOCAL_MEDIA);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "local_media_internal/#", LOCAL_MEDIA_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "recycle_media", RECYCLE_MEDIA);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "recycle_media/#", RECYCLE_MEDIA_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "cloud_media_internal", CLOUD_MEDIA);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "cloud_media_internal/#", CLOUD_MEDIA_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "memories_set", MEMORIES_SET);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "memories_set/#", MEMORIES_SET_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "memories_setmap", MEMORIES_SETMAP);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "memories_setmap/#", MEMORIES_SETMAP_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "memories_setmap_view", MEMORIES_SETMAP_VIEW);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "memories_setmap_view/#", MEMORIES_SETMAP_VIEW_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face", SCAN_FACE);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face/#", SCAN_FACE_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face_backup", SCAN_FACE_BACKUP);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face_backup/#", SCAN_FACE_BACKUP_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face_view", SCAN_FACE_VIEW);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face_view/#", SCAN_FACE_VIEW_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face_group_view", SCAN_FACE_GROUP_VIEW);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_face_group_view/#", SCAN_FACE_GROUP_VIEW_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_label", SCAN_LABEL);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_label/#", SCAN_LABEL_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_label_backup", SCAN_LABEL_BACKUP);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_label_backup/#", SCAN_LABEL_BACKUP_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_abort_file", SCAN_ABORT_FILE);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_abort_file/#", SCAN_ABORT_FILE_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "geo_route", GEO_ROUTE);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "geo_route/#", GEO_ROUTE_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "append_to_album", APPEND_TO_ALBUM);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "append_to_album/#", APPEND_TO_ALBUM_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "ocr_pages_v2", OCR_PAGES);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "ocr_pages_v2/#", OCR_PAGES_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "other_album_set", OTHER_ALBUM_SET);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "other_album_set/#", OTHER_ALBUM_SET_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "locked_pictures", LOCKED_PICTURES);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "locked_pictures/#", LOCKED_PICTURES_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "search_history", SEARCH_HISTORY);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "search_history/#", SEARCH_HISTORY_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "download_url", DOWNLOAD_URL);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "download_url/#", DOWNLOAD_URL_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "festival", FESTIVAL);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "festival/#", FESTIVAL_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "similar_feature", SIMILAR_FEATURE);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "similar_feature/#", SIMILAR_FEATURE_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "senior_media", SENIOR_MEDIA);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "senior_media/#", SENIOR_MEDIA_ID);

        // Registered without an id form. The SQL to run comes from the query Bundle, not from the
        // path.
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "raw_query", RAW_QUERY);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scene_crash", SCENE_CRASH);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scene_crash/#", SCENE_CRASH_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "widget_set", WIDGET_SET);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "widget_set/#", WIDGET_SET_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "widget_display_list", WIDGET_DISPLAY_LIST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "widget_display_list/#", WIDGET_DISPLAY_LIST_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "file_info", FILE_INFO);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "file_info/#", FILE_INFO_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "shared_album", SHARED_ALBUM);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "shared_album/#", SHARED_ALBUM_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "shared_media", SHARED_MEDIA);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "shared_media/#", SHARED_MEDIA_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "shared_invite", SHARED_INVITE);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "shared_invite/#", SHARED_INVITE_ID);

        // Maps "cloud_media" to the legacy table of that name, which updateDatabase drops once
        // MigrateManager reports the migration done. There is no id form.
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "cloud_media", OLD_CLOUD_MEDIA);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "filter_local_view", FILTER_LOCAL_VIEW);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "filter_local_view/#", FILTER_LOCAL_VIEW_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_multi_modal", SCAN_MULTI_MODAL);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "scan_multi_modal/#", SCAN_MULTI_MODAL_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "edit_info", EDIT_INFO);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "edit_info/#", EDIT_INFO_ID);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "watermark_master_resource", WATERMARK_MASTER_RESOURCE);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.gallery", "personal_info_collection", PERSONAL_INFO_COLLECTION);
    }

    /**
     * Created in onCreate and used by every database operation. It supplies the readable and
     * writable SQLiteDatabase and the sensitive-field converters used in debug logs.
     */
    private GalleryProvider.DatabaseHelper mDatabase;

    /**
     * 镜像数据库升级
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * 表名与敏感字段转换器的对应关系，key为表名，value为转换器
         **/
        public static final Map<String, SensitiveFieldsConverter> converters = new HashMap<>();
        /**
         * Table monitors hooked into the database lifecycle. onConfigure asks each for custom
         * functions, updateDatabase asks each to create triggers, and sendTableEvent forwards
         * events to those that implement ITableSendEvent. The constructor registers
         * LocalMediaMonitor only.
         */
        public final List<ITableMonitor> monitors = new ArrayList<>();

        public DatabaseHelper(Context context) {
            // Opens "gallery.db" at DATABASE_VERSION, so raising that constant is what makes
            // SQLiteOpenHelper call onUpgrade on an existing database. The memories, widget and
            // shared-album converters are each one object registered under several table names.
            // Tables without an entry get null from getConverter.
            super(context, "gallery.db", null, DATABASE_VERSION);
            converters.put("local_media", new LocalMediaTable());
            converters.put("recycle_media", new RecycleMediaTable());
            MemoriesTable memoriesTable = new MemoriesTable();
            converters.put("memories_set", memoriesTable);
            converters.put("memories_setmap", memoriesTable);
            converters.put("memories_setmap_view", memoriesTable);
            converters.put("append_to_album", new AppendToAlbumTable());
            converters.put("other_album_set", new OtherAlbumSetTable());
            converters.put("locked_pictures", new LockedPicturesTable());
            converters.put("download_url", new DownloadUrlTable());
            WidgetTable widgetTable = new WidgetTable();
            converters.put("widget_set", widgetTable);
            converters.put("widget_display_list", widgetTable);
            SharedAlbumTable sharedTable = new SharedAlbumTable();
            converters.put("shared_album", sharedTable);
            converters.put("shared_media", sharedTable);
            monitors.add(new LocalMediaMonitor());
        }

        /**
         * Returns null for tables with no registered converter, such as scan_face. Within this
         * class the result only goes to DBLogHelper and logEveryInsertValues for debug logging.
         */
        public SensitiveFieldsConverter getConverter(String tableName) {
            return converters.get(tableName);
        }

        /**
         * Logs the event id at warning level, then delivers it only to monitors that also
         * implement ITableSendEvent; the rest are skipped. call sends 1 for notifyAlbumSetSyncEnd
         * and 2 for notifyAlbumSetFullSyncEnd.
         */
        public void sendTableEvent(int eventId) {
            GLog.w(TAG, "sendTableEvent " + eventId);
            for (ITableMonitor monitor : monitors) {
                if (monitor instanceof ITableSendEvent) {
                    ((ITableSendEvent) monitor).sendEvent(eventId);
                }
            }
        }

        /**
         * Shared by onCreate (from version 0), onUpgrade, and onDowngrade (after the database is
         * cleared). Each BaseTable receives the old and new version and decides for itself which
         * schema steps to run, in list order. A table that throws is tracked and logged but does
         * not stop the tables after it, and the exception is not passed on to SQLiteOpenHelper.
         */
        public final void updateDatabase(final SQLiteDatabase db, int oldVersion, int newVersion) {
            GLog.w(TAG, "updateDatabase, from = " + oldVersion + ", to = " + newVersion);
            // When the versions are equal, no table steps run, but the monitor triggers below are
            // still created.
            if (oldVersion < newVersion) {
                List<BaseTable> tables = new ArrayList<>();
                tables.add(new LocalMediaTable());
                tables.add(new RecycleMediaTable());
                tables.add(new MemoriesTable());
                tables.add(new ScanFaceTable());
                tables.add(new ScanLabelTable());
                tables.add(new ScanAbortFileTable());
                tables.add(new GeoRouteTable());
                tables.add(new AppendToAlbumTable());
                tables.add(new OcrPagesTable());
                tables.add(new OtherAlbumSetTable());
                tables.add(new LockedPicturesTable());
                tables.add(new SearchHistoryTable());
                tables.add(new DownloadUrlTable());
                tables.add(new FestivalTable());
                tables.add(new SceneCrashTable());
                tables.add(new SimilarFeatureTable());
                tables.add(new SeniorMediaTable());
                tables.add(new WidgetTable());
                tables.add(new FileInfoTable());
                tables.add(new SharedAlbumTable());
                tables.add(new ScanMultiModalTable());
                tables.add(new EditInfoTable());
                tables.add(new WatermarkMasterResourceTable());
                tables.add(new PersonalInfoCollectionTable());

                // A table class takes part in creation and upgrades only if it is in this list.
                // Being in the converters map or in URI_MATCHER does not create it.
                for (BaseTable table : tables) {
                    try {
                        table.updateDatabase(db, oldVersion, newVersion);
                    } catch (Exception exception) {
                        DbTrackHelper.trackError("updateDatabase", "updateDatabase", null, exception);
                        GLog.e(TAG, "updateDatabase, e: ", exception);
                    }
                }

                // The legacy cloud_media and recycle_media tables are dropped only after
                // MigrateManager reports the migration done. This runs after every table step,
                // including the one for RecycleMediaTable, and applies on a fresh build from
                // version 0 as well.
                if (MigrateManager.getInstance().isMigrateDone()) {
                    db.execSQL("DROP TABLE IF EXISTS cloud_media");
                    db.execSQL("DROP TABLE IF EXISTS recycle_media");
                }
            }
            // Runs on create, upgrade and downgrade alike, always after the table steps above have
            // run.
            for (ITableMonitor tableMonitor : monitors) {
                tableMonitor.createTrigger(db);
            }
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            // onConfigure runs on each open of the database, before onCreate, onUpgrade,
            // onDowngrade or onOpen. So the SQL functions the monitors register exist before any
            // trigger is created or fired on this connection.
            super.onConfigure(db);

            for (ITableMonitor tableMonitor : monitors) {
                tableMonitor.createCustomFunction(db);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database is built by running every table's upgrade path from version 0 to
            // DATABASE_VERSION.
            updateDatabase(db, 0, DATABASE_VERSION);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            GLog.w(TAG, "downDatabase, from = " + oldVersion + ", to = " + newVersion);
            // A downgrade is not migrated step by step. The event is tracked, the database is
            // cleared through DatabaseUtils.dropDatabaseAll, and the schema is rebuilt from
            // version 0 as on a fresh install.
            DbTrackHelper.trackDatabaseDowngrade(oldVersion, newVersion);
            DatabaseUtils.dropDatabaseAll(db);
            updateDatabase(db, 0, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Write-ahead logging lets readers run while a writer holds the database, and
            // synchronous NORMAL lowers the syncing done per commit. Both are applied on every
            // open.
            db.enableWriteAheadLogging();
            db.execSQL("PRAGMA synchronous = NORMAL");
            GLog.d(TAG, "onOpen, is wal = " + db.isWriteAheadLoggingEnabled());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateDatabase(db, oldVersion, newVersion);
        }
    }

    /**
     * Single-row insert: resolves the table, inserts with all side effects, and notifies the new
     * row's URI. Any exception, including an unknown table, is tracked with the caller's package
     * and rethrown. This path has no inTransaction check, so it notifies even while running inside
     * applyBatch.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        String table = getMatchTable(uri);
        try {
            Uri result = insertInternal(uri, table, values, true);
            // 如果插入成功且能拿到 Context 就通知 URI
            if (result != null && getContext() != null) {
                UriNotifier.INSTANCE.notifyUri(getContext().getContentResolver(), result, null, table);
            }
            return result;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert", getCallingPackage(), e);
            GLog.e(TAG, "insert uri: " + uri + ", exception: ", e);
            throw e;
        }
    }

    /**
     * Shared by insert (withNotify true) and the per-row bulk path (withNotify false). With
     * withNotify false it skips local_media verification, debug logging, search sync and the local
     * insert flag, because bulkInsert does those itself on its own copies and for the whole batch.
     * Returns the row URI, or null when the insert failed.
     */
    private Uri insertInternal(Uri uri, String table, ContentValues values, boolean withNotify) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("insertInternal, Couldn't open database for table: " + table);
        }

        // An empty or null name, which is what an unmatched URI produces, is rejected before any
        // SQL runs.
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException("insertInternal, Unknown table: " + table);
        }

        ContentValues insertValues = values;
        boolean isLocalMedia = table.equals("local_media");
        ContentValues newValues = null;
        if (withNotify && isLocalMedia) {
            // Verification works on a copy, so the caller's ContentValues stay unchanged and any
            // columns the verifier fills exist only in what is written.
            newValues = new ContentValues(values);
            LocalTableColumnVerifier.checkAndFillValuesWhenInsert(newValues);
            insertValues = newValues;
        }

        long count_time = 0;
        if (GProperty.DEBUG && withNotify) {
            count_time = System.currentTimeMillis();
        }
        // SQLiteDatabase.insert reports failure as -1 instead of throwing. A rejected row
        // therefore yields a null URI and skips the follow-up steps below.
        long rowId = db.insert(table, null, insertValues);

        if (GProperty.DEBUG && withNotify) {
            GLog.d(TAG, DBLogHelper.INSTANCE.insertToLog(table, insertValues, mDatabase.getConverter(table))
                    + ", rowId: " + rowId + LOG_APPEND_COST + GLog.getTime(count_time));
        }

        Uri insertUri = null;
        if (rowId > 0) {
            // For example, a local_media collection URI and rowId 42 give the same URI ending in
            // local_media/42, which insert then notifies.
            insertUri = ContentUris.withAppendedId(uri, rowId);
            if (withNotify) {
                SearchInfoSyncHelper.insert(table, insertValues);
                if (isLocalMedia) {
                    LocalInsertStateUtils.setInsertLocalDataState(true);
                }
            }
        }

        return insertUri;
    }

    /**
     * Only builds the helper, which opens nothing yet; SQLiteOpenHelper creates or upgrades the
     * database on the first getReadableDatabase or getWritableDatabase call. SearchInfoSyncHelper
     * is initialised on an IO coroutine in AppScope, so this returns true without waiting for it.
     */
    @Override
    public boolean onCreate() {
        mDatabase = new DatabaseHelper(getContext());
        // 在IO线程中初始化SearchInfoSyncHelper
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            SearchInfoSyncHelper.init(getContext());
            return null;
        });
        GLog.w(TAG, "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Legacy query entry. Selection, arguments, sort order and the URI's "limit" query
        // parameter are packed into a Bundle by DatabaseUtils.createSqlQueryBundle and passed to
        // the Bundle-based query with no cancellation signal.
        String limitStr = uri.getQueryParameter("limit");
        return query(uri, projection, DatabaseUtils.createSqlQueryBundle(selection, selectionArgs, sortOrder, limitStr), null);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // Views are resolved here because isQueryView is true. The resolved name is also used to
        // tag tracked errors.
        String table = getMatchTable(uri, true);
        try {
            SQLiteDatabase db = mDatabase.getReadableDatabase();
            if (db == null) {
                throw new IllegalStateException("query, Couldn't open database for table: " + table);
            }

            Bundle bundle = queryArgs;
            if (queryArgs == null) {
                // A null Bundle is replaced by Bundle.EMPTY so that the getters in queryInternal
                // and rawQuery return null instead of throwing.
                bundle = Bundle.EMPTY;
            }
            // For RAW_QUERY the resolved table is null and not used; "raw_query" is passed only as
            // a label for logging.
            if (URI_MATCHER.match(uri) == RAW_QUERY) {
                return rawQuery(db, "raw_query", bundle, cancellationSignal);
            } else {
                return queryInternal(uri, db, table, projection, bundle);
            }
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "query", getCallingPackage(), e);
            GLog.e(TAG, "query, uri: " + uri + ", error: ", e);
            throw e;
        }
    }

    /**
     * Builds a SQLiteQueryBuilder query from the standard ContentResolver Bundle keys, so group
     * by, having and limit work alongside selection and sort order. The cancellation signal is not
     * passed on here.
     */
    private Cursor queryInternal(@NonNull Uri uri, SQLiteDatabase db, String table,
                                 String[] projection, Bundle queryArgs) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException("query, Unknown uri: " + uri);
        }

        long countTime = System.currentTimeMillis();
        String[] selectionArgs = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        String selection = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String sortOrder = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String groupBy = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY);
        String having = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_HAVING);
        String limit = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        ArrayList<String> newSelectionArgs = new ArrayList<>();
        boolean ignoreInvalid = false;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // DistinctUtils decides from the URI whether the builder emits SELECT DISTINCT.
        DistinctUtils.setDistinct(uri, queryBuilder);
        queryBuilder.setTables(table);
        // For id URIs the builder gets "_id=?" and the id is queued first in newSelectionArgs. The
        // builder places appendWhere text ahead of the caller's selection, and combine keeps the
        // arguments in that order. For example, local_media_internal/7 with selection
        // "media_type=?" and args ["1"] binds ["7","1"].
        if (hasMatchWhere(uri)) {
            queryBuilder.appendWhere("_id=?");
            newSelectionArgs.add(uri.getPathSegments().get(1));
        }

        int uriMatcher = URI_MATCHER.match(uri);
        // Only the local_media_internal paths get these filters. Unless the ignore-invalid query
        // parameter is true, rows flagged invalid are filtered out whenever
        // LocalTableColumnVerifier.isNeedAppendField reports so for the selection. Trashed rows
        // are filtered by the same kind of test, with no opt-out.
        if (uriMatcher == LOCAL_MEDIA || uriMatcher == LOCAL_MEDIA_ID) {
            ignoreInvalid = uri.getBooleanQueryParameter("ignore-invalid", false);
            if (LocalTableColumnVerifier.isNeedAppendField(selection, "invalid") && !ignoreInvalid) {
                queryBuilder.appendWhereStandalone(DatabaseUtils.getDataValidWhere());
            }
            if (LocalTableColumnVerifier.isNeedAppendField(selection, "is_trashed")) {
                queryBuilder.appendWhereStandalone(DatabaseUtils.getFilterOutTrashedWhere("local_media"));
            }
        }

        // Applies to every path that resolves to local_media, including "local_media" and
        // "cloud_media_internal", whenever DatabaseUtils.isQueryOnlyAllowLocalFile() is true.
        // appendWhereStandalone wraps each clause in its own parentheses and ANDs it with the
        // rest.
        if ("local_media".equals(table) && DatabaseUtils.isQueryOnlyAllowLocalFile()) {
            queryBuilder.appendWhereStandalone(DatabaseUtils.getOnlyLocalFileWhere());
        }

        // combine returns the caller's array unchanged when no id was queued.
        String[] args = combine(newSelectionArgs, selectionArgs);
        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(db, projection, selection, args, groupBy, having, sortOrder, limit);
        } finally {
            // Logging sits in finally, so a failed query is still logged, with count "null". In
            // debug builds getCount makes the cursor run the query at once instead of on first
            // access.
            if (GProperty.DEBUG) {
                GLog.d(TAG, DBLogHelper.INSTANCE.queryToLog(table, projection, selection, args,
                        groupBy, having, sortOrder, limit, mDatabase.getConverter(table))
                        + ", count: " + (cursor == null ? "null" : cursor.getCount()) + ", ignoreInvalid: " + ignoreInvalid + ", cost: " + GLog.getTime(countTime));
            }
        }
        return cursor;
    }

    /**
     * 完成原生sql语句的执行操作
     *
     * @param sql      操作的sql语句
     * @param sqlParam 参数项
     * @return 执行结果的返回值
     */
    private Bundle rawExecuteSQL(String sql, Object[] sqlParam) {
        // Runs one statement through execSQL, which returns no rows. On success the caller gets an
        // empty Bundle; on a SQL error the error is logged and null is returned, so call callers
        // tell success from failure by null versus non-null. Empty or null SQL is different: it
        // throws IllegalArgumentException to the caller.
        if (TextUtils.isEmpty(sql)) {
            throw new IllegalArgumentException("rawExecuteSQL, sql is null or empty");
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("rawExecuteSQL, Couldn't open database for table");
        }

        long count_time = System.currentTimeMillis();
        try {
            // execSQL with an Object[] rejects a null array, so missing arguments become an empty
            // array. The arguments arrive from key_args as strings.
            db.execSQL(sql, sqlParam == null ? new Object[0] : sqlParam);
            return new Bundle();
        } catch (Exception e) {
            GLog.e(TAG, "rawExecuteSQL error:", e);
        } finally {
            if (GProperty.DEBUG) {
                // Both the SQL and its arguments pass through EncryptUtils.mixPath before being
                // logged.
                GLog.d(TAG, String.format("rawExecuteSQL, %s,\n sArgs:%s,\n cost:%s",
                        EncryptUtils.mixPath(sql), EncryptUtils.mixPath(Arrays.toString(sqlParam)), GLog.getTime(count_time)));
            }
        }

        return null;
    }

    /**
     * Dispatches by method name. "raw-execute" needs extras carrying "key_sql" and "key_args";
     * without extras it falls through and returns null, like an unknown method. The two notify
     * methods forward event 1 or 2 to the table monitors and return null. arg is never read.
     */
    @SuppressLint("ContentProviderCall")
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if ("raw-execute".equals(method) && extras != null) {
            Object[] sqlParam = extras.getStringArray("key_args");
            String sql = extras.getString("key_sql");
            return rawExecuteSQL(sql, sqlParam);
        } else if ("notifyAlbumSetSyncEnd".equals(method)) {
            // 请整理下面异步通知的机制
            mDatabase.sendTableEvent(1);
            return null;
        } else if ("notifyAlbumSetFullSyncEnd".equals(method)) {
            mDatabase.sendTableEvent(2);
        }
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Unlike insert, an unknown table returns 0 here instead of throwing, and an empty array also
     * returns 0 with no notification. Flow: verify local_media rows on copies, pick the aligned or
     * per-row path, then sync search data, set the local insert flag and notify the collection URI
     * once.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        String table = getMatchTable(uri);
        if (TextUtils.isEmpty(table)) {
            GLog.e(TAG, "bulkInsert, table is null or empty");
            return 0;
        }

        long countTime = System.currentTimeMillis();
        boolean isDataAligned = false;
        int numInserted = 0;
        int valuesLength = 0;
        ContentValues[] verifyValues = null;
        try {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("bulkInsert, Couldn't open database for table: " + table);
            }

            valuesLength = values.length;
            if (valuesLength <= 0) {
                GLog.e(TAG, "bulkInsert, initialValues is null or empty. table: " + table);
                return 0;
            }

            verifyValues = values;
            boolean isLocalMedia = table.equals("local_media");
            // Each local_media row is verified on its own copy, so the caller's array is left
            // unchanged. Other tables insert the caller's objects directly.
            if (isLocalMedia) {
                verifyValues = new ContentValues[valuesLength];
                for (int i = 0; i < valuesLength; ++i) {
                    ContentValues localVerifyValues = new ContentValues(values[i]);
                    LocalTableColumnVerifier.checkAndFillValuesWhenInsert(localVerifyValues);
                    verifyValues[i] = localVerifyValues;
                }
            }

            ContentValues[] simpleValues = verifyValues;
            // The single-statement path is used only when
            // GProperty.getDEBUG_HIGH_PERFORMANCE_BULK_INSERT() is on and every row has the same
            // key set. Otherwise isDataAligned stays false and rows are inserted one by one.
            if (GProperty.getDEBUG_HIGH_PERFORMANCE_BULK_INSERT()) {
                isDataAligned = isDataAligned(simpleValues);
            }
            if (isDataAligned) {
                numInserted = bulkInsertWhenDataAligned(db, table, simpleValues);
            } else {
                numInserted = bulkInsertWhenDataNoAligned(uri, db, table, simpleValues);
            }

            // Side effects run once any row went in. Search sync is fed each row of the batch, and
            // a single notification goes to the collection URI instead of one per new row.
            if (numInserted > 0) {
                for (ContentValues value : simpleValues) {
                    SearchInfoSyncHelper.insert(table, value);
                }
                if (isLocalMedia) {
                    LocalInsertStateUtils.setInsertLocalDataState(true);
                }
                if (getContext() != null) {
                    UriNotifier.INSTANCE.notifyUri(getContext().getContentResolver(), uri, null, table);
                }
            }
            return numInserted;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert_m", getCallingPackage(), e);
            GLog.e(TAG, "bulkInsert uri: " + uri + ", exception: ", e);
            throw e;
        } finally {
            if (GProperty.DEBUG) {
                logEveryInsertValues(table, verifyValues);
                StringBuilder builder = new StringBuilder();
                builder.append("bulkInsert, table:");
                builder.append(table);
                builder.append(", uri:");
                builder.append(uri);
                builder.append(", count:");
                builder.append(valuesLength);
                builder.append(", numInserted:");
                builder.append(numInserted);
                builder.append(", isDataAligned:");
                builder.append(isDataAligned);
                builder.append(LOG_APPEND_COST);
                builder.append(System.currentTimeMillis() - countTime);
                GLog.d(TAG, builder.toString());
            }
        }
    }

    /**
     * bulkInsert每项的字段key完全一致走bulkInsertWhenDataAligned方法,只需要解析一次SQL
     *
     * @param db      SQLiteDatabase
     * @param table   String
     * @param values  ContentValues[]
     * @return 插入成功数量
     * @throws IllegalArgumentException 没有可插入的字段时
     */
    private int bulkInsertWhenDataAligned(@NonNull SQLiteDatabase db, @NonNull String table,
                                          @NonNull ContentValues[] values) throws IllegalArgumentException {
        // Column order comes from the first row's key set. fillBindArgs looks each column up by
        // name, so other rows may iterate their keys in another order as long as the set is the
        // same, which isDataAligned has checked.
        Object[] projections = values[0].keySet().toArray();
        final int numColumns = projections.length;
        // A batch of empty ContentValues has no column to insert. The exception reaches
        // bulkInsert, which tracks and rethrows it.
        if (numColumns <= 0) {
            throw new IllegalArgumentException("bulkInserWhenDataAligned, projections is null or empty. table: " + table);
        }
        final int numRows = values.length;

        StringBuilder buffer = new StringBuilder();
        final int totalParamCount = numColumns * numRows;
        fillBulkInsertHeadSQL(buffer, table, projections);

        Object[] bindArgs;
        // SQLite allows 999 bound parameters per statement here, so a large batch is split into
        // chunks of 999 / numColumns rows that share one SQL text. For example, 10 columns and 250
        // rows need 2500 parameters. Chunks of 99 rows run for rows 0–98 and 99–197, the loop
        // stops when end reaches 297, and the remaining 52 rows go in one shorter statement.
        if (totalParamCount > 999) {
            final int prefixSQLCount = buffer.length();
            // totalParamCount > 999 时，一次批量插入全部不可行，只能每次插入合理大小的数据量
            // 根据 Sqlite 支持的最大绑定参数数值计算每次插入的行数
            final int maxInsertTimes = 999 / numColumns;
            appendValuesVariableSQL(buffer, maxInsertTimes, numColumns);
            String sql = buffer.toString();
            bindArgs = new Object[maxInsertTimes * numColumns];
            // The chunks run in one transaction, so the whole batch commits or rolls back
            // together. If the caller is already inside a transaction, this one nests within it.
            db.beginTransaction();
            int start = 0;
            int end = maxInsertTimes;
            try {
                // end is exclusive, so a chunk ending exactly at numRows still runs here and
                // leaves nothing for the tail.
                while (end <= numRows) {
                    fillBindArgs(bindArgs, projections, values, start, end);
                    db.execSQL(sql, bindArgs);
                    start = end;
                    end += maxInsertTimes;
                }

                if (start < numRows) {
                    // The buffer is cut back to the "INSERT INTO table(cols) VALUES " prefix and
                    // given a placeholder list sized for the remaining rows, because the chunk SQL
                    // holds too many groups.
                    buffer.setLength(prefixSQLCount);
                    final int remaining = numRows - start;
                    appendValuesVariableSQL(buffer, remaining, numColumns);
                    String remainingSql = buffer.toString();
                    bindArgs = new Object[remaining * numColumns];
                    fillBindArgs(bindArgs, projections, values, start, numRows);
                    db.execSQL(remainingSql, bindArgs);
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            // At most 999 parameters here, so everything fits in one statement. No explicit
            // transaction is needed, since a single statement already succeeds or fails as a
            // whole.
            appendValuesVariableSQL(buffer, numRows, numColumns);
            String sql = buffer.toString();
            bindArgs = new Object[numRows * numColumns];
            fillBindArgs(bindArgs, projections, values, 0, numRows);
            db.execSQL(sql, bindArgs);
        }

        // execSQL reports no row count, so every row is counted as inserted. A failing row throws
        // instead, and in the chunked path the whole batch rolls back.
        return numRows;
    }

    /**
     * Writes "INSERT INTO table(c1,c2,…) VALUES " with the column names inserted as given. The
     * comma after the last column is removed before the closing parenthesis.
     */
    private void fillBulkInsertHeadSQL(StringBuilder buffer, String table, Object[] projections) {
        buffer.append("INSERT INTO ");
        buffer.append(table);
        buffer.append('(');
        for (Object projection : projections) {
            buffer.append(projection);
            buffer.append(",");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append(')');

        buffer.append(" VALUES ");
    }

    /**
     * For numRows 2 and numColumns 3 this appends "(?,?,?),(?,?,?)". Each group's last "?," loses
     * its comma, and the final group's trailing comma is removed after the loop.
     */
    private void appendValuesVariableSQL(StringBuilder buffer, int numRows, int numColumns) {
        for (int i = 0; i < numRows; i++) {
            buffer.append("(");
            for (int k = 0; k < numColumns; k++) {
                buffer.append("?,");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append("),");
        }
        // 去掉末尾多余的逗号
        buffer.deleteCharAt(buffer.length() - 1);
    }

    /**
     * Fills bindArgs row by row, from start up to end (exclusive), in projection order, so k runs
     * from 0 to (end − start) × numColumns − 1. Both callers size the array to exactly that count.
     * A key missing from a row binds NULL through ContentValues.get.
     */
    private void fillBindArgs(Object[] bindArgs, Object[] projections, ContentValues[] values, int start, int end) {
        int k = 0;
        int numColumns = projections.length;
        for (int i = start; i < end; i++) {
            ContentValues cv = values[i];
            for (int j = 0; j < numColumns; j++) {
                bindArgs[k++] = cv.get((String) projections[j]);
            }
        }
    }

    /**
     * bulkInsert每项的字段key不一致走bulkInsertWhenDataNoAligned方法，循环解析SQL，性能较低
     *
     * @param uri     Uri
     * @param db      SQLiteDatabase
     * @param table   String
     * @param values  ContentValues[]
     * @return 插入成功数量
     */
    private int bulkInsertWhenDataNoAligned(@NonNull Uri uri, @NonNull SQLiteDatabase db, @NonNull String table,
                                            @NonNull ContentValues[] values) {
        // All rows share one transaction, so the database commits once instead of once per row.
        // Rows that are null, or that db.insert rejects with -1, are skipped and not counted. An
        // exception from any row ends the transaction without setTransactionSuccessful, undoing
        // the rows already written.
        int numInserted = 0;
        try {
            db.beginTransaction();
            for (ContentValues value : values) {
                if (value != null && insertInternal(uri, table, value, false) != null) {
                    numInserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return numInserted;
    }

    /**
     * Order: resolve the table, open the database, reject an unknown table, handle copy_table_type
     * requests, build the WHERE clause, verify local_media values, update, then sync search data
     * and notify. A copy_table_type request returns 0 and sends no notification.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getMatchTable(uri);
        try {
            long countTime = System.currentTimeMillis();
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("update, Couldn't open database for table: " + table);
            }
            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("update, Unknown table: " + table);
            }

            if (copyTableIfNeed(uri, db)) {
                return 0;
            }

            // The id clause and the caller's selection are joined with AND, with the selection in
            // parentheses so its own OR stays inside. For example, scan_face/5 with "name=? OR
            // x=1" gives "_id=5 AND (name=? OR x=1)". The id is written into the text rather than
            // bound, so selectionArgs keep their positions.
            String where = null;
            if (hasMatchWhere(uri)) {
                where = "_id=" + uri.getPathSegments().get(1);
            }
            if (!TextUtils.isEmpty(selection)) {
                where = !TextUtils.isEmpty(where) ? where + " AND (" + selection + ")" : selection;
            }

            if (table.equals("local_media")) {
                LocalTableColumnVerifier.checkAndFillValuesWhenUpdate(values);
            }
            int count = 0;
            try {
                count = db.update(table, values, where, selectionArgs);
            } finally {
                // The debug log shows the caller's selection, not the combined WHERE that includes
                // the id clause.
                if (GProperty.DEBUG) {
                    GLog.d(TAG, DBLogHelper.INSTANCE.updateToLog(table, values, selection, selectionArgs, mDatabase.getConverter(table)) + ", count: " + count + LOG_APPEND_COST + GLog.getTime(countTime));
                }
            }

            // SearchInfoSyncHelper receives the caller's selection and arguments, without the id
            // clause.
            if (count > 0) {
                // 搜索
                SearchInfoSyncHelper.update(table, selection, selectionArgs, values);
                //  执行成功，如果处于事务中不需要发广播，事务执行完后会统一发，不在事务中就发广播
                if (!db.inTransaction() && getContext() != null) {
                    UriNotifier.INSTANCE.notifyUri(getContext().getContentResolver(), uri, values, table);
                }
            }
            return count;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "update", getCallingPackage(), e);
            GLog.e(TAG, "update, error: ", e);
            throw e;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        String table = getMatchTable(uri);
        try {
            long countTime = System.currentTimeMillis();
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("delete, Couldn't open database for table: " + table);
            }
            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("delete, Unknown table: " + table);
            }

            String where = null;
            if (hasMatchWhere(uri)) {
                where = "_id=" + uri.getPathSegments().get(1);
            }
            if (!TextUtils.isEmpty(selection)) {
                where = !TextUtils.isEmpty(where) ? where + " AND (" + selection + ")" : selection;
            }

            int matchType = URI_MATCHER.match(uri);
            // All four local-media codes count here, the "local_media" and "local_media_internal"
            // paths alike.
            boolean isLocalTable = matchType == LOCAL_MEDIA || matchType == LOCAL_MEDIA_ID ||
                    matchType == GALLERY_MEDIA || matchType == GALLERY_MEDIA_ID;
            // 如果是图库local　数据库需要做无敌金刚键处理,减少硬删除
            boolean needSoftDelete = isLocalTable && (where == null || !where.contains("_global_id"));
            int count = 0;
            int updateInvalidCount = 0;
            try {
                if (!needSoftDelete) {
                    count = db.delete(table, where, selectionArgs);
                } else {
                    // 只硬删除非云端数据
                    String noncloudWhere;
                    if (where == null) {
                        noncloudWhere = DatabaseUtils.getNoncloudDataWhere();
                    } else {
                        noncloudWhere = where + " AND " + DatabaseUtils.getNoncloudDataWhere();
                    }
                    // The caller's selectionArgs are bound to both the DELETE and the UPDATE, so
                    // the clauses DatabaseUtils appends must add no placeholders of their own.
                    count = db.delete(table, noncloudWhere, selectionArgs);
                    //对对应的云数据打上invalid标志
                    ContentValues cv = new ContentValues();
                    cv.put("invalid", 1);
                    cv.put("generation_modified", System.currentTimeMillis());
                    String cloudWhere;
                    if (where == null) {
                        cloudWhere = DatabaseUtils.getOnlyCloudWhere();
                    } else {
                        cloudWhere = where + " AND " + DatabaseUtils.getOnlyCloudWhere();
                    }
                    updateInvalidCount = db.update(table, cv, cloudWhere, selectionArgs);
                    if (GProperty.DEBUG) {
                        GLog.d(TAG, "delete, deleteCount=" + count + " updateInvalidCount=" + updateInvalidCount);
                    }
                }
            } catch (Throwable throwable) {
                if (GProperty.DEBUG) {
                    GLog.d(TAG, DBLogHelper.INSTANCE.deleteToLog(table, selection, selectionArgs, mDatabase.getConverter(table)) +
                            ", count: 0" + LOG_APPEND_COST + GLog.getTime(countTime));
                }
                throw throwable;
            }
            if (GProperty.DEBUG) {
                GLog.d(TAG, DBLogHelper.INSTANCE.deleteToLog(table, selection, selectionArgs, mDatabase.getConverter(table)) +
                        ", count: " + (count + updateInvalidCount) + LOG_APPEND_COST + GLog.getTime(countTime));
            }

            // Notification and search sync run when either count is non-zero, so flagging rows
            // invalid is announced like a delete.
            if (count + updateInvalidCount > 0) {
                // 搜索
                SearchInfoSyncHelper.delete(table, selection, selectionArgs);
                //  执行成功，如果处于事务中不需要发广播，事务执行完后会统一发，不在事务中就发广播
                if (!db.inTransaction() && getContext() != null) {
                    UriNotifier.INSTANCE.notifyUri(getContext().getContentResolver(), uri, null, table);
                }
            }
            return count + updateInvalidCount;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "delete", getCallingPackage(), e);
            GLog.e(TAG, "delete, uri: " + uri + ", error: ", e);
            throw e;
        }
    }

    /**
     * All operations run in one transaction on the helper's database. Each operation calls back
     * into this provider's insert, update or delete, and update and delete see inTransaction()
     * there and skip their own notification. After commit, each distinct successful URI is
     * notified once; a failure rolls back everything and nothing is notified.
     */
    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        String table = null;
        String operationType = null;
        try {
            final int numOperations = operations.size();
            // An empty list throws here, and the catch below tracks it with a null table and
            // operation type.
            if (numOperations == 0) {
                throw new IllegalStateException("applyBatch, operations is null or empty.");
            }
            final Uri fristUri = operations.get(0).getUri();
            // The first operation's table and the operation type only label error tracking; later
            // operations may target other tables.
            table = getMatchTable(fristUri);

            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("applyBatch, Couldn't open database.");
            }
            operationType = getOperationType(operations);

            HashSet<Uri> uris = new HashSet<>();
            ContentProviderResult[] results = new ContentProviderResult[numOperations];

            db.beginTransaction();
            try {
                for (int i = 0; i < numOperations; i++) {
                    final ContentProviderOperation operation = operations.get(i);
                    final Uri currentUri = operation.getUri();
                    // The HashSet drops duplicate URIs, so 100 updates to the same collection URI
                    // lead to one notification. Operations that failed under exception-allowed are
                    // not added.
                    if (applyOperation(results, operation, currentUri, i)) {
                        uris.add(currentUri);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // 事务成功结束后统一通知
            if (getContext() != null) {
                // Each URI is notified with the table name resolved for that URI itself, not with
                // the first operation's table.
                final ContentResolver context = getContext().getContentResolver();
                for (Uri notifyUri : uris) {
                    UriNotifier.INSTANCE.notifyUri(context, notifyUri, null, getMatchTable(notifyUri));
                }
            }

            return results;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, operationType, getCallingPackage(), e);
            GLog.e(TAG, "applyBatch, error: ", e);
            throw e;
        }
    }

    /**
     * Returns whether the URI should be notified. With "exception-allowed=true" on the operation's
     * URI, a failure is logged, recorded as a result with count 0, and the batch goes on, keeping
     * the rows already written. Without it, the exception escapes and the transaction ends
     * unsuccessfully. results is passed so later operations can back-reference earlier results.
     */
    private boolean applyOperation(ContentProviderResult[] results, ContentProviderOperation operation, Uri uri, int index) throws OperationApplicationException {
        if (uri.getBooleanQueryParameter("exception-allowed", false)) {
            try {
                results[index] = operation.apply(GalleryProvider.this, results, index);
                return true;
            } catch (Exception e) {
                GLog.e(TAG, "applyOperation allowed exception, error:", e);
                results[index] = new ContentProviderResult(0);
                return false;
            }
        } else {
            results[index] = operation.apply(GalleryProvider.this, results, index);
            return true;
        }
    }

    /**
     * Write paths use this form, so view URIs resolve to null and are rejected.
     */
    private String getMatchTable(Uri uri) {
        return getMatchTable(uri, false);
    }

    /**
     * Resolves in two passes: tables first, then the four views, but only when isQueryView is true
     * and nothing matched. For example, scan_face_view/3 gives "scan_face_view" for a query and
     * null for update or delete.
     */
    private String getMatchTable(Uri uri, boolean isQueryView) {
        String table;
        switch (URI_MATCHER.match(uri)) {
            case GALLERY_MEDIA:
            case GALLERY_MEDIA_ID:
            case LOCAL_MEDIA:
            case LOCAL_MEDIA_ID:
            case CLOUD_MEDIA:
            case CLOUD_MEDIA_ID:
                table = "local_media";
                break;
            case RECYCLE_MEDIA:
            case RECYCLE_MEDIA_ID:
                table = "recycle_media";
                break;
            case MEMORIES_SET:
            case MEMORIES_SET_ID:
                table = "memories_set";
                break;
            case MEMORIES_SETMAP:
            case MEMORIES_SETMAP_ID:
                table = "memories_setmap";
                break;
            case SCAN_FACE:
            case SCAN_FACE_ID:
                table = "scan_face";
                break;
            case SCAN_FACE_BACKUP:
            case SCAN_FACE_BACKUP_ID:
                table = "scan_face_backup";
                break;
            case SCAN_LABEL:
            case SCAN_LABEL_ID:
                table = "scan_label";
                break;
            case SCAN_LABEL_BACKUP:
            case SCAN_LABEL_BACKUP_ID:
                table = "scan_label_backup";
                break;
            case SCAN_ABORT_FILE:
            case SCAN_ABORT_FILE_ID:
                table = "scan_abort_file";
                break;
            case GEO_ROUTE:
            case GEO_ROUTE_ID:
                table = "geo_route";
                break;
            case APPEND_TO_ALBUM:
            case APPEND_TO_ALBUM_ID:
                table = "append_to_album";
                break;
            case OCR_PAGES:
            case OCR_PAGES_ID:
                table = "ocr_pages_v2";
                break;
            case OTHER_ALBUM_SET:
            case OTHER_ALBUM_SET_ID:
                table = "other_album_set";
                break;
            case LOCKED_PICTURES:
            case LOCKED_PICTURES_ID:
                table = "locked_pictures";
                break;
            case SEARCH_HISTORY:
            case SEARCH_HISTORY_ID:
                table = "search_history";
                break;
            case DOWNLOAD_URL:
            case DOWNLOAD_URL_ID:
                table = "download_url";
                break;
            case FESTIVAL:
            case FESTIVAL_ID:
                table = "festival";
                break;
            case SIMILAR_FEATURE:
            case SIMILAR_FEATURE_ID:
                table = "similar_feature";
                break;
            case SENIOR_MEDIA:
            case SENIOR_MEDIA_ID:
                table = "senior_media";
                break;
            case SCENE_CRASH:
            case SCENE_CRASH_ID:
                table = "scene_crash";
                break;
            case WIDGET_SET:
            case WIDGET_SET_ID:
                table = "widget_set";
                break;
            case WIDGET_DISPLAY_LIST:
            case WIDGET_DISPLAY_LIST_ID:
                table = "widget_display_list";
                break;
            case FILE_INFO:
            case FILE_INFO_ID:
                table = "file_info";
                break;
            case SHARED_ALBUM:
            case SHARED_ALBUM_ID:
                table = "shared_album";
                break;
            case SHARED_MEDIA:
            case SHARED_MEDIA_ID:
                table = "shared_media";
                break;
            case SHARED_INVITE:
            case SHARED_INVITE_ID:
                table = "shared_invite";
                break;
            case OLD_CLOUD_MEDIA:
                table = "cloud_media";
                break;
            case SCAN_MULTI_MODAL:
            case SCAN_MULTI_MODAL_ID:
                table = "scan_multi_modal";
                break;
            case EDIT_INFO:
            case EDIT_INFO_ID:
                table = "edit_info";
                break;
            case WATERMARK_MASTER_RESOURCE:
                table = "watermark_master_resource";
                break;
            case PERSONAL_INFO_COLLECTION:
                table = "personal_info_collection";
                break;
            default:
                table = null;
                break;
        }

        if (isQueryView && table == null) {
            switch (URI_MATCHER.match(uri)) {
                case MEMORIES_SETMAP_VIEW:
                case MEMORIES_SETMAP_VIEW_ID:
                    table = "memories_setmap_view";
                    break;
                case SCAN_FACE_VIEW:
                case SCAN_FACE_VIEW_ID:
                    table = "scan_face_view";
                    break;
                case SCAN_FACE_GROUP_VIEW:
                case SCAN_FACE_GROUP_VIEW_ID:
                    table = "scan_face_group_view";
                    break;
                case FILTER_LOCAL_VIEW:
                case FILTER_LOCAL_VIEW_ID:
                    table = "filter_local_view";
                    break;
                default:
                    break;
            }
        }
        return table;
    }

    /**
     * True only for the id codes listed here. Callers then read the id from path segment index 1,
     * which the "/#" pattern guarantees is numeric.
     */
    private boolean hasMatchWhere(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case GALLERY_MEDIA_ID:
            case LOCAL_MEDIA_ID:
            case RECYCLE_MEDIA_ID:
            case CLOUD_MEDIA_ID:
            case MEMORIES_SET_ID:
            case MEMORIES_SETMAP_ID:
            case MEMORIES_SETMAP_VIEW_ID:
            case SCAN_FACE_ID:
            case SCAN_FACE_BACKUP_ID:
            case SCAN_FACE_VIEW_ID:
            case SCAN_FACE_GROUP_VIEW_ID:
            case SCAN_LABEL_ID:
            case SCAN_LABEL_BACKUP_ID:
            case SCAN_ABORT_FILE_ID:
            case GEO_ROUTE_ID:
            case APPEND_TO_ALBUM_ID:
            case OCR_PAGES_ID:
            case OTHER_ALBUM_SET_ID:
            case LOCKED_PICTURES_ID:
            case SEARCH_HISTORY_ID:
            case DOWNLOAD_URL_ID:
            case FESTIVAL_ID:
            case SCENE_CRASH_ID:
            case SHARED_ALBUM_ID:
            case SHARED_MEDIA_ID:
            case SHARED_INVITE_ID:
            case FILTER_LOCAL_VIEW_ID:
            case EDIT_INFO_ID:
                return true;
        }

        return false;
    }

    /**
     * Substring test used as the AccessSqlSimplifier validator in checkRawQuerySqlString, so
     * "local_media_internal" also passes it.
     */
    public static boolean containsLocalMedia(String source) {
        return source.contains("local_media");
    }

    /**
     * 将非数组参数与参数数组进行拼接
     *
     * @param arrayParam 非数组参数
     * @param value      参数数组
     * @return 拼接后的参数数组
     */
    private String[] combine(List<String> arrayParam, String[] value) {
        // With no id argument, the caller's array is returned as is, even when it is null.
        // Otherwise a new array holds the list items first, then value's items. For example, ["7"]
        // with ["1","2"] gives ["7","1","2"], and ["7"] with null gives ["7"].
        final int firstArrayLength = arrayParam.size();
        if (firstArrayLength == 0) {
            return value;
        }
        final int secondArrayLength = value != null ? value.length : 0;
        final int resultLength = firstArrayLength + secondArrayLength;
        String[] result = new String[resultLength];
        for (int i = 0; i < firstArrayLength; i++) {
            result[i] = arrayParam.get(i);
        }

        for (int j = 0; j < secondArrayLength; j++) {
            result[j + firstArrayLength] = value[j];
        }

        return result;
    }

    /**
     * 如果参数中带有copy table type相关的key-value，对其进行处理，返回true；
     * 如果没有，不进行任何操作，返回false。
     *
     * @param uri    uri
     * @param db     table database
     * @return 是否跳过后续的update流程
     */
    private boolean copyTableIfNeed(Uri uri, SQLiteDatabase db) {
        // Reads copy_table_type from the URI. "backup_scan_face_table" replaces all rows of
        // scan_face_backup with those of scan_face, and "rollback_scan_face_table" does the
        // reverse. SELECT * relies on both tables having the same columns in the same order. Any
        // other value, or none, returns false and update carries on.
        String copyTableType = uri.getQueryParameter("copy_table_type");
        if ("backup_scan_face_table".equals(copyTableType)) {
            db.execSQL("DELETE FROM scan_face_backup");
            db.execSQL("INSERT INTO scan_face_backup SELECT * FROM scan_face");
            return true;
        }
        if ("rollback_scan_face_table".equals(copyTableType)) {
            db.execSQL("DELETE FROM scan_face");
            db.execSQL("INSERT INTO scan_face SELECT * FROM scan_face_backup");
            return true;
        }
        return false;
    }

    /**
     * 检查所有数据的字段key是否完全一致
     *
     * @param values 需要校验的数据 (String,Object)
     * @return true 当且仅当所有数据的字段key与第一项一致
     */
    private boolean isDataAligned(@NonNull ContentValues[] values) {
        // Compares key sets with Set.equals, so order is ignored: {a,b} and {b,a} align, while
        // {a,b} and {a} do not. It is called only for non-empty arrays, since bulkInsert returns
        // early on an empty one.
        Set<String> commonKeySet = values[0].keySet();
        for (int i = 1; i < values.length; ++i) {
            if (!commonKeySet.equals(values[i].keySet())) {
                return false;
            }
        }
        return true;
    }

    /**
     * get current operation type
     *
     * @param operations 操作类型集合
     * @return 本次操作的类型 {@link DbTrackHelper}
     */
    private String getOperationType(@NonNull ArrayList<ContentProviderOperation> operations) {
        // Looks only at the first operation; the "_m" suffix marks batches of more than one. Other
        // kinds, such as assert operations, yield null, which is passed to error tracking as is.
        String operationType = null;
        if (operations.get(0).isInsert()) {
            operationType = (operations.size() == 1) ? "insert" : "insert_m";
        } else if (operations.get(0).isDelete()) {
            operationType = (operations.size() == 1) ? "delete" : "delete_m";
        } else if (operations.get(0).isUpdate()) {
            operationType = (operations.size() == 1) ? "update" : "update_m";
        }
        return operationType;
    }

    /**
     * debug环境下对本次存储的所有数据进行日志输出
     *
     * @param table       插入对应的表名
     * @param allContents 本次插入的所有数据(ContentValues)
     */
    private void logEveryInsertValues(String table, ContentValues[] allContents) {
        // Logs at most GProperty.getBULK_INSERT_LOG_MAX_COUNT() rows, looking up the table's
        // converter once for all of them.
        if (allContents != null) {
            SensitiveFieldsConverter converter = mDatabase.getConverter(table);
            for (int i = 0; i < allContents.length && i < GProperty.getBULK_INSERT_LOG_MAX_COUNT(); i++) {
                final ContentValues contents = allContents[i];
                GLog.d(TAG, DBLogHelper.INSTANCE.insertToLog(table, contents, converter));
            }
        }
    }

    /**
     * 原生sql语句查询操作
     *
     * @param sqLiteDatabase      操作数据库实体
     * @param table               原生语句查询要操作的表
     * @param queryArgs           查询所需的参数集合
     * @param cancellationSignal  取消信号
     * @return 原生sql语句查询的结果
     */
    private Cursor rawQuery(SQLiteDatabase sqLiteDatabase, String table, Bundle queryArgs,
                            CancellationSignal cancellationSignal) {
        // The SQL text arrives in the query Bundle under "gallery3d:query-raw-sql", and its
        // arguments under the standard selection-args key; projection, selection and sort order do
        // not apply. A missing SQL string returns a null cursor instead of throwing.
        long countTime = System.currentTimeMillis();
        String rawQueryColumn = queryArgs.getString("gallery3d:query-raw-sql");
        if (TextUtils.isEmpty(rawQueryColumn)) {
            GLog.e(TAG, "rawQuery, rawSql is null, table: " + table);
            return null;
        }
        String[] params = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        Cursor cursor = null;

        // checkRawQuerySqlString may point local_media reads at filter_local_view. The Boolean in
        // the pair records whether the rewrite callback produced the SQL to run.
        Pair<String, Boolean> sqlWithFlag = checkRawQuerySqlString(rawQueryColumn);
        try {
            cursor = sqLiteDatabase.rawQuery(sqlWithFlag.first, params, cancellationSignal);
        } catch (Exception e) {
            // 如果sql被修改过，使用原生sql再查一遍
            if (sqlWithFlag.second) {
                cursor = sqLiteDatabase.rawQuery(rawQueryColumn, params, cancellationSignal);
            } else {
                // When no rewrite took place, the error goes up to query, which tracks and
                // rethrows it. A failure of the retry above propagates the same way.
                throw e;
            }
        } finally {
            if (GProperty.DEBUG) {
                GLog.d(TAG, "rawQuery, table: " + table + ", rawSql: " + EncryptUtils.mixPath(rawQueryColumn) +
                        ", sqlStr: " + (sqlWithFlag.second ? EncryptUtils.mixPath(sqlWithFlag.first) : "Same as rawSql") +
                        ", sArgs: " + EncryptUtils.mixPath(Arrays.toString(params)) +
                        ", count: " + (cursor == null ? "null" : cursor.getCount()) +
                        ", cost: " + GLog.getTime(countTime));
            }
        }
        return cursor;
    }

    /**
     * 检查原生语句中是否存在对local_media表的查询，检查到时将其替换为filter_local_view
     *
     * @param simpleSql 原生语句
     * @return [修改后的语句+是否需要重新查询标志位]
     */
    private Pair<String, Boolean> checkRawQuerySqlString(String simpleSql) {
        // Rewriting is tried only for SELECT statements that mention local_media while
        // DatabaseUtils.isQueryOnlyAllowLocalFile() is true. Everything else is returned unchanged
        // with the flag false.
        if (TextUtils.isEmpty(simpleSql) || !simpleSql.contains("local_media") ||
                !DatabaseUtils.isSelectStatement(simpleSql) || !DatabaseUtils.isQueryOnlyAllowLocalFile()) {
            return new Pair<>(simpleSql, Boolean.FALSE);
        }

        // AccessSqlSimplifier gets containsLocalMedia as its validator. When makeSimple returns
        // false, the caller's SQL is returned unchanged with the flag false.
        AccessSqlSimplifier accessSqlSimplifier = AccessSqlSimplifier.create(simpleSql);
        accessSqlSimplifier.setOnMakeSimpleValidator(GalleryProvider::containsLocalMedia);
        if (accessSqlSimplifier.makeSimple()) {
            boolean[] flags = new boolean[1];
            // The callback replaces whole-word local_media with filter_local_view. In "SELECT *
            // FROM local_media" the table name changes, but "local_media_internal" is left alone,
            // because the following underscore is a word character and gives no \b boundary. A
            // one-element array carries out of the lambda, which cannot assign a local variable,
            // that the callback received non-null SQL.
            String reverSql = accessSqlSimplifier.revertSimpleSql((simplifier, sql) -> {
                if (sql != null) {
                    flags[0] = true;
                    return sql.replaceAll("\\blocal_media\\b", "filter_local_view");
                }
                return sql;
            });
            // A true flag makes rawQuery retry with the caller's SQL if the rewritten text fails.
            return new Pair<>(reverSql, flags[0]);
        }
        return new Pair<>(simpleSql, Boolean.FALSE);
    }

}
