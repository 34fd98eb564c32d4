/*
 * Static helpers for syncing the media table, each independent of the others. One applies a batch
 * of insert, delete and update requests. One builds the WHERE clause that selects images and
 * videos in an id range while excluding private, multi-app, corrupted, specific Tencent and
 * Android/data files. One logs and reports up to ten unmatched media entries together with their
 * owner packages. buildQueryWhere reads the API level and the mounted root paths again on every
 * call.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.DataReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class MediaSyncHelper {
    /**
     * Folder suffixes appended to each available root path. Their bucket ids are excluded by
     * buildQueryWhere.
     */
    public static final String[] tencentExcludedPaths = {"/Tencent/tassistant/photon", "/Tencent/tassistant/file"};
    /**
     * Appended to each available root path to exclude every file under that folder by path prefix.
     */
    public static final String[] androidDataPaths = {"/Android/data"};

    /**
     * Executes every request as one batch on dao type 0. Returns null both for an empty list and
     * when execution throws (the error is logged), so callers must null-check the result. In debug
     * builds it first logs how many requests there are of each type.
     */
    public static BatchResult[] applyBatch(List<? extends DataReq<?>> reqList, String requestTag) {
        if (GProperty.DEBUG) {
            int insertCount = 0;
            int deleteCount = 0;
            int updateCount = 0;
            for (DataReq<?> req : reqList) {
                int reqType = req.getReqType();
                // Type 0 counts as an insert, 1 as a delete and 2 as an update. Other types are
                // not counted.
                if (reqType != 0) {
                    if (reqType == 1) {
                        deleteCount++;
                    } else if (reqType == 2) {
                        updateCount++;
                    }
                } else {
                    insertCount++;
                }
            }
            GLog.d("SyncHelper", String.format(Locale.ENGLISH, "logForBatch %s insertCount:%d deleteCount:%d updateCount:%d",
                    requestTag, insertCount, deleteCount, updateCount));
        }
        if (!reqList.isEmpty()) {
            try {
                BatchReq batchReq = new BatchReq.Builder().setDaoType(0).addDataReqs(reqList).build();
                return batchReq.exec();
            } catch (Exception e) {
                GLog.e("SyncHelper", "applyBatch " + requestTag + ", error:", e);
                return null;
            }
        }
        return null;
    }

    /**
     * mediaType 1 selects media_type 1, mediaType 2 selects media_type 3, and any other value
     * selects both. Equal ids give an exact match. Otherwise an endId of Integer.MAX_VALUE drops
     * the upper bound and a beginId of 0 or less drops the lower bound. (5, 5, 1) starts
     * "(media_type=1) AND (_id=5)", while (0, MAX_VALUE, 0) adds no id clause.
     */
    public static String buildQueryWhere(int beginId, int endId, int mediaType) {
        StringBuilder whereBuilder = new StringBuilder();
        if (mediaType == 1) {
            whereBuilder.append("(");
            whereBuilder.append("media_type");
            whereBuilder.append("=");
            whereBuilder.append(1);
            whereBuilder.append(")");
        } else if (mediaType == 2) {
            whereBuilder.append("(");
            whereBuilder.append("media_type");
            whereBuilder.append("=");
            whereBuilder.append(3);
            whereBuilder.append(")");
        } else {
            whereBuilder.append("(");
            whereBuilder.append("media_type");
            whereBuilder.append("=");
            whereBuilder.append(1);
            whereBuilder.append(" OR ");
            whereBuilder.append("media_type");
            whereBuilder.append("=");
            whereBuilder.append(3);
            whereBuilder.append(")");
        }
        if (endId == beginId) {
            whereBuilder.append(" AND (");
            whereBuilder.append("_id");
            whereBuilder.append("=");
            whereBuilder.append(endId);
            whereBuilder.append(")");
        } else {
            if (endId != Integer.MAX_VALUE) {
                whereBuilder.append(" AND (");
                whereBuilder.append("_id");
                whereBuilder.append("<=");
                whereBuilder.append(endId);
                whereBuilder.append(")");
            }
            if (beginId > 0) {
                whereBuilder.append(" AND (");
                whereBuilder.append("_id");
                whereBuilder.append(">=");
                whereBuilder.append(beginId);
                whereBuilder.append(")");
            }
        }
        // Files under /data/ are excluded at every API level.
        whereBuilder.append(" AND ")
                .append("(");
        whereBuilder.append("_data")
                .append(" not like '/data/%')");
        // The multi-app path filter applies only when isAndroidR holds. The corrupted-file filter
        // below applies whenever isAtLeastAndroidR holds.
        if (ApiLevelUtil.isAndroidR()) {
            whereBuilder.append(" and (");
            whereBuilder.append("_data").append(" not like '");
            whereBuilder.append(OplusEnvironment.LOCAL_MULTI_APP_PATH).append("/%')");
        }
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            whereBuilder.append(" AND ")
                    .append(DatabaseUtils.getFilterOutFileCorruptedWhere());
        }
        String[] availableRootPaths = OplusEnvironment.getAvailableRootPaths();
        // With no available roots, both the bucket-id and the Android/data exclusions are left
        // out.
        if (availableRootPaths != null && availableRootPaths.length > 0) {
            whereBuilder.append(" and (");
            whereBuilder.append("bucket_id").append(" not in (");
            // Every root is combined with every Tencent suffix, so two roots yield four excluded
            // bucket ids.
            for (String rootPath : availableRootPaths) {
                for (String tencentExcludedPath : tencentExcludedPaths) {
                    whereBuilder.append(FilePathUtils.getBucketIdWithParentPath(rootPath + tencentExcludedPath));
                    whereBuilder.append(",");
                }
            }
            // Removes the trailing comma before closing both parentheses. The loop above always
            // appended at least one id, because the roots and the suffix array are both non-empty
            // here.
            whereBuilder.delete(whereBuilder.length() - 1, whereBuilder.length()).append("))");
            // Adds one "not like" clause per root and suffix pair, such as root +
            // "/Android/data/%".
            for (String rootPath2 : availableRootPaths) {
                for (String androidDataPath : androidDataPaths) {
                    whereBuilder.append(" and (");
                    whereBuilder.append("_data").append(" not like '");
                    whereBuilder.append(rootPath2).append(androidDataPath).append("/%')");
                }
            }
            return whereBuilder.toString();
        }

        return whereBuilder.toString();
    }

    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Does nothing for a null or empty collection. Otherwise it logs up to ten entries and looks
     * up their owner packages by _id in the media table. It then sends the message, record count,
     * entries and owner list to MediaSyncActionStatistic as an exception record.
     */
    public static void uploadExceptionRecord(String msg, Collection<MediaEntry> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        StringBuilder logBuilder = LogMessageBuilder.newBuilderWithTriple("msg:", msg, ", recordCount:");
        logBuilder.append(collection.size());
        StringBuilder findIds = new StringBuilder()
                .append("_id");
        findIds.append(" IN ");
        findIds.append("(");
        int i = 0;
        for (MediaEntry mediaEntry : collection) {
            // Only the first ten entries are logged and looked up
            if (i == 10) {
                break;
            }
            i++;
            String entryStr = mediaEntry.toString();
            logBuilder.append(entryStr);
            logBuilder.append("\n");
            GLog.e("SyncHelper", "uploadExceptionRecord notFound entry:" + entryStr);
            findIds.append(mediaEntry.mMediaId);
            findIds.append(",");
        }
        // Swaps the trailing comma for the closing parenthesis. The collection is non-empty here,
        // so ids 7 and 9 give "_id IN (7,9)".
        findIds.replace(findIds.length() - 1, findIds.length(), ")");
        String findWhere = findIds.toString();
        StringBuilder ownerList = new StringBuilder("ownerList:");
        // Stays null when the owner query fails or finds nothing
        String ownerLogStr = null;
        try {
            QueryReq<?> queryReq = new QueryReq.Builder<Cursor>()
                    .setDaoType(3).setTableType(0)
                    .setProjection(new String[]{"_id", "owner_package_name"})
                    .setWhere(findWhere).setConvert(new CursorConvert()).build();
            // try-with-resources closes the cursor even when reading a row throws. That exception
            // is caught below.
            try (Cursor cursor = (Cursor) queryReq.exec()) {
                if (cursor == null) {
                    GLog.e("SyncHelper", "getOwnerLog query fail, where=" + findWhere);
                } else if (cursor.getCount() <= 0) {
                    GLog.e("SyncHelper", "getOwnerLog query empty, where=" + findWhere);
                } else {
                    while (cursor.moveToNext()) {
                        ownerList.append("{").append("id=").append(cursor.getInt(0));
                        ownerList.append(", ").append("owner=").append(cursor.getString(1));
                        ownerList.append("},");
                    }
                    ownerLogStr = ownerList.toString();
                }
            }
        } catch (Exception e) {
            GLog.e("SyncHelper", "getOwnerLog error:", e);
            // Keeps whatever owners were appended before the failure, which may be just the
            // "ownerList:" prefix.
            ownerLogStr = ownerList.toString();
        }
        GLog.e("SyncHelper", LogMessageBuilder.newBuilderWithTriple("uploadExceptionRecord, msg:", msg, ", recordCount:")
                .append(collection.size()).append(", ownerLogStr:")
                .append(ownerLogStr).toString());
        // ownerLogStr may still be null, and StringBuilder then appends the text "null".
        MediaSyncActionStatistic.onException("ExceptionRecord", logBuilder.append(ownerLogStr).toString());
    }
}
