/*
 * Moves scene labels and OCR text for gallery images between database tables, the app's shared
 * preferences and a cloud dictionary folder on disk. All calls are static and build DataAccess
 * requests for numbered table types. The main round trip copies rows of table type 10 into table
 * type 11, rewrites their scene ids through a LabelIdMapper function, empties table 10, copies
 * table 11 back and then empties table 11 again; at each step one table still holds a full copy
 * while the other is cleared. Cloud chunks are written into separate backup tables keyed by md5,
 * replacing earlier rows for the same md5. Shared preference keys such as
 * backup_local_label_state, has_cloud_sync and server_dictionary_version record progress between
 * calls, and several methods only hand a mode number to CloudLabelSyncTask on the IO dispatcher
 * and return at once.
 */
package com.oplus.gallery.business_lib.model.search.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.CloudLabelSyncTask;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.LabelIdMapper;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.cloudsync.CloudMediaDataHelper;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine;
import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo;
import com.oplus.gallery.business_lib.model.data.label.bean.LabelInfo;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

/**
 * Cloud label help class.
 */
public class LabelCloudHelper {
    public static final String CODE_SUCCESS = "success";

    /**
     * Holds -1, the same value isExistCloudDictionary stores as server_dictionary_version when the
     * dictionary folder fails one of its checks.
     */
    public static final long DEFAULT_VERSION = -1L;

    // has updated cloud dictionary.
    public static final int HAS_UPDATED_CLOUD = 1;

    // backup local label database default state.
    public static final int STATE_BACKUP_LOCAL_LABEL_DEFAULT = -1;

    // backup local label database begin.
    public static final int STATE_BACKUP_LOCAL_LABEL_BEGIN = 0;

    // backup local label database end.
    public static final int STATE_BACKUP_LOCAL_LABEL_END = 1;

    /**
     * Fill the label and OCR data of the chunks into backup tables.
     *
     * @param context Application context.
     * @param chunks  label ocr list.
     * @param version version code.
     * @return true, backup data is success.
     */
    public static boolean backupCloudData(Context context, List<LabelOcrChunk> chunks, long version) {
        // Returns false only for a null or empty list; past this check the method returns true
        // even if every chunk is skipped for being null or having no md5.
        if (chunks == null || chunks.isEmpty()) {
            GLog.w("LabelCloudHelper", "backupCloudData, chunks is null!");
            return false;
        }
        // One timestamp serves the whole call: it goes into every row's added_time and is also the
        // start point of the cost time logged at the end.
        long currentTime = System.currentTimeMillis();
        // Maps each md5 to the file paths that share it; those paths are joined into each row's
        // _data column, so an md5 with no entry here gets an empty _data.
        Map<String, List<String>> md5Map = CloudMediaDataHelper.getMd5PathMapFromCloudDB();

        int count = chunks.size();
        int startPos = 0;
        // Chunks are handled in batches of at most 500, each with its own delete and insert lists.
        // For 1203 chunks the loop runs three times, with 500, 500 and 203 chunks, so each OR
        // selection below has at most 500 placeholders.
        while (count > 0) {
            List<LabelOcrChunk> oldList;
            List<ContentValues> labelBulkInsertList = new ArrayList<>();
            List<String> labelDelMd5List = new ArrayList<>();

            List<ContentValues> ocrBulkInsertList = new ArrayList<>();
            List<String> ocrDelMd5List = new ArrayList<>();
            if (count > 500) {
                oldList = chunks.subList(startPos, startPos + 500);
                startPos += 500;
                count -= 500;
            } else {
                int oldCount = count;
                oldList = chunks.subList(startPos, startPos + oldCount);
                startPos += oldCount;
                count -= oldCount;
            }
            for (LabelOcrChunk chunk : oldList) {
                if (chunk == null) {
                    GLog.d("LabelCloudHelper", "backupCloudData, chunk is null!");
                    continue;
                }

                String md5 = chunk.getMD5();
                if (TextUtils.isEmpty(md5)) {
                    GLog.d("LabelCloudHelper", "backupCloudData, md5 is null!");
                    continue;
                }

                // Joins the paths with commas and puts no comma after the last one, so the paths a
                // and b give "a,b".
                StringBuffer buffer = new StringBuffer();
                List<String> sameList = md5Map.get(md5);
                if (sameList != null && sameList.size() > 0) {
                    int numSame = sameList.size();
                    for (int i = 0; i < numSame; i++) {
                        buffer.append(sameList.get(i));
                        if (i < numSame - 1) {
                            buffer.append(",");
                        }
                    }
                }

                // Appends each non-empty OCR item followed by a space and skips empty items. A
                // chunk whose items are all empty adds no OCR row and no delete for its md5, so
                // any older OCR row for that md5 stays.
                List<String> ocrItem = chunk.getOcrItem();
                if (ocrItem != null && !ocrItem.isEmpty()) {
                    StringBuilder ocrSb = new StringBuilder();
                    for (String item : ocrItem) {
                        if (!TextUtils.isEmpty(item)) {
                            ocrSb.append(item);
                            ocrSb.append(" ");
                        }
                    }
                    if (ocrSb.length() > 0) {
                        // Each appended item ends with a space, so whenever the builder is
                        // non-empty its last character is that space and this branch is taken.
                        int endIndex = ocrSb.lastIndexOf(" ");
                        if (endIndex == ocrSb.length() - 1) {
                            ConsumedTimeLog.deleteCharFromEnd(ocrSb, -1);
                        }

                        // Queues the md5 for deletion in the same batch that inserts its new row,
                        // so an earlier OCR row for the md5 is replaced rather than duplicated. A
                        // chunk repeated within one batch still adds two rows, because both
                        // inserts follow the single delete.
                        ocrDelMd5List.add(md5);

                        ContentValues values = new ContentValues();
                        values.put("version", version);
                        values.put("added_time", currentTime);
                        values.put("md5", md5);
                        values.put("ocr", ocrSb.toString());
                        values.put("_data", buffer.toString());

                        ocrBulkInsertList.add(values);
                    }
                }

                // Joins scene labels the same way as OCR items, and deleteCharAt then drops the
                // final space, so ["beach", "", "sky"] becomes "beach sky".
                List<String> sceneItem = chunk.getSceneItem();
                if (sceneItem != null && !sceneItem.isEmpty()) {
                    StringBuilder sceneSb = new StringBuilder();
                    for (String item : sceneItem) {
                        if (TextUtils.isEmpty(item)) {
                            continue;
                        }
                        sceneSb.append(item);
                        sceneSb.append(" ");
                    }
                    if (sceneSb.length() > 0) {
                        int endIndex = sceneSb.lastIndexOf(" ");
                        if (endIndex == sceneSb.length() - 1) {
                            sceneSb.deleteCharAt(sceneSb.length() - 1);
                        }

                        // Queues the md5 so that any prior row for it in the label backup table is
                        // removed before the new one is inserted, as with the OCR rows.
                        labelDelMd5List.add(md5);

                        ContentValues values = new ContentValues();
                        values.put("version", version);
                        values.put("added_time", currentTime);
                        values.put("md5", md5);
                        values.put("label", sceneSb.toString());
                        values.put("_data", buffer.toString());

                        labelBulkInsertList.add(values);
                    }
                }
            }

            // Each delete runs before its matching bulk insert; in the reverse order the rows just
            // inserted would be removed. The where clause has one "md5 =?" per queued md5 joined
            // by OR, so two md5s give "md5 =? OR md5 =?" with the two values bound as arguments.
            if (ocrDelMd5List.size() > 0) {
                DeleteReq.Builder ocrBuilder = ErrorMessageFormatter.newDeleteReqBuilder(1, 1);
                int size = ocrDelMd5List.size();
                String[] selectionArgs = new String[size];
                StringBuilder ocrSelection = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    ocrSelection.append("md5 =?");
                    if (i < size - 1) {
                        ocrSelection.append(" OR ");
                    }
                    selectionArgs[i] = ocrDelMd5List.get(i);
                }
                DeleteReq deleteReq = ocrBuilder.setWhere(ocrSelection.toString()).setWhereArgs(selectionArgs).build();
                DataAccess.getAccess().delete(deleteReq);
            }

            // Builds the array before the request is made; the converter only returns it, so the
            // inserted values are fixed before the insert executes.
            if (ocrBulkInsertList.size() > 0) {
                ContentValues[] values = ocrBulkInsertList.toArray(new ContentValues[0]);

                ArrayListSizeAppender.newBulkInsertBuilder(1, 1).setConvert(new IConvert<Void, ContentValues[]>() {
                    @Override
                    public ContentValues[] convert(Void unused) {
                        return values;
                    }
                }).build().exec();
            }

            // Follows the same delete-then-insert order as the OCR rows, using the builder with
            // arguments (1, 0) instead of (1, 1).
            if (labelDelMd5List.size() > 0) {
                DeleteReq.Builder labelBuilder = ErrorMessageFormatter.newDeleteReqBuilder(1, 0);
                int size = labelDelMd5List.size();
                String[] selectionArgs = new String[size];
                StringBuilder labelSelection = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    labelSelection.append("md5 =?");
                    if (i < size - 1) {
                        labelSelection.append(" OR ");
                    }
                    selectionArgs[i] = labelDelMd5List.get(i);
                }
                DeleteReq deleteReq = labelBuilder.setWhere(labelSelection.toString()).setWhereArgs(selectionArgs).build();
                DataAccess.getAccess().delete(deleteReq);
            }

            // Unlike the OCR insert, which is executed on the built request itself, this request
            // is passed to DataAccess.bulkInsert.
            if (labelBulkInsertList.size() > 0) {
                ContentValues[] values = labelBulkInsertList.toArray(new ContentValues[0]);

                BulkInsertReq bulkInsertReq = ArrayListSizeAppender.newBulkInsertBuilder(1, 0).setConvert(new IConvert<Void, ContentValues[]>() {
                    @Override
                    public ContentValues[] convert(Void unused) {
                        return values;
                    }
                }).build();
                DataAccess.getAccess().bulkInsert(bulkInsertReq);
            }
        }
        GLog.v("LabelCloudHelper", LogMessageBuilder.newLogBuilder("backupCloudData, cost time is ")
                .append(System.currentTimeMillis() - currentTime).toString());
        return true;
    }

    /**
     * Build cursor query req.
     *
     * @param tableType query tableType.
     * @param projection query column name.
     * @return query builder
     */
    @NotNull
    public static QueryReq<Cursor> buildQueryReq(int tableType, String[] projection) {
        // Wraps a query builder from ListAppender, created for the given table type with the given
        // projection, into a cursor query through AiUnitUtils. Each caller in this class passes
        // either null or the count projection from DatabaseUtils.
        return AiUnitUtils.buildCursorQueryReq(ListAppender.createQueryBuilder(0, tableType)
                .setProjection(projection));
    }

    /**
     * copy backup table data to local label table.
     */
    public static void copyBackupToScanLabel() {
        // Does both reads and writes in one request: the converter queries table type 11 and turns
        // its rows into ContentValues through CursorToValuesConverter only when this bulk insert
        // into table type 10 executes. It adds rows without clearing table 10 first, so the
        // callers delete table 10 beforehand.
        ArrayListSizeAppender.newBulkInsertBuilder(0, 10).setConvert(new IConvert<Void, ContentValues[]>() {
            @Override
            public ContentValues[] convert(Void unused) {
                return (ContentValues[]) ListAppender.createQueryBuilder(0, 11).setConvert(new CursorToValuesConverter()).build().exec();
            }
        }).build().exec();
    }

    /**
     * Copy the label data of the cursor into the backup table in batches.
     */
    public static void copyScanLabelToBackup(@NotNull Cursor cursor) {
        // Reads the whole cursor into LabelInfo objects up front; the callers in this class open
        // the cursor in try-with-resources and close it themselves.
        List<LabelInfo> labelInfoList = LabelInfo.buildLabelInfoListForClassify(cursor);
        int count = labelInfoList.size();
        ArrayListSizeAppender.logDebug("copyDbDataFromScanLabelToBackup, req labelInfoList.size:", count,
                "LabelCloudHelper");
        int startPos = 0;
        // Inserts rows into table type 11 in batches of up to 500 InsertReq objects per BatchReq,
        // so 1200 rows give batches of 500, 500 and 200.
        while (count > 0) {
            List<LabelInfo> splitLabelInfoList;
            List batchReqs = new ArrayList<>();
            if (count > 500) {
                splitLabelInfoList = labelInfoList.subList(startPos, startPos + 500);
                startPos += 500;
                count -= 500;
            } else {
                splitLabelInfoList = labelInfoList.subList(startPos, startPos + count);
                startPos += count;
                count -= count;
            }
            for (LabelInfo labelInfo : splitLabelInfoList) {
                ContentValues values = LabelInfo.buildInsertContentValues(labelInfo);
                // Keeps the source _id on the copy so that updateSceneIdInDB, which matches rows
                // by _id, can later find each one.
                values.put("_id", labelInfo.mId);
                batchReqs.add(new InsertReq.Builder().setDaoType(0)
                        .setTableType(11).setConvert(new IConvert<Void, ContentValues>() {
                            @Override
                            public ContentValues convert(Void unused) {
                                return values;
                            }
                        }).build());
            }
            BatchReq batchReq = new BatchReq.Builder().setDaoType(0).addDataReqs(batchReqs).build();
            BatchResult[] result = batchReq.exec();
            BitmapSizeAppender.logIntMessage(LogMessageBuilder.newLogBuilder(
                    "convertCloudToLocalDataInDB, results.size: "), ((result != null) ? result.length : 0),
                    "LabelCloudHelper");
        }
    }

    /**
     * Update sceneId according to data type in the specified table.
     *
     * @param cursor   label data.
     * @param dbType   db table type.
     * @param function maps the old scene id to the new one.
     */
    public static void updateSceneIdInDB(@NotNull Cursor cursor, int dbType, @NotNull ToIntFunction<Integer> function) {
        // Loads every row, maps each scene id through the function and writes the row back by _id,
        // in batches of up to 500 update requests per BatchReq, as copyScanLabelToBackup does.
        List<LabelInfo> labelInfoList = LabelInfo.buildLabelInfoListForClassify(cursor);
        int count = labelInfoList.size();
        ArrayListSizeAppender.logDebug("updateSceneIdInDB, req labelInfoList.size: ", count,
                "LabelCloudHelper");
        int startPos = 0;
        while (count > 0) {
            List<LabelInfo> splitLabelInfoList;
            List batchReqs = new ArrayList<>();
            if (count > 500) {
                splitLabelInfoList = labelInfoList.subList(startPos, startPos + 500);
                startPos += 500;
                count -= 500;
            } else {
                splitLabelInfoList = labelInfoList.subList(startPos, startPos + count);
                startPos += count;
                count -= count;
            }
            for (LabelInfo labelInfo : splitLabelInfoList) {
                // Changes the LabelInfo in place before its request is built; the converter reads
                // it later, when the batch executes, and so sees the mapped id. For a function
                // that maps 3 to 41, a row with scene id 3 is rewritten with 41 together with its
                // other values from buildInsertContentValues.
                labelInfo.mSceneId = function.applyAsInt(labelInfo.mSceneId);
                batchReqs.add(ArrayListSizeAppender.newUpdateBuilder(0, dbType)
                        .setConvert(new IConvert<Void, ContentValues>() {
                            @Override
                            public ContentValues convert(Void unused) {
                                return LabelInfo.buildInsertContentValues(labelInfo);
                            }
                        }).setWhere("_id = ? ").setWhareArgs(new String[]{String.valueOf(labelInfo.mId)}).build());
            }
            BatchReq batchReq = new BatchReq.Builder().setDaoType(0).addDataReqs(batchReqs).build();
            BatchResult[] result = batchReq.exec();
            GLog.v("LabelCloudHelper", LogMessageBuilder.newLogBuilder("updateSceneIdInDB, results.size: ")
                    .append((result != null) ? result.length : 0).toString());
        }
    }

    /**
     * Convert local dictionary to cloud dictionary in database.
     */
    public static void convertCloudToLocalDataInDB() {
        // Runs its steps in a fixed order: clear table type 11, copy table type 10 into it, remap
        // its scene ids with LabelIdMapper.LOCAL_ID, then empty table 10, refill it from table 11
        // and empty table 11. Until table 10 is emptied it still holds the original rows.
        GLog.d("LabelCloudHelper", "convertCloudToLocalDataInDB delete SCAN_LABEL_BACKUP");
        deleteTableData(11);
        QueryReq<Cursor> scanLabelReq = buildQueryReq(10, null);
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(scanLabelReq)) {
            // An empty table 10 ends the call here, leaving table 11 cleared and table 10
            // untouched.
            if ((cursor == null) || (cursor.getCount() == 0)) {
                GLog.d("LabelCloudHelper", "convertCloudToLocalDataInDB, scanLabelReq cursor is null!");
                return;
            } else {
                GLog.d("LabelCloudHelper", "convertCloudToLocalDataInDB copyDbDataFromScanLabelToBackup");
                copyScanLabelToBackup(cursor);
            }
        } catch (Exception e) {
            // Any failure while copying into table 11 returns here, before table 10 has been
            // touched.
            ListJoiner.logErrorMessage("convertCloudToLocalDataInDB, Exception = ", e, "LabelCloudHelper");
            return;
        }

        QueryReq<Cursor> backupReq = buildQueryReq(11, null);
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(backupReq)) {
            if ((cursor == null) || (cursor.getCount() == 0)) {
                GLog.d("LabelCloudHelper", "convertCloudToLocalDataInDB, backupReq cursor is null!");
            } else {
                GLog.d("LabelCloudHelper", "convertCloudToLocalDataInDB update scene_id in SCAN_LABEL_BACKUP");
                updateSceneIdInDB(cursor, 11, LabelIdMapper.LOCAL_ID);
                // Calls pickDictionary(false) after the scene ids are remapped and before the rows
                // are copied back.
                LabelDictionary.pickDictionary(false);
                // If the copy back fails after table 10 was emptied, the final delete is skipped,
                // so table 11 still holds the remapped rows.
                try {
                    GLog.d("LabelCloudHelper", "convertCloudToLocalDataInDB copyDbDataFromBackupToScanLabel");
                    deleteTableData(10);
                    copyBackupToScanLabel();
                    deleteTableData(11);
                } catch (Exception e) {
                    GLog.e("LabelCloudHelper", "convertCloudToLocalDataInDB, Exception = " + e);
                }
            }
        } catch (Exception e) {
            ListJoiner.logErrorMessage("convertCloudToLocalDataInDB, Exception = ", e, "LabelCloudHelper");
        }
    }

    public static void deleteTableData(int table) {
        // With no where clause, the request removes every row of the given table type. Exceptions
        // are not caught here, so deleteLocalLabelDB and deleteLocalBackupLabelDB wrap the call.
        DeleteReq deleteReq = new DeleteReq.Builder().setDaoType(0).setTableType(table).build();
        deleteReq.exec();
    }

    /**
     * update cloud data asynchronous.
     *
     * @param context application context.
     */
    public static void updateCloudOcrDBInBackground(Context context) {
        // Returns at once while the work runs in a coroutine on the IO dispatcher within AppScope.
        // The number given to CloudLabelSyncTask (1 here, and 3, 5, 4 and 2 in the other
        // launchers) is the only thing that tells these launchers apart.
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new CloudLabelSyncTask(context, 1));
    }

    /**
     * fill the backup label database in background.
     *
     * @param context application context.
     */
    public static void fillBackupDBInBackground(Context context) {
        // Uses the same launch pattern as updateCloudOcrDBInBackground, with mode 3.
        GLog.v("LabelCloudHelper", "fillBackupDBInBackground");
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new CloudLabelSyncTask(context, 3));
    }

    /**
     * update the backup label database in background.
     *
     * @param context application context.
     */
    public static void updateBackupDBInBackground(Context context) {
        // Uses the same launch pattern as updateCloudOcrDBInBackground, with mode 5.
        GLog.v("LabelCloudHelper", "updateBackupDBInBackground");
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new CloudLabelSyncTask(context, 5));
    }

    /**
     * Copy local label data into the backup table once.
     *
     * @param context application context.
     */
    public static synchronized void fillBackupLocalSceneDB(Context context) {
        // This method and updateBackupLocalSceneDB are both static synchronized, so they share the
        // class lock and never run at the same time. backup_local_label_state moves from
        // STATE_BACKUP_LOCAL_LABEL_DEFAULT to BEGIN before the copy and to END after it. Only END
        // skips the work, so a run that stopped at BEGIN, or threw an exception, is repeated on
        // the next call.
        GLog.d("LabelCloudHelper", "fillBackupLocalSceneDB start");
        SharedPreferences prefs = SearchCommonUtils.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int backupLocalSceneState = prefs.getInt("backup_local_label_state",
                STATE_BACKUP_LOCAL_LABEL_DEFAULT);
        if (backupLocalSceneState == STATE_BACKUP_LOCAL_LABEL_END) {
            GLog.v("LabelCloudHelper", "fillBackupLocalSceneDB, backup data has completed!");
            return;
        }
        long currentTime = System.currentTimeMillis();
        QueryReq<Cursor> scanLabelReq = buildQueryReq(10, null);
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(scanLabelReq)) {
            // With nothing in table type 10 there is nothing to back up, so the state goes
            // straight to END, has_cloud_sync is set and the dictionary is reloaded.
            if ((cursor == null) || (cursor.getCount() == 0)) {
                GLog.d("LabelCloudHelper", "fillBackupLocalSceneDB, cursor is null!");
                editor.putBoolean("has_cloud_sync", true);
                editor.putInt("backup_local_label_state",
                        STATE_BACKUP_LOCAL_LABEL_END);
                editor.apply();
                LabelSearchEngine.getInstance().loadDictionary(context, true);
                return;
            }
            // Writes BEGIN before the copy, so an interrupted copy leaves a state other than END;
            // apply() saves the change asynchronously.
            editor.putInt("backup_local_label_state",
                    STATE_BACKUP_LOCAL_LABEL_BEGIN);
            editor.apply();
            copyScanLabelToBackup(cursor);
            GLog.v("LabelCloudHelper", "fillBackupLocalSceneDB end, cost time is " +
                    (System.currentTimeMillis() - currentTime));
            editor.putInt("backup_local_label_state",
                    STATE_BACKUP_LOCAL_LABEL_END);
            editor.apply();
            LabelSearchEngine.getInstance().loadDictionary(context, true);
        } catch (Exception e) {
            // An exception during the copy is only logged, so the state stays at BEGIN and
            // loadDictionary is not called.
            GLog.e("LabelCloudHelper", "fillBackupLocalSceneDB, Exception = " + e);
        }
    }

    /**
     * Apply the backup label data to the local label table.
     *
     * @param context application context.
     */
    public static synchronized void updateBackupLocalSceneDB(Context context) {
        // Works in the opposite direction to convertCloudToLocalDataInDB: scene ids in table type
        // 11 are mapped through LabelIdMapper.CLOUD_ID, then table 10 is replaced by table 11's
        // rows and table 11 is emptied.
        GLog.d("LabelCloudHelper", "updateBackupLocalSceneDB start");
        long currentTime = System.currentTimeMillis();
        QueryReq<Cursor> backupReq = buildQueryReq(11, null);
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(backupReq)) {
            if ((cursor == null) || (cursor.getCount() == 0)) {
                GLog.d("LabelCloudHelper", "updateBackupLocalSceneDB, cursor is null!");
                // With an empty table 11 the call returns here without setting has_cloud_sync.
                return;
            }
            updateSceneIdInDB(cursor, 11, LabelIdMapper.CLOUD_ID);
            // A failure in the inner copy is only logged; has_cloud_sync is still set to true and
            // the dictionary is still reloaded. If the failure comes after table 10 was cleared,
            // table 11 keeps its rows, because its delete is skipped.
            try {
                deleteTableData(10);
                copyBackupToScanLabel();
                deleteTableData(11);
            } catch (Exception e) {
                GLog.e("LabelCloudHelper", "updateBackupLocalSceneDB, Exception = " + e);
            }
            GLog.v("LabelCloudHelper", "updateBackupLocalSceneDB end, cost time is " +
                    (System.currentTimeMillis() - currentTime));
            SharedPreferences prefs = SearchCommonUtils.getSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("has_cloud_sync", true);
            editor.apply();
            LabelSearchEngine.getInstance().loadDictionary(context, true);
        } catch (Exception e) {
            GLog.e("LabelCloudHelper", "updateBackupLocalSceneDB, Exception = " + e);
        }
    }

    /**
     * Update cloud label table data by asynchronous.
     *
     * @param context application context.
     */
    public static void updateCloudSceneDBInBackground(Context context) {
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new CloudLabelSyncTask(context, 4));
    }

    /**
     * get all photos need scan classify.
     *
     * @param context            Application context.
     * @param onlyUnsynchronized whether need query unsynchronized items or all items.
     * @return the bean list of scanning classify images.
     */
    public static ArrayList<ImageInfo> getAllClassifyImageFromLabelDB(Context context, boolean onlyUnsynchronized) {
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        String sqlCondition = null;
        // An SQL test of != 1 is not true for NULL, so when only unsynchronized items are asked
        // for, rows whose is_sync is NULL are left out along with those equal to 1.
        if (onlyUnsynchronized) {
            sqlCondition = "is_sync != 1";
        }
        ArrayList<ImageInfo> resultImageInfoList = new ArrayList<>();

        // The query pairs local_media rows with scan_label rows that have the same _data, so only
        // paths present in both tables are returned.
        StringBuilder sb = CommonMathUtils.buildStringBuilder("SELECT ", "local_media._id, ", "media_id, ",
                "local_media._data, ", "date_modified, ");

        sb.append("datetaken, ")
                .append("scan_label.invalid, ")
                .append("is_recycled FROM ");

        sb.append("local_media INNER JOIN ").append("scan_label")
                .append(" ON ");

        sb.append("local_media._data=")
                .append("scan_label._data");

        if (sqlCondition != null) {
            sb.append(" WHERE ").append(sqlCondition);
        }

        // Runs as a raw query with no bound arguments, since the condition is a literal. Errors
        // are logged and the method returns whatever was collected, which is an empty list when
        // nothing was read.
        RawQueryReq rawQueryReq = ((RawQueryReq.Builder) ErrorMessageFormatter.newRawQueryReqBuilder(0, 20))
                .setConvert(new CursorConvert()).setQuerySql(sb.toString())
                .setSqlArgs(null).build();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(rawQueryReq)) {
            if (cursor != null && cursor.getCount() != 0) {
                imageInfoList.addAll(ImageInfo.buildImageInfoListForClassify(cursor));
            }
        } catch (Exception e) {
            GLog.w("LabelCloudHelper", e);
        }
        resultImageInfoList.addAll(imageInfoList);
        return resultImageInfoList;
    }

    /**
     * get ocr scan images.
     *
     * @param onlyUnsynchronized whether need query unsynchronized items or all items.
     * @return the bean list of ocr scanning images.
     */
    public static ArrayList<ImageInfo> getAllOcrScanImage(boolean onlyUnsynchronized) {
        // Applies the same is_sync filter as the classify query, with the same handling of NULL
        // values.
        String sqlCondition = onlyUnsynchronized ? "is_sync != 1" : null;

        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();

        // Joins local_media and ocr_pages_v2 on _data, so only images with a row in both tables
        // are returned.
        StringBuilder sb = new StringBuilder("SELECT ocr_pages_v2._data, ocr_pages_v2.invalid, "
                + "ocr_pages_v2.is_recycled, content, local_media.date_modified, datetaken, media_id "
                + "FROM local_media INNER JOIN ocr_pages_v2 ON local_media._data=ocr_pages_v2._data");

        if (sqlCondition != null) {
            sb.append(" WHERE ").append(sqlCondition);
        }

        RawQueryReq rawQueryReq = new RawQueryReq.Builder()
                .setDaoType(0).setTableType(20).setConvert(new CursorConvert())
                .setQuerySql(sb.toString()).setSqlArgs(null).build();
        // Never returns null: no rows, a null cursor or a thrown exception all give an empty list.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(rawQueryReq)) {
            if (cursor != null && cursor.getCount() != 0) {
                imageInfoList.addAll(ImageInfo.buildImageInfoListForOcrScan(cursor));
            }
        } catch (Exception e) {
            GLog.w("LabelCloudHelper", e);
        }
        return imageInfoList;
    }

    /**
     * check whether the backup label table has data.
     *
     * @param context Application context.
     * @return true if the backup label table has rows.
     */
    public static boolean hasDataInBackupCloudDB(Context context) {
        // Counts the rows of table type 11 with the count projection and reads column 0 of the
        // first row; a null cursor, an empty result or an exception all give false.
        int count = 0;
        QueryReq<Cursor> queryReq = LabelCloudHelper.buildQueryReq(11,
                DatabaseUtils.getCountProjection());
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(queryReq)) {
            count = (cursor != null && cursor.moveToNext()) ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            ListJoiner.logErrorMessage("hasDataInBackupCloudDB, Exception = ", e, "LabelCloudHelper");
        }

        return count > 0;
    }

    /**
     * save the cloud dictionary version number.
     *
     * @param context Application context.
     * @param version dictionary version.
     */
    public static void setDictionaryVersion(Context context, long version) {
        // Saves with apply(), which updates the in-memory value at once and writes it to disk
        // asynchronously.
        SharedPreferences prefs = SearchCommonUtils.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("server_dictionary_version", version);
        editor.apply();
    }

    /**
     * save local scene detection model's version name.
     *
     * @param context     Application context.
     * @param versionName version of model.
     */
    public static void setLocalSceneSdkVersion(Context context, String versionName) {
        SharedPreferences prefs = SearchCommonUtils.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the value under local_scene_sdk_version and saves it with apply(), as
        // setDictionaryVersion does.
        editor.putString("local_scene_sdk_version", versionName);
        editor.apply();
    }

    /**
     * Find the path of cloud label dictionary.
     *
     * @param context Application context.
     * @return the path of the cloud label dictionary list folder.
     */
    public static String getCloudLabelListFolderPath(Context context) {
        StringBuilder sb = new StringBuilder();
        String sceneFilePath = "/cloud/dictionary";
        // Passes the relative folder /cloud/dictionary and an empty builder to
        // TextFormatter.appendFilesDir and returns its result; isExistCloudDictionary and
        // deleteCloudDictionary both use this path.
        sceneFilePath = TextFormatter.appendFilesDir(context, sb, sceneFilePath);
        return sceneFilePath;
    }

    /**
     * check cloud label and ocr updates in background, only in CN region.
     */
    public static void checkUpdateCloudLabelOcr(Context context) {
        // Launches nothing outside the CN region; otherwise it hands mode 2 to CloudLabelSyncTask
        // on the IO dispatcher.
        if (!FeatureUtils.isRegionCN()) {
            return;
        }
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new CloudLabelSyncTask(context, 2));
    }

    /**
     * delete the dictionary file list in local file system.
     *
     * @param context Application context.
     */
    public static void deleteCloudDictionary(Context context) {
        //delete folder file
        String sceneFolderPath = getCloudLabelListFolderPath(context);
        // Removes the folder but does not touch server_dictionary_version; isExistCloudDictionary
        // resets that value to -1 once it finds the folder gone.
        FileOperationUtils.deleteFolderFile(sceneFolderPath, true);
        GLog.d("LabelCloudHelper", "deleteCloudDictionary");
    }

    /**
     * delete cloud data in ocr backup database.
     *
     * @param context Application context.
     */
    public static void deleteCloudOcrBackupDB(Context context) {
        // Has no where clause, so it removes every row of dao type 1, table type 1; failures are
        // logged, not thrown.
        try {
            DeleteReq deleteReq
                    = new DeleteReq.Builder().setDaoType(1).setTableType(1).build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteCloudOcrBackupDB, Exception = ", e, "LabelCloudHelper");
        }
    }

    /**
     * delete cloud data in scene backup database.
     *
     * @param context Application context.
     */
    public static void deleteCloudSceneBackupDB(Context context) {
        // Does the same as the OCR backup delete, but for table type 0 of dao type 1.
        try {
            DeleteReq deleteReq
                    = new DeleteReq.Builder().setDaoType(1).setTableType(0).build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteCloudSceneBackupDB, Exception = ", e, "LabelCloudHelper");
        }
    }

    /**
     * delete cloud ocr data in local gallery database.
     *
     * @param context Application context.
     */
    public static void deleteCloudOcrInLocalDB(Context context) {
        // Removes only rows of table type 15 with is_sync=1; all other rows stay.
        String ocrCondition = "is_sync=1";
        try {
            DeleteReq deleteReq
                    = new DeleteReq.Builder().setDaoType(0).setTableType(15).setWhere(ocrCondition).build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteCloudOcrInLocalDB, Exception = ", e, "LabelCloudHelper");
        }
    }

    /**
     * delete cloud data in local gallery database.
     *
     * @param context Application context.
     */
    public static void deleteCloudSceneInLocalDB(Context context) {
        // Applies the same is_sync=1 filter to table type 10, so rows without that flag are kept.
        String sceneCondition = "is_sync=1";
        try {
            DeleteReq deleteReq
                    = new DeleteReq.Builder().setDaoType(0).setTableType(10).setWhere(sceneCondition).build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteCloudSceneInLocalDB, Exception = ", e, "LabelCloudHelper");
        }
        GLog.v("LabelCloudHelper", "deleteCloudSceneInLocalDB, count is 0");
    }

    /**
     * clean cloud label data to "other".
     *
     * @param context Application context.
     */
    public static void deleteCloudOtherIdInLocalDB(Context context) {
        try {
            // Concatenates the id into the condition, so an id of 7 gives "scene_id=7", and every
            // row of table type 10 with that scene id is removed whatever its is_sync value.
            // getCloudOtherId runs inside the try, so its failures are logged too.
            String sceneCondition = "scene_id=" + LabelDictionary.getCloudOtherId();
            DeleteReq deleteReq
                    = new DeleteReq.Builder().setDaoType(0).setTableType(10).setWhere(sceneCondition).build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteCloudOtherIdInLocalDB, Exception = ", e, "LabelCloudHelper");
        }
        GLog.v("LabelCloudHelper", "deleteCloudOtherIdInLocalDB, count is 0");
    }

    /**
     * delete local label data.
     *
     * @param context Application context.
     */
    public static void deleteLocalLabelDB(Context context) {
        try {
            // Clears all of table type 10; the exception deleteTableData can throw is caught here.
            deleteTableData(10);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteLocalLabelDB, Exception = ", e, "LabelCloudHelper");
        }
        GLog.v("LabelCloudHelper", "deleteLocalLabelDB, count is 0");
    }

    /**
     * delete local backup label data.
     *
     * @param context Application context.
     */
    public static void deleteLocalBackupLabelDB(Context context) {
        try {
            // Clears all of table type 11, catching any exception from deleteTableData.
            deleteTableData(11);
        } catch (Exception e) {
            ListJoiner.logErrorMessage("deleteLocalBackupLabelDB, Exception = ", e, "LabelCloudHelper");
        }
        GLog.v("LabelCloudHelper", "deleteLocalBackupLabelDB, count is 0");
    }

    /**
     * delete all cloud data and backup cloud data database.
     *
     * @param context Application context.
     */
    public static void deleteCloudAllBackupData(Context context) {
        // Each delete catches its own exceptions, so the OCR backup delete still runs if the scene
        // backup delete fails.
        deleteCloudSceneBackupDB(context);
        deleteCloudOcrBackupDB(context);
    }

    /**
     * delete all cloud data in local database.
     *
     * @param context Application context.
     */
    public static void deleteCloudDataInLocalDB(Context context) {
        // Each delete catches its own exceptions; the OCR rows are removed first, then the scene
        // rows.
        deleteCloudOcrInLocalDB(context);
        deleteCloudSceneInLocalDB(context);
    }

    /**
     * if a cloud dictionary exists and all dictionaries have been downloaded successfully, the operation is valid.
     *
     * @param context Application context.
     * @return whether cloud dictionary exists.
     */
    public static boolean isExistCloudDictionary(Context context) {
        // Runs four checks in order: the folder exists, it holds files, the file count matches
        // server_dictionary_count, and a default dictionary file is present. The first three
        // failures also reset server_dictionary_version to -1; the last does not.
        String sceneFilePath = getCloudLabelListFolderPath(context);
        File dictsPath = new File(sceneFilePath);
        if (!dictsPath.isDirectory()) {
            setDictionaryVersion(context, -1L);
            GLog.w("LabelCloudHelper", "isExistCloudDictionary, path is not directory!");
            return false;
        }
        File[] dictFiles = dictsPath.listFiles();
        if (dictFiles == null || dictFiles.length == 0) {
            setDictionaryVersion(context, -1L);
            GLog.d("LabelCloudHelper", "isExistCloudDictionary, dictFiles is null!");
            return false;
        }
        SharedPreferences sp = SearchCommonUtils.getSharedPreferences(context);
        int cloudDictCount = sp.getInt("server_dictionary_count", 0);
        int dictFileCount = dictFiles.length;
        // Skips the comparison when the stored count is 0. With a stored count of 3 and two files
        // in the folder the check fails; with 0 stored, any non-empty folder goes on to the next
        // check.
        if (dictFileCount != cloudDictCount && cloudDictCount != 0) {
            setDictionaryVersion(context, -1L);
            GLog.w("LabelCloudHelper", "isExistCloudDictionary, dictFileCount is " + dictFileCount
                    + "dictCloudCount is " + cloudDictCount);
            return false;
        }

        // Returns true at the first name ending in en_us.dic or zh_cn.dic; other files only count
        // toward the total checked above.
        for (int i = 0; i < dictFileCount; i++) {
            String name = dictFiles[i].getName();
            if (name.endsWith("en_us.dic") || name.endsWith("zh_cn.dic")) {
                return true;
            }
        }
        GLog.d("LabelCloudHelper", "isExistCloudDictionary, not find default dict!");
        return false;
    }

    /**
     * Map the input ImageInfo list to Map<String, ImageInfo> to retrieve data by path.
     *
     * @param imageInfoList the input one.
     * @return the converted map.
     */
    public static Map<String, ImageInfo> toImageInfoPathMap(List<ImageInfo> imageInfoList) {
        // Returns null for an empty list, not an empty map, and a null list throws on isEmpty.
        // Keys are mFilePath, so when two entries share a path the later one replaces the earlier.
        if (imageInfoList.isEmpty()) {
            GLog.d("LabelCloudHelper", "toImageInfoPathMap, imageInfoList is null!");
            return null;
        }
        ArrayMap<String, ImageInfo> imageInfoMap = new ArrayMap<>();
        for (ImageInfo imageInfo : imageInfoList) {
            imageInfoMap.put(imageInfo.mFilePath, imageInfo);
        }
        return imageInfoMap;
    }
}
