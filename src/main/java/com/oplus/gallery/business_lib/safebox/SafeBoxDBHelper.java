/*
 * Reads and deletes rows of the safe box file table through the content resolver at the URI from
 * getFileUri. query is the shared read path for the other lookups; it opens a provider client per
 * call and returns a cursor that the caller must close. Every delete runs through deleteRecords,
 * which turns any failure into -1. The two counting queries share one selection that drops deleted
 * rows, keeps media types 1 and 2, and keeps one row per non-zero cshot_id group.
 */
package com.oplus.gallery.business_lib.safebox;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.safebox.SafeBoxConstantKt;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeBoxDBHelper {
    /**
     * Returns the resolver's deleted-row count, or -1 after logging if the delete throws, so
     * callers can tell failure apart from zero rows.
     */
    public static int deleteRecords(Context context, String selection, String[] selectionArgs) {
        try {
            return context.getContentResolver().delete(getFileUri(), selection, selectionArgs);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("delete, e=", e, "SafeBoxDBHelper");
            return -1;
        }
    }

    public static void clearAllDelete(Context context) {
        // Removes every row flagged image_deleted=1; the count or -1 from deleteRecords is
        // discarded.
        deleteRecords(context, "image_deleted=1", null);
    }

    public static int delete(Context context, ISafeBoxImageInfo info) {
        // A null info deletes nothing and returns 0 without touching the provider.
        if (info == null) {
            return 0;
        }
        // Matches rows whose encryption_name equals info.getSource(), passed as a bound argument.
        return deleteRecords(
                context, "encryption_name=?", new String[] {info.getSource()});
    }

    public static Uri getFileUri() {
        return SafeBoxConstantKt.FILE_URI;
    }

    /**
     * Queries the safe box file table through a temporary unstable provider client.
     */
    public static Cursor query(
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // Stays null unless the provider query runs, so null covers a missing client, a thrown
        // exception and a null result from the client.
        Cursor cursor = null;
        try {
            Uri uri = getFileUri();
            // The client is released when this block ends, right after the query; the returned
            // cursor passes to the caller, who must close it.
            try (ContentProviderClient providerClient =
                    ContextGetter.context
                            .getContentResolver()
                            .acquireUnstableContentProviderClient(uri)) {
                if (providerClient != null) {
                    cursor = providerClient.query(uri, projection, selection, selectionArgs, sortOrder);
                } else {
                    GLog.e("SafeBoxDBHelper", "query providerClient is null");
                }
            }
        } catch (Exception e) {
            GLog.e("SafeBoxDBHelper", "query fail:", e);
        }

        return cursor;
    }

    /**
     *
     *
     * <pre>
     * filter all files whether encrypted to SafeBox
     * return those path filtered
     *
     * 999 MAX
     * </pre>
     */
    public static List<String> queryExists(List<Pair<String, Long>> originPathSizes) {
        // Filled as a side effect of each batch, because processOneBatch itself returns an empty
        // list.
        final List<String> filteredPathMatched = new ArrayList<>();
        BatchProcess<Pair<String, Long>> fetchBatch =
                new BatchProcess<Pair<String, Long>>(originPathSizes, 999) {
                    @NonNull
                    @Override
                    public List<Pair<String, Long>> processOneBatch(
                            @NonNull List<? extends Pair<String, Long>> batch) {
                        String[] selectionArgs = new String[batch.size()];
                        final int size = batch.size();
                        for (int i = 0; i < size; i++) {
                            selectionArgs[i] = batch.get(i).first;
                        }

                        String[] proj = new String[] {"orignal_path"};
                        StringBuilder selection = new StringBuilder();
                        // Example: batch [("/a", 10), ("/b", 20)] builds "(_size = 10 AND
                        // orignal_path = ? ) OR (_size = 20 AND orignal_path = ? )" with args
                        // ["/a", "/b"]; no OR follows the last term.
                        for (int index = 0, count = batch.size(), max = batch.size() - 1;
                                index < count; index++) {
                            Pair<String, Long> pathSize = batch.get(index);
                            selection
                                    .append("(")
                                    .append("_size")
                                    .append(" = ")
                                    .append(pathSize.second)
                                    .append(" AND ")
                                    .append("orignal_path")
                                    .append(" = ? ")
                                    .append(")");
                            if (index < max) {
                                selection.append(" OR ");
                            }
                        }
                        Cursor cursor = query(proj, selection.toString(), selectionArgs, null);
                        if (cursor != null) {
                            // Each matching row adds its path, so a path stored in several rows is
                            // added more than once; null or empty paths are logged and skipped.
                            while (cursor.moveToNext()) {
                                String oldPathMatched = cursor.getString(0);
                                if (TextUtils.isEmpty(oldPathMatched)) {
                                    GLog.e("SafeBoxDBHelper", "filterFromSafeBox filePath is null or empty!");
                                    continue;
                                }
                                filteredPathMatched.add(oldPathMatched);
                            }
                            // Closed here because the cursor from query belongs to this caller.
                            cursor.close();
                        }
                        return Collections.emptyList();
                    }
                };
        fetchBatch.process();

        return filteredPathMatched;
    }

    /** 查询机要内的图片和视频的数量 size[0] 图片数量 size[1] 视频数量 */
    public static int[] queryImageAndVideoSize() {
        String[] proj = new String[] {"mime_type"};
        // Index 0 holds the image count and index 1 the video count; both stay 0 if the cursor is
        // null or anything throws.
        int[] size = new int[2];
        try {
            // Excludes deleted rows, keeps media_type 1 or 2, and from each non-zero cshot_id
            // group keeps only the row with the smallest orignal_path, so each group counts once.
            String selection = "(image_deleted != 1 AND ( media_type = 2 OR media_type  = 1)) AND (cshot_id  = 0 OR  cshot_id  IS NULL  OR ( _id  IN ( SELECT _id FROM file WHERE cshot_id  != 0 GROUP BY cshot_id  HAVING  orignal_path = MIN(orignal_path))))";
            try (Cursor cursor = query(proj, selection, null, null)) {
                if (cursor != null) {
                    int imageNum = 0;
                    int videoNum = 0;
                    while (cursor.moveToNext()) {
                        String mimeType = cursor.getString(0);
                        if (TextUtils.isEmpty(mimeType)) {
                            continue;
                        }
                        // Only the mime prefix decides; rows with any other type count toward
                        // neither total.
                        if (mimeType.startsWith("image")) {
                            imageNum++;
                        } else if (mimeType.startsWith("video")) {
                            videoNum++;
                        }
                    }
                    size[0] = imageNum;
                    size[1] = videoNum;
                }
            }
        } catch (Exception e) {
            GLog.w("SafeBoxDBHelper", "queryImageAndVideoSize Exception: ", e);
        }
        return size;
    }

    /**
     * 返回机要内的图片和视频的总数，如果查询不到机要内的数据，则读取系统设置中是否有机要数据的标记
     *
     * @return 机要内的图片和视频的总数
     */
    public static int queryTotalCount(Context context) {
        // Uses the same selection as queryImageAndVideoSize but counts rows in SQL, without
        // checking mime types.
        String[] proj = new String[] {"count(*)"};
        int total = 0;
        try {
            String selection = "(image_deleted != 1 AND ( media_type = 2 OR media_type  = 1)) AND (cshot_id  = 0 OR  cshot_id  IS NULL  OR ( _id  IN ( SELECT _id FROM file WHERE cshot_id  != 0 GROUP BY cshot_id  HAVING  orignal_path = MIN(orignal_path))))";
            try (Cursor cursor = query(proj, selection, null, null)) {
                // A null cursor comes from a missing client or a failed query, so the system
                // setting key_has_private_media_data is returned instead, defaulting to 0.
                if (cursor == null) {
                    return Settings.System.getInt(
                            context.getContentResolver(), "key_has_private_media_data", 0);
                }
                // An empty cursor or an exception leaves total at 0.
                if (cursor.moveToFirst()) {
                    total = cursor.getInt(0);
                    return total;
                }
            }
        } catch (Exception e) {
            GLog.w("SafeBoxDBHelper", "queryTotalCount Exception: ", e);
        }
        return total;
    }
}
