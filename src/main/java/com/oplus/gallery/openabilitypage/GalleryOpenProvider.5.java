package com.oplus.gallery.openabilitypage;
import android.content.ContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.track.OpenAbilityTrackHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GalleryOpenProvider extends ContentProvider {

    private static final String[] LOCAL_ITEM_PROJECTION = new String[]{
            "media_id",
            "path",
            "datetaken",
            "is_cshot"
    };

    private static final String[] SUPPORT_QUERY_PROJECTION = new String[]{
            "isSupport"
    };

    /**
     * 结果专辑信息字段
     */
    private static final String[] COLUMN_GROUP = new String[]{
            "type",
            "name",
            "key",
            "cover_id",
            "cover_Uri",
            "count",
            "albumTag"
    };

    /**
     * 时间轴专辑 count() 查询投影
     */
    private static final String[] TIMELINE_COUNT_COLUMN = new String[]{
            "media_type",
            "_size"
    };

    /**
     * 废纸篓专辑查询投影
     */
    private static final String[] RECYCLE_FILES_COLUMN = new String[]{
            "media_type",
            "_data",
            "_size",
            "date_added",
            "title",
            "duration"
    };

    private Cursor queryRecycleFiles(String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        long startTime = System.currentTimeMillis();
        if (!Arrays.toString(RECYCLE_FILES_COLUMN).equals(Arrays.toString(projection))) {
            GLog.e("GalleryOpenProvider", "queryRecycleFiles, projection wrong, projection: "
                    + Arrays.toString(projection));
            return null;
        }
        if (!isBalancedSelection(selection)) {
            GLog.e("GalleryOpenProvider", "queryRecycleFiles, selection wrong, selection: " + selection);
            return null;
        }
        selection = "(" + DatabaseUtils.getOnlyTrashedWhere("local_media") + " AND " + DatabaseUtils.getOnlyLocalWhere()
                + ") AND (" + selection + ")";

        MatrixCursor result = new MatrixCursor(RECYCLE_FILES_COLUMN);
        Cursor cursor = (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0)
                .setProjection(RECYCLE_FILES_COLUMN)
                .setWhere(selection)
                .setWhereArgs(selectionArgs)
                .setOrderBy(sortOrder));
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int type = cursor.getColumnIndex("media_type");
                int pathIndex = cursor.getColumnIndex("_data");
                int sizeIndex = cursor.getColumnIndex("_size");
                int addDateIndex = cursor.getColumnIndex("date_added");
                int titleIndex = cursor.getColumnIndex("title");
                int durationIndex = cursor.getColumnIndex("duration");

                while (cursor.moveToNext()) {
                    result.addRow(new Object[]{
                            cursor.getInt(type), cursor.getString(pathIndex), cursor.getInt(sizeIndex),
                            cursor.getLong(addDateIndex), cursor.getString(titleIndex), cursor.getLong(durationIndex)});
                }
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d("GalleryOpenProvider", "queryRecycleFiles, count: " + result.getCount() + ", time: "
                + GLog.getTime(startTime));
        return result;
    }

    private static boolean isBalancedSelection(String selection) {
        if (selection == null) {
            return true;
        }
        int depth = 0;
        int length = selection.length();
        for (int i = 0; i < length; i++) {
            char c = selection.charAt(i);
            if (c == '\'' || c == '"' || c == '`' || c == '[') {
                int close = selection.indexOf((c == '[') ? ']' : c, i + 1);
                if (close < 0) {
                    return false;
                }
                i = close;
            } else if (c == '-' && i + 1 < length && selection.charAt(i + 1) == '-') {
                int close = selection.indexOf('\n', i + 2);
                if (close < 0) {
                    return false;
                }
                i = close;
            } else if (c == '/' && i + 1 < length && selection.charAt(i + 1) == '*') {
                int close = selection.indexOf("*/", i + 2);
                if (close < 0) {
                    return false;
                }
                i = close + 1;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (--depth < 0) {
                    return false;
                }
            }
        }
        return depth == 0;
    }

    private Cursor querySearchAlbumDetail(@Nullable String[] uri,
                                          @Nullable String projection, @Nullable String selection,
                                          @Nullable String[] sortOrder, GalleryOpenListConfig.PackageBean packageBean) {
        long startTime = System.currentTimeMillis();
        MatrixCursor result = new MatrixCursor(LOCAL_ITEM_PROJECTION);
        Cursor groupCursor = null;
        Cursor albumCursor = null;
        String rowLimitStr = getQueryRowLimit(getQueryArgs(sortOrder));
        int rowLimitInteger = 12;
        try {
            if (rowLimitStr != null && !rowLimitStr.isEmpty()) {
                rowLimitInteger = Integer.parseInt(rowLimitStr);
            }
        } catch (Exception e) {
            CommonUtils.logException("[querySearchAlbumDetail] error occurred when get rowLimit, exception: ", e,
                    "GalleryOpenProvider");
        }
        try {
            groupCursor = querySearchAlbums("searchAlbums", uri, projection, selection, sortOrder,
                    packageBean);
            if (groupCursor == null || groupCursor.getCount() <= 0) {
                GLog.w("GalleryOpenProvider", "[querySearchAlbumDetail] null or empty when querySearchAlbums."
                        + " empty result will be returned!");
                return result;
            }
            int index = groupCursor.getColumnIndex("key");
            if (index < 0) {
                GLog.w("GalleryOpenProvider", "[querySearchAlbumDetail] <key> column not found in querySearchAlbums result."
                        + " empty result will be returned!");
                return result;
            }

            // 查询专辑信息
            while (groupCursor.moveToNext()) {
                albumCursor = queryAlbumInfo("albumInfo", new String[]{groupCursor.getString(index)});
                fillUpWithDetailCursor(albumCursor, result, rowLimitInteger);
                IOUtils.closeQuietly(albumCursor);
                if (result.getCount() >= rowLimitInteger) {
                    break;
                }
            }
        } catch (Exception e) {
            GLog.e("GalleryOpenProvider", "[querySearchAlbumDetail] exception:", e);
        } finally {
            IOUtils.closeQuietly(groupCursor);
            IOUtils.closeQuietly(albumCursor);
        }
        result.moveToPosition(-1);
        GLog.d("GalleryOpenProvider", "[querySearchAlbumDetail] resultCursor count=" + result.getCount()
                + ", cost=" + GLog.getTime(startTime));
        return result;
    }

    private Cursor querySearchAlbums(@Nullable String queryType, @Nullable String[] uri, @Nullable String projection,
                                     @Nullable String[] selection, @Nullable String sortOrder,
                                     GalleryOpenListConfig.PackageBean packageBean) {
        if (packageBean == null || packageBean.getTags() == null) {
            GLog.d("GalleryOpenProvider", "querySearchAlbums,packageBean or packageBean.getTags() is null");
            return null;
        }
        long startTime = System.currentTimeMillis();
        Uri providerUri = Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
        String queryString = getQueryArgs(selection);
        String keyword = getQueryWord(queryString.toLowerCase(), true);
        GLog.d("GalleryOpenProvider", "querySearchAlbums keyword:" + keyword + ",queryArgs:" + queryString);
        MatrixCursor result = new MatrixCursor(COLUMN_GROUP);
        StringBuilder searchType = new StringBuilder();
        Cursor cursor = null;
        try {
            GTrace.traceBegin("querySearchAlbums");
            cursor = ContextGetter.context.getContentResolver().query(providerUri, uri, projection, selection,
                    sortOrder);
            if (cursor != null) {
                List<HashMap<String, Object>> list = transformCursorToList(packageBean, cursor);
                if (!packageBean.getTags().contains("IgnoreSearchOrder")) {
                    sortQueryResultByCount(list, keyword);
                }
                for (HashMap<String, Object> singleData : list) {
                    Long coverId = (Long) singleData.get("cover_id");
                    String name = (String) singleData.get("name");
                    Integer count = (Integer) singleData.get("count");
                    Integer type = (Integer) singleData.get("type");
                    String key = (String) singleData.get("key");
                    Uri coverUri = (Uri) singleData.get("cover_Uri");
                    String albumTag = (String) singleData.get("albumTag");
                    if (GProperty.DEBUG) {
                        GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "querySearchAlbums: "
                                + "name=%s, coverId=%d, itemCount=%d, key=%s, tag=%s", name, coverId, count, key,
                                albumTag));
                    }
                    if (TextUtils.isEmpty(name)) {
                        GLog.w("GalleryOpenProvider", "querySearchAlbums: name is null, continue");
                    } else {
                        result.addRow(new Object[]{type, name, key, coverId, coverUri, count, albumTag});
                        searchType.append(getCurrentType(type));
                        searchType.append("-");
                    }
                }
                if (-1 != searchType.lastIndexOf("-")) {
                    searchType.deleteCharAt(searchType.lastIndexOf("-"));
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "querySearchAlbums exception");
            GLog.e("GalleryOpenProvider", "querySearchAlbums exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
            GTrace.traceEnd();
        }
        result.moveToPosition(-1);
        OpenAbilityTrackHelper trackHelper = OpenAbilityTrackHelper.INSTANCE;
        trackHelper.trackOpenAbilityCall(trackHelper.buildCommonParamMap("Search", queryType,
                SearchTrackHelper.providerCallPackage, "1", "",
                String.valueOf(GLog.getTime(startTime))), trackHelper.buildSearchParamMap(searchType.toString(),
                keyword, searchType.length() > 0 ? "1" : "0"));
        return result;
    }

    private Cursor querySearchInfo(String[] uri, Bundle selection, GalleryOpenListConfig.PackageBean packageBean) {
        if (packageBean.getTags() == null || packageBean.getTags().isEmpty()) {
            GLog.d("GalleryOpenProvider", "querySearchInfo, packageBean or packageBean.getTags() is null");
            return null;
        }
        if (!packageBean.getTags().contains("SearchInfo")) {
            GLog.d("GalleryOpenProvider", "querySearchInfo, Tags is not contains searchInfo, Tags:"
                    + packageBean.getTags().toString());
            return null;
        }
        Uri providerUri = Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider/"
                + "searchInfo");
        return ContextGetter.context.getContentResolver().query(providerUri, uri,
                selection, null);
    }

    /**
     * 查询接口支持情况：返回单行结果，1 代表支持查询
     */
    private Cursor querySupportQuery() {
        MatrixCursor result = new MatrixCursor(SUPPORT_QUERY_PROJECTION);
        result.addRow(new Object[]{1});
        result.moveToPosition(-1);
        return result;
    }

    private Cursor queryTimelineCount(String[] projection) {
        long startTime = System.currentTimeMillis();
        if (!Arrays.toString(TIMELINE_COUNT_COLUMN).equals(Arrays.toString(projection))) {
            GLog.e("GalleryOpenProvider", "queryTimelineCount, projection wrong, projection: "
                    + Arrays.toString(projection));
            return null;
        }
        String selection = MediaSetUtils.getTimelineWhereClause(getContext(), 3) +
                " AND " + DatabaseUtils.getOnlyLocalWhere();

        MatrixCursor result = new MatrixCursor(TIMELINE_COUNT_COLUMN);
        Cursor cursor = (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0)
                        .setProjection(TIMELINE_COUNT_COLUMN)
                        .setWhere(selection));
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.addRow(new Object[]{cursor.getInt(0), cursor.getInt(1)});
                }
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d("GalleryOpenProvider", "queryTimelineCount, count: " + result.getCount() + ", time: "
                + GLog.getTime(startTime));
        return result;
    }
}
