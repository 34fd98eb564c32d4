/*
 * Runs one coroutine job selected by mode, using the Context captured at construction, and every
 * branch returns null. Mode 0 schedules the geo cache job unless the geo service is disabled. Mode
 * 1 joins cloud md5-to-OCR rows with cloud md5-to-paths, then rewrites OCR rows for matching local
 * images in batches. Mode 2 requests cloud OCR data and a cloud dictionary when due. Mode 3 fills
 * the backup local scene DB and the default branch updates it. The coroutine branches skip their
 * work once the scope is no longer active.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.heytap.cloud.sdk.ocr.CloudAiSyncManager;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.cloudsync.CloudMediaDataHelper;
import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService;
import com.oplus.gallery.business_lib.model.search.cloud.LabelCloudHelper;
import com.oplus.gallery.business_lib.model.search.ocr.OcrImageInfo;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * 按mode执行地理缓存调度与云端标签/OCR同步任务
 */
public final class CloudLabelSyncTask implements Function2 {
    /**
     * Branch selector for invoke. Values 0 to 4 each have their own case, and any other value runs
     * the default branch that updates the backup local scene DB.
     */
    public final int mode;

    public final Context context;

    public CloudLabelSyncTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object invoke(Object scopeObject, Object continuationObject) {
        switch (this.mode) {
            case 0: {
                Context context = this.context;

                // The job is traced and scheduled only when the disabled check returns false.
                // Either way this branch returns null without touching the coroutine arguments.
                if (!GeoCacheService.sceneLimitProcessor.checkGeoServiceDisabledBeforeSchedule()) {
                    GTrace.trace("GeoCacheService.scheduleJob", new TaskDispatchFunction(context, 0));
                }
                return null;
            }
            case 1: {
                // Function2 delivers both arguments untyped, so they are cast here to the
                // coroutine scope and continuation.
                CoroutineScope coroutineScope = (CoroutineScope) scopeObject;
                Continuation continuation = (Continuation) continuationObject;

                // Stops before any database work if the coroutine has already been cancelled.
                if (!CoroutineScopeKt.isActive(coroutineScope)) {
                    return null;
                }
                // Cloud-side md5 to list-of-paths mapping. A null or empty map ends the sync
                // early, because no OCR row could then be matched to a file path.
                Map md5PathMapFromCloudDB = CloudMediaDataHelper.getMd5PathMapFromCloudDB();
                GLog.v("LabelCloudHelper", "updateCloudOcrDB, isIncrement is  true");
                // Start time for the total-cost log written at the end of this branch.
                long currentTimeMillis = System.currentTimeMillis();
                if (md5PathMapFromCloudDB == null || md5PathMapFromCloudDB.isEmpty()) {
                    GLog.w("LabelCloudHelper", "updateCloudOcrDB, md5PathMap is null!");
                    return null;
                }
                // Filled from the OCR table: each non-empty md5 collects every ocr string found
                // for it. For example, three rows with md5 X give X mapped to a list of three
                // strings.
                HashMap md5OcrMapFromCloudDB = new HashMap();
                QueryReq queryReq = new QueryReq.Builder().setDaoType(1).setTableType(1).setConvert(new CursorConvert()).build();
                // The cursor is closed by try-with-resources. Any exception while reading is only
                // logged, and whatever entries were collected before it are kept.
                try (Cursor cursor = (Cursor) DataAccess.getAccess().query(queryReq)) {
                    if (cursor != null) {
                        int md5ColumnIndex = cursor.getColumnIndex("md5");
                        int ocrColumnIndex = cursor.getColumnIndex("ocr");
                        while (cursor.moveToNext()) {
                            String md5 = cursor.getString(md5ColumnIndex);
                            // Rows with a null or empty md5 are skipped with a warning, because
                            // they cannot be joined to paths.
                            if (TextUtils.isEmpty(md5)) {
                                GLog.w("LabelCloudHelper", "getMd5OcrMapFromCloudDB, md5 is null!");
                            } else {
                                String ocr = cursor.getString(ocrColumnIndex);
                                // computeIfAbsent creates the list the first time an md5 is seen,
                                // so later rows append to it. Null or empty ocr strings are still
                                // added here and are filtered out only when rows are built.
                                List ocrList = (List) md5OcrMapFromCloudDB.computeIfAbsent(md5, ListFactory.TO_LIST);
                                ocrList.add(ocr);
                            }
                        }
                    }
                } catch (Exception exception) {
                    GLog.e("LabelCloudHelper", "getMd5OcrMapFromCloudDB exception:" + exception);
                }
                // Nothing to write if the OCR table yielded no usable rows.
                if (md5OcrMapFromCloudDB.isEmpty()) {
                    GLog.d("LabelCloudHelper", "updateCloudOcrDB, md5LabelMap is null!");
                    return null;
                }
                // Join step: for each md5 with OCR text, every path sharing that md5 gets the same
                // list. For example, md5 X with paths [a, b] and OCR [t1] gives a to [t1] and b to
                // [t1]. md5s missing from the path map, or with empty path lists, are dropped.
                ArrayMap pathOcrMap = new ArrayMap();
                for (Map.Entry entry : (Set<Map.Entry>) md5OcrMapFromCloudDB.entrySet()) {
                    List<String> paths = (List) md5PathMapFromCloudDB.get(entry.getKey());
                    if (paths != null && !paths.isEmpty()) {
                        List ocrContents = (List) entry.getValue();
                        if (ocrContents != null && !ocrContents.isEmpty()) {
                            for (String path : paths) {
                                pathOcrMap.put(path, ocrContents);
                            }
                        }
                    }
                }
                GLog.d("LabelCloudHelper", "updateCloudOcrDBByPath start");
                long updateStartTime = System.currentTimeMillis();
                // Local image records from LabelCloudHelper, indexed by file path below. Only
                // paths present both there and in pathOcrMap produce rows.
                List allOcrScanImage = LabelCloudHelper.getAllOcrScanImage(true);
                if (allOcrScanImage != null && !allOcrScanImage.isEmpty()) {
                    Map<String, ImageInfo> allOcrInfoPathMap = LabelCloudHelper.toImageInfoPathMap(allOcrScanImage);
                    if (allOcrInfoPathMap == null || allOcrInfoPathMap.isEmpty()) {
                        GLog.w("LabelCloudHelper", "updateCloudOcrDBByPath, local has no ocr data!");
                    } else {
                        // The joined paths are copied into a list so they can be processed in
                        // fixed windows through subList.
                        ArrayList<String> ocrPaths = new ArrayList(pathOcrMap.keySet());
                        int size = ocrPaths.size();
                        int start = 0;
                        // size counts the paths not yet processed and start is the window offset.
                        // For example, 1200 paths run as windows 0 to 499, 500 to 999 and 1000 to
                        // 1199.
                        while (size > 0) {
                            // 每批最多处理500条
                            int batchSize = size > 500 ? 500 : size;
                            List<String> subList = ocrPaths.subList(start, start + batchSize);
                            ArrayList syncedPaths = new ArrayList();
                            ArrayList insertValues = new ArrayList();
                            for (String path : subList) {
                                // Paths with no local image record are skipped without producing a
                                // row.
                                ImageInfo imageInfo = (ImageInfo) allOcrInfoPathMap.get(path);
                                if (imageInfo != null) {
                                    boolean hasContent = false;
                                    // Copies the local image's identity and state fields and marks
                                    // the entry with mIsSync set to 1. mContent is then set once
                                    // per OCR string.
                                    OcrImageInfo ocrImageInfo = new OcrImageInfo();
                                    ocrImageInfo.mFilePath = imageInfo.mFilePath;
                                    ocrImageInfo.mDateTaken = imageInfo.mDateTaken;
                                    ocrImageInfo.mMediaId = imageInfo.mMediaId;
                                    ocrImageInfo.mInvalid = imageInfo.mInvalid;
                                    ocrImageInfo.mDateModifiedInSec = imageInfo.mDateModifiedInSec;
                                    ocrImageInfo.mIsRecycled = imageInfo.mIsRecycled;
                                    ocrImageInfo.mIsSync = 1;
                                    List<String> contents = (List) pathOcrMap.get(path);
                                    if (contents != null && !contents.isEmpty()) {
                                        // One insert row is built for each non-empty OCR string,
                                        // updating mContent on the same object before each build.
                                        // A path counts as synced only if at least one row was
                                        // produced for it.
                                        for (String content : contents) {
                                            if (!TextUtils.isEmpty(content)) {
                                                ocrImageInfo.mContent = content;
                                                insertValues.add(OcrImageInfo.buildInsertContentValues(ocrImageInfo));
                                                hasContent = true;
                                            }
                                        }
                                        if (hasContent) {
                                            syncedPaths.add(path);
                                        }
                                    } else {
                                        GLog.v("LabelCloudHelper", "updateCloudOcrDBByPath, not find content");
                                    }
                                }
                            }
                            // Existing rows in the same table for the synced paths are deleted
                            // before the insert. Each synced path therefore ends up holding only
                            // the rows built in this batch.
                            if (syncedPaths.size() > 0) {
                                String[] whereArgs = new String[syncedPaths.size()];
                                // Builds a WHERE clause of the form "_data =? OR _data =?" with
                                // one placeholder per path. For example, three paths give two OR
                                // joins and a whereArgs array of length 3.
                                StringBuilder sb = new StringBuilder();
                                int count = syncedPaths.size();
                                for (int index = 0; index < count; index++) {
                                    sb.append("_data");
                                    sb.append(" =?");
                                    if (index < count - 1) {
                                        sb.append(" OR ");
                                    }
                                    whereArgs[index] = (String) syncedPaths.get(index);
                                }
                                DeleteReq deleteReq = new DeleteReq.Builder().setDaoType(0).setTableType(15).setWhere(sb.toString()).setWhereArgs(whereArgs).build();
                                DataAccess.getAccess().delete(deleteReq);
                            }
                            // The collected values go in through CloudLabelInsertConverter in one
                            // bulk insert. The insert is skipped when no path in the batch
                            // produced a row.
                            if (insertValues.size() > 0) {
                                BulkInsertReq bulkInsertReq = new BulkInsertReq.Builder().setDaoType(0).setTableType(15).setConvert(new CloudLabelInsertConverter(insertValues)).build();
                                DataAccess.getAccess().bulkInsert(bulkInsertReq);
                            }
                            // Advances the window. The loop ends once size reaches 0, so the last
                            // batch may be smaller than 500.
                            start += batchSize;
                            size -= batchSize;
                        }
                        GLog.d("LabelCloudHelper", "updateCloudOcrDBByPath end, cost time is " + (System.currentTimeMillis() - updateStartTime));
                    }
                } else {
                    GLog.w("LabelCloudHelper", "updateCloudOcrDBByPath, local has no ocr data!");
                }
                GLog.d("LabelCloudHelper", "updateCloudOcrDB, cost time " + (System.currentTimeMillis() - currentTimeMillis));
                return null;
            }
            case 2: {
                Context context = this.context;
                CoroutineScope coroutineScope = (CoroutineScope) scopeObject;
                Continuation continuation = (Continuation) continuationObject;

                // Both requests are considered only while the scope is active. Otherwise the
                // branch returns null without reading preferences.
                if (CoroutineScopeKt.isActive(coroutineScope)) {
                    // The stored time defaults to 0, so a device that has no stored value always
                    // requests OCR data. Otherwise the request is sent once 259200000 ms (72
                    // hours) have passed since the stored time.
                    long lastUpdateTime = SearchCommonUtils.getSharedPreferences(context).getLong("server_scene_ocr_update_time", 0L);
                    if (System.currentTimeMillis() - lastUpdateTime >= 259200000) {
                        GLog.v("LabelCloudHelper", "requestCloudLabelOcr, update cloud label ocr data!");
                        CloudAiSyncManager.getInstance().sendGetOcrMsg(context.getApplicationContext());
                    }
                    // The flag is set to true only after the dictionary is found locally. Until
                    // then, each run either records the flag or sends a dictionary request.
                    if (!SearchCommonUtils.getSharedPreferences(context).getBoolean("has_cloud_dictionary", false)) {
                        if (LabelCloudHelper.isExistCloudDictionary(context)) {
                            SharedPreferences.Editor editor = SearchCommonUtils.getSharedPreferences(context).edit();
                            editor.putBoolean("has_cloud_dictionary", true);
                            editor.apply();
                        } else {
                            GLog.v("LabelCloudHelper", "requestCloudDictionary, update cloud dictionary!");
                            CloudAiSyncManager.getInstance().sendGetDictionaryMsg(context.getApplicationContext());
                        }
                    } else {
                        GLog.w("LabelCloudHelper", "checkUpdateCloudLabelOcr, pool is null!");
                    }
                }
                return null;
            }
            case 3: {
                Context context = this.context;
                CoroutineScope coroutineScope = (CoroutineScope) scopeObject;
                Continuation continuation = (Continuation) continuationObject;

                if (CoroutineScopeKt.isActive(coroutineScope)) {
                    // Runs the backup fill only while the scope is still active.
                    LabelCloudHelper.fillBackupLocalSceneDB(context);
                }
                return null;
            }
            case 4: {
                CoroutineScope coroutineScope = (CoroutineScope) scopeObject;
                Continuation continuation = (Continuation) continuationObject;

                if (!CoroutineScopeKt.isActive(coroutineScope)) {
                    return null;
                }
                CloudMediaDataHelper.getMd5PathMapFromCloudDB();
                GLog.v("LabelCloudHelper", "disable cloud label scan result");
                return null;
            }
            default: {
                Context context = this.context;
                CoroutineScope coroutineScope = (CoroutineScope) scopeObject;
                Continuation continuation = (Continuation) continuationObject;

                if (CoroutineScopeKt.isActive(coroutineScope)) {
                    LabelCloudHelper.updateBackupLocalSceneDB(context);
                }
                return null;
            }
        }
    }
}
