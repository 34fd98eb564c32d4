/*
 * Reconciles a local media table with entries from an external media source.
 * safeInsertAndDeleteWithLimit takes entries to insert and ids to delete, drops ids found in both
 * lists and deletes the rest through the DeleteProcessor. It then looks up local rows with the
 * same display name to decide, for each entry, whether to update an existing row or insert a new
 * one. buildUpdateRequest writes only the columns that changed, and safeInsert bulk-inserts with a
 * per-row fallback. Entries whose insert or update fails end in resolveDuplicateData, which finds
 * the row by path and updates it. setup must run first, because it creates the statistic, the
 * state records and the delete processor that the other methods share.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.ParseDetail;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ValueCheckUtils;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.DeleteProcessor;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.LegacyMatter;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.SyncOperation;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 表对齐执行器
 */
public abstract class MediaSyncTask extends AbstractMediaSyncTask {

    private static final String TAG = "SyncTask";

    /**
     * Must run before any other method. It creates a fresh statistic and gives that same object to
     * the DeleteProcessor, so delete counts and the insert and update counts kept here end up in
     * one task record.
     */
    @Override
    public void setup(@NotNull Context context, @NotNull LegacyMatter matter) {
        this.context = context;
        this.matter = matter;
        startTime = System.currentTimeMillis();
        statistic = new MediaSyncActionStatistic.TaskStatisticData();
        cachedState = new MediaChangeChecker();
        lastLocalState = new LocalMediaCompare();
        deleteProcessor = new DeleteProcessor(statistic);
    }

    /**
     * Created in setup and used by safeInsertAndDeleteWithLimit to remove the rows named by the
     * delete ids.
     */
    public DeleteProcessor deleteProcessor;

    /**
     * Local/remote pairs that were matched to an existing row. The list is created on first use
     * and cleared at the start of each matching pass, so its contents hold only until the next
     * call.
     */
    public ArrayList<HolderPair> pendingUpdates;
    /**
     * Remote entries with no matching local row, filled in the same pass as pendingUpdates and
     * cleared with it.
     */
    public ArrayList<MediaEntry> pendingInserts;

    /**
     * This record and lastLocalState are compared field by field in checkIncrement; setup replaces
     * both with new instances.
     */
    public CursorRecord cachedState;
    public CursorRecord lastLocalState;

    // -1: 检查失败；1: 两次记录一致；0: 记录不一致
    public int checkIncrement(int sourceSize) {
        // The result is -1 unless lastLocalState accepts sourceSize and cachedState accepts
        // lastLocalState's mediaKind. If both checks pass, the result is 1 only when mediaKind,
        // dateTaken, orientation and dateModified all match. For example, records that differ only
        // in orientation give 0.
        long start = System.currentTimeMillis();
        int evalRet;
        if (lastLocalState.accepts(sourceSize)
            && cachedState.accepts(lastLocalState.mediaKind)) {
            CursorRecord local = lastLocalState;
            CursorRecord cached = cachedState;
            if (cached != null && local.mediaKind == cached.mediaKind && local.dateTaken == cached.dateTaken
                    && local.orientation == cached.orientation && local.dateModified == cached.dateModified) {
                evalRet = 1;
            } else {
                evalRet = 0;
            }
        } else {
            evalRet = -1;
        }
        // The timing and result are logged only in debug builds; the return value does not depend
        // on this.
        if (GProperty.DEBUG) {
            GLog.d(TAG, "incrementCheck result:" + evalRet
                    + " maxLocalId:" + sourceSize + " cost:" + GLog.getTime(start));
        }
        return evalRet;
    }

    /**
     * Returns false and leaves operations untouched for a null or empty id list. Otherwise it adds
     * one update that sets media_id to 0 and invalid to 1 on every row whose media_id is in the
     * list.
     */
    public final boolean addInvalidMarkUpdate(List<UpdateReq> operations, List<Long> invalidMediaIds) {
        if (MediaSyncHelper.isNullOrEmpty(invalidMediaIds)) {
            return false;
        }
        GLog.d(TAG, "markInvalidUpdateRecord:" + invalidMediaIds);
        ContentValues values = new ContentValues();
        values.put("media_id", 0);
        values.put("invalid", 1);
        // The update is inserted at index 0, so it runs before the path-based updates added
        // earlier. resolveDuplicateData relies on this position when it counts the first batch
        // result as deletes.
        operations.add(0, new UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setConvert(new ContentValuesConvert(values))
                .setWhere(DatabaseUtils.getWhereQueryIn("media_id", invalidMediaIds.size()))
                .setWhareArgs(DatabaseUtils.getWhereArgs(invalidMediaIds))
                .build());
        return true;
    }

    /**
     * Builds an update for the local row whose _id is local.mReserved and fills in only the
     * columns whose remote value differs. It returns null when nothing would change, and callers
     * skip null. The safeUpdate flag makes the pair count as same-name and suppresses the hit
     * statistics. allowDataUpdateException adds a URI parameter to the request.
     */
    public final UpdateReq buildUpdateRequest(MediaEntry remote, LocalMediaEntry local,
            boolean allowDataUpdateException, boolean safeUpdate) {
        ContentValues values = new ContentValues();
        // Any nonzero invalid flag is reset to 0, except the value 5, which is left as it is. For
        // example, invalid 1 or 4 becomes 0.
        int invalid = local.invalid;
        if (invalid != 0) {
            if (invalid == 4) {
                values.put("invalid", 0);
                GLog.d("LocalMediaEntry", "[ensureValid] old invalid=INVALID_NORMAL_NOT_IN_MEDIA_STORE");
            } else if (invalid == 5) {
                GLog.w("LocalMediaEntry",
                        "[ensureValid] skip reset invalid flag into INVALID_NORMAL, old invalid = INVALID_MARK_DELAY_RECYCLE");
            } else {
                values.put("invalid", 0);
            }
        }
        if (remote.mMediaId != local.mMediaId) {
            values.put("media_id", remote.mMediaId);
        }
        // local.differs is used for the string columns. A path change also stamps operation_time
        // with the current time.
        if (local.differs(remote.mData, local.mData)) {
            values.put("_data", remote.mData);
            values.put("operation_time", System.currentTimeMillis());
        }
        // Remote date_modified and date_added are written only when they pass validateSecondTime,
        // so a bad remote time never overwrites a local one.
        if (remote.mDateModified != local.mDateModified
                && ValueCheckUtils.validateSecondTime(remote.mDateModified)) {
            values.put("date_modified", remote.mDateModified);
        }
        if (remote.mDateAdded != local.mDateAdded && ValueCheckUtils.validateSecondTime(remote.mDateAdded)) {
            values.put("date_added", remote.mDateAdded);
        }
        // Size, width, height and, further down, duration are copied only when the remote value is
        // positive. A zero or negative remote value keeps the local value.
        if (remote.mSize > 0L && remote.mSize != local.mSize) {
            values.put("_size", remote.mSize);
        }
        if (remote.mWidth > 0 && remote.mWidth != local.mWidth) {
            values.put("width", remote.mWidth);
        }
        if (remote.mHeight > 0 && remote.mHeight != local.mHeight) {
            values.put("height", remote.mHeight);
        }
        if (local.needsOrientationFix(remote.mOrientation)) {
            values.put("orientation", remote.mOrientation);
        }
        if (local.differs(remote.mRelativePath, local.mRelativePath)) {
            values.put("relative_path", remote.mRelativePath);
        }
        if (local.differs(remote.mVolumeName, local.mVolumeName)) {
            values.put("volume_name", remote.mVolumeName);
        }
        if (remote.mMediaType != local.mMediaType) {
            values.put("media_type", remote.mMediaType);
        }
        if (local.differs(remote.mDisplayName, local.mDisplayName)) {
            values.put("_display_name", remote.mDisplayName);
        }
        if (local.differs(remote.mMimeType, local.mMimeType)) {
            values.put("mime_type", remote.mMimeType);
        }
        if (remote.mIsPending != local.mIsPending) {
            values.put("is_pending", remote.mIsPending);
        }
        if (local.differs(remote.mBucketId, local.mBucketId)) {
            values.put("bucket_id", remote.mBucketId);
        }
        String remoteBucketName = remote.mBucketDisplayName;
        String localBucketName = local.mBucketDisplayName;
        // When the remote bucket name is non-null, it is written if it differs from the local one,
        // including when the local one is null. When the remote name is null, null is written only
        // if the remote relative path is "/" and the local name is non-null. In every other case a
        // null remote name is ignored.
        boolean isRootPath = "/".equals(remote.mRelativePath);
        if (remoteBucketName == null ? isRootPath && localBucketName != null : !remoteBucketName.equals(localBucketName)) {
            values.put("bucket_display_name", remote.mBucketDisplayName);
        }
        if (remote.mDuration > 0 && remote.mDuration != local.mDuration) {
            values.put("duration", remote.mDuration);
        }
        if (local.differs(remote.mTitle, local.mTitle)) {
            values.put("title", remote.mTitle);
        }
        // Same-name means either safeUpdate is set, or the remote display name equals the file
        // name taken from the local path, ignoring case.
        boolean sameName = safeUpdate || (remote.mDisplayName != null
                && remote.mDisplayName.equalsIgnoreCase(FilePathUtils.getDisplayName(local.mData)));
        // For same-name pairs the content test is delegated to isSameContent. Otherwise width,
        // height, size and date_modified must all be equal.
        boolean sameTouched = sameName
                ? local.isSameContent(remote)
                : local.mWidth == remote.mWidth && local.mHeight == remote.mHeight
                        && local.mSize == remote.mSize && local.mDateModified == remote.mDateModified;
        if (sameTouched) {
            // When the content matches, bit 1 of sync_status is OR-ed in only if it is not already
            // set and the size or a valid date_modified changed. For example, sync_status 2 with a
            // new size becomes 3.
            if ((local.syncStatus & 1) == 0) {
                boolean contentChanged = (remote.mSize != local.mSize && remote.mSize > 0L)
                        || (remote.mDateModified != local.mDateModified
                                && ValueCheckUtils.validateSecondTime(remote.mDateModified));
                if (contentChanged) {
                    values.put("sync_status", local.syncStatus | 1);
                }
            }
            // Hit statistics are counted only when safeUpdate is false; safeUpdate passes true,
            // resolveDuplicateData passes false.
            if (!safeUpdate) {
                if (sameName) {
                    statistic.mTaskUpdateHitSameCount ++;
                } else {
                    statistic.mTaskUpdateHitSameFileCount ++;
                }
            }
        } else {
            // When the content differs, values stored for the old content are reset: media_score,
            // gps_key and tagflags become 0, and latitude and longitude become "NAN". If bit 1 of
            // sync_status is clear, the whole value is set to 1.
            if (local.mediaScore != 0.0F) {
                values.put("media_score", 0);
            }
            if (!Double.isNaN(local.latitude)) {
                values.put("latitude", "NAN");
            }
            if (!Double.isNaN(local.longitude)) {
                values.put("longitude", "NAN");
            }
            if (local.gpsKey != 0L) {
                values.put("gps_key", 0);
            }
            if (local.tagFlags != 0) {
                values.put("tagflags", 0);
            }
            if ((local.syncStatus & 1) == 0) {
                values.put("sync_status", 1);
            }
            if (!safeUpdate) {
                if (sameName) {
                    statistic.mTaskUpdateHitSameNameCount ++;
                } else {
                    statistic.mTaskUpdateHitDiffCount ++;
                }
            }
        }
        // An empty values set means the row already matches, so no request is built.
        if (values.size() <= 0) {
            return null;
        }
        UpdateReq.Builder updateBuilder = new UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setConvert(new ContentValuesConvert(values))
                .setWhere("_id=?")
                .setWhareArgs(new String[]{String.valueOf(local.mReserved)});
        // Only safeUpdate passes true here; the update requests built in resolveDuplicateData do
        // not carry the parameter.
        if (allowDataUpdateException) {
            updateBuilder.addUriParameter("exception-allowed", "1");
        }
        return updateBuilder.build();
    }

    // 在db中查询同名文件的记录
    public final Cursor querySuspectEntries(List<MediaEntry> dataList, int localMaxMediaId) {
        // Builds a selection like "media_id<N AND invalid IS NOT NULL AND _display_name IN (?,?)"
        // with one placeholder per entry. Integer.MAX_VALUE drops the media_id bound. The list is
        // expected to be non-empty, because the trailing deleteCharAt removes the last comma
        // before the closing parenthesis.
        StringBuilder whereStr = new StringBuilder();
        if (localMaxMediaId < Integer.MAX_VALUE) {
            whereStr.append("media_id").append("<").append(localMaxMediaId).append(" AND ");
        }
        whereStr.append("invalid").append(" IS NOT NULL").append(" AND ").append("_display_name");
        whereStr.append(" IN (");

        String[] selectionArgs = new String[dataList.size()];
        int index = 0;
        for (MediaEntry remote : dataList) {
            whereStr.append("?,");
            selectionArgs[index++] = remote.mDisplayName;
        }
        whereStr.deleteCharAt(whereStr.length() - 1).append(")");
        return (Cursor) new QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(LocalMediaEntry.MEDIA_PROJECTION)
                .setWhere(whereStr.toString())
                .setWhereArgs(selectionArgs)
                .setConvert(new CursorConvert())
                .build().exec();
    }

    public final boolean isSameSizeAndDimensions(LocalMediaEntry local,
            MediaEntry remote) {
        // Compares width, height and file size only. Unlike the fallback test in
        // buildUpdateRequest, date_modified is not checked.
        boolean isWidthSame = local.mWidth == remote.mWidth;
        boolean isHeightSame = local.mHeight == remote.mHeight;
        boolean isFileSizeSame = local.mSize == remote.mSize;
        return isWidthSame && isHeightSame && isFileSizeSame;
    }

    public final void safeInsert(List<MediaEntry> dataList) {
        // Rows are first sent in one bulk insert. If the inserted count falls short, a single
        // entry goes straight to resolveDuplicateData. Larger lists are retried one row per
        // request, and only the rows that still fail go to resolveDuplicateData.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int size = dataList.size();
        ContentValues[] operations = new ContentValues[size];
        for (int index = 0; index < size; index++) {
            MediaEntry remote = dataList.get(index);
            ContentValues values = new ContentValues();
            values.put("media_id", remote.mMediaId);
            values.put("_data", remote.mData);
            // ParseDetail records how date taken was derived for the statistics. It starts with
            // the remote date_modified as both the old and the new value.
            ParseDetail detail = new ParseDetail(1, remote.mMediaId);
            long dateModified = remote.mDateModified;
            detail.mDateModified = dateModified;
            detail.mOldDateModified = dateModified;
            long dateTaken;
            // Media type 1 is parsed as an image; every other type goes through the video parser.
            if (remote.mMediaType == 1) {
                dateTaken = ValueCheckUtils.parseImageDateTaken(remote.mData, remote.mDateTaken, dateModified,
                        null, detail);
            } else {
                dateTaken = ValueCheckUtils.parseVideoDateTaken(remote.mData, remote.mDateTaken, dateModified,
                        null, detail);
            }
            MediaSyncActionStatistic.onSyncDateTaken(detail);
            values.put("datetaken", dateTaken);
            int orientation = remote.mOrientation;
            // An orientation of -1 is stored as 0.
            if (orientation == -1) {
                orientation = 0;
            }
            values.put("orientation", orientation);
            values.put("width", remote.mWidth);
            values.put("height", remote.mHeight);
            values.put("relative_path", remote.mRelativePath);
            values.put("volume_name", remote.mVolumeName);
            values.put("media_type", remote.mMediaType);
            values.put("_display_name", remote.mDisplayName);
            values.put("date_modified", remote.mDateModified);
            values.put("mime_type", remote.mMimeType);
            long dateAdded = remote.mDateAdded;
            // If the remote date_added is not a valid seconds value, a fallback is chosen in
            // order. First is dateTaken converted from milliseconds to seconds, for example
            // 5,000,000 ms becomes 5,000 s. Next is the remote date_modified, and last is the
            // current time in seconds.
            if (!ValueCheckUtils.validateSecondTime(dateAdded)) {
                if (ValueCheckUtils.validateMillisTime(dateTaken)) {
                    dateAdded = dateTaken / 1000L;
                } else if (ValueCheckUtils.validateSecondTime(remote.mDateModified)) {
                    dateAdded = remote.mDateModified;
                } else {
                    dateAdded = System.currentTimeMillis() / 1000L;
                }
            }
            values.put("date_added", dateAdded);
            values.put("is_pending", remote.mIsPending);
            values.put("_size", remote.mSize);
            values.put("bucket_id", remote.mBucketId);
            values.put("bucket_display_name", remote.mBucketDisplayName);
            values.put("duration", remote.mDuration);
            values.put("title", remote.mTitle);
            // New rows start with sync_status 1 and invalid 0.
            values.put("sync_status", 1);
            values.put("invalid", 0);
            operations[index] = values;
        }
        // done stays 0 when the bulk insert throws, which sends the whole list to the fallback
        // below.
        int done = 0;
        if (operations.length != 0) {
            try {
                long start = System.currentTimeMillis();
                done = new BulkInsertReq.Builder()//
                        .setDaoType(0)
                        .setTableType(0)
                        .setConvert(input -> operations)
                        .build().exec();
                if (GProperty.DEBUG) {
                    GLog.d("SyncHelper", "batchInsert safeInsert count:" + operations.length
                            + " cost:" + GLog.getTime(start));
                    if (done != operations.length) {
                        GLog.e("SyncHelper", "batchInsert safeInsert abnormal ! real count:" + done);
                    }
                }
            } catch (Exception e) {
                GLog.e("SyncHelper", "batchInsert safeInsert, error:", e);
            }
        }

        // Success means the inserted count equals the number of entries; partial counts are
        // treated as failure of the whole bulk insert.
        if (done == size) {
            statistic.mTaskRealInsertCount += done;
        } else if (size == 1) {
            // 单条插入走重复数据异常修复逻辑
            resolveDuplicateData(dataList);
        } else {
            // Each row becomes its own InsertReq with exception-allowed set. Results come back in
            // the same order as dataList.
            ArrayList<InsertReq> operationList = new ArrayList<>(size);
            for (ContentValues value : operations) {
                operationList.add(new InsertReq.Builder()
                        .setDaoType(0)
                        .setTableType(0)
                        .addUriParameter("exception-allowed", "1")
                        .setConvert(input -> value)
                        .build());
            }
            BatchResult[] results = MediaSyncHelper.applyBatch(operationList, "insertWithAllowException");
            if (results == null || results.length == 0) {
                GLog.e(TAG, "safeInsertAllowingUpdate insertWithAllowException results error!");
                return;
            }
            ArrayList<MediaEntry> retryList = new ArrayList<>();
            int index = 0;
            for (BatchResult resultItem : results) {
                // A result with a null URI marks that row as failed. The result index maps it back
                // to the entry in dataList.
                if (resultItem.getUri() == null) {
                    retryList.add(dataList.get(index));
                }
                index++;
            }
            // Successes are the entries minus the retried ones.
            statistic.mTaskRealInsertCount += dataList.size() - retryList.size();
            if (retryList.isEmpty()) {
                GLog.d(TAG, "safeInsertAllowingUpdate success");
                return;
            }
            resolveDuplicateData(retryList);
        }
    }

    public void safeInsertAndDelete(List<MediaEntry> insertList, Set<Long> deleteIds) {
        // INSERT or DELETE is recorded on matter only for non-empty lists. The call then runs with
        // no media_id bound on the name lookup.
        if (insertList != null && !insertList.isEmpty()) {
            matter.recordSyncOperation(SyncOperation.INSERT);
        }
        if (deleteIds != null && !deleteIds.isEmpty()) {
            matter.recordSyncOperation(SyncOperation.DELETE);
        }
        safeInsertAndDeleteWithLimit(insertList, deleteIds, Integer.MAX_VALUE);
    }

    public void safeInsertAndDeleteWithLimit(List<MediaEntry> insertList, Set<Long> deleteIds,
            int localMaxIdLimit) {
        GLog.d(TAG, "safeInsertAndDelete");
        // A cancelled task returns before any statistic is updated.
        if (cancelled) {
            return;
        }
        int insertListSize = insertList == null ? 0 : insertList.size();
        int deleteIdsSize = deleteIds == null ? 0 : deleteIds.size();
        // Initial counts include ids that the overlap filter below removes.
        statistic.mTaskInitInsertCount += insertListSize;
        statistic.mTaskInitDeleteCount += deleteIdsSize;
        // With nothing to insert, only the delete runs, with deleteIds passed as given, null
        // included.
        if (insertListSize == 0) {
            deleteProcessor.delete(deleteIds);
            return;
        }

        // 同时出现在插入和删除列表中的id，两边都不再处理
        if (insertList != null && !insertList.isEmpty() && deleteIds != null && !deleteIds.isEmpty()) {
            // Both caller collections are changed in place. For example, inserts with ids {5, 7}
            // and deletes {7, 9} leave inserts {5} and deletes {9}.
            Iterator<MediaEntry> iterator = insertList.iterator();
            while (iterator.hasNext()) {
                MediaEntry next = iterator.next();
                if (deleteIds.remove(next.mMediaId)) {
                    GLog.d(TAG, "filterInvalid id:" + next.mMediaId);
                    iterator.remove();
                }
            }
        }

        long start = System.currentTimeMillis();
        // Force mode skips the name lookup entirely and inserts every entry directly.
        if (GProperty.getDEBUG_MEDIA_SYNC_FORCE_MODE()) {
            deleteProcessor.delete(deleteIds);
            safeInsert(insertList);
            GLog.d(TAG, "safeInsertAndDelete cost:" + GLog.getTime(start));
            return;
        }

        // 清理无用记录
        deleteProcessor.delete(deleteIds);

        long innerStart = System.currentTimeMillis();
        Map<String, Map<String, LocalMediaEntry>> suspectMap;
        // A limit of 1 skips the suspect query, so every entry is inserted directly.
        if (localMaxIdLimit == 1) {
            suspectMap = null;
        } else {
            long querySuspectTime = System.currentTimeMillis();
            suspectMap = new HashMap<>();
            Cursor cursor = null;
            // The count stays -1 when the cursor is null or the query throws.
            int querySuspectCount = -1;
            try {
                cursor = querySuspectEntries(insertList, localMaxIdLimit);
                if (cursor != null) {
                    querySuspectCount = cursor.getCount();
                    // Builds a map from display name to a map from path to local row. A later row
                    // with the same path replaces an earlier one. Cancelling stops reading, but
                    // rows already gathered are still used.
                    while (cursor.moveToNext()) {
                        if (cancelled) {
                            break;
                        }
                        LocalMediaEntry local = LocalMediaEntry.fromCursor2(cursor, false);
                        // A row without a display name cannot be keyed, so it is reported and
                        // skipped.
                        if (local.mDisplayName == null) {
                            GLog.e(TAG, "getSuspectEntries local displayName is null:" + local);
                            MediaSyncActionStatistic.onException("getSuspectEntries",
                                "local displayName is null:" + local);
                            continue;
                        }
                        Map<String, LocalMediaEntry> dataMap = suspectMap.computeIfAbsent(
                                local.mDisplayName, key -> new HashMap<>());
                        dataMap.put(local.mData, local);
                    }
                }
            } catch (Exception e) {
                GLog.e(TAG, "getSuspectEntries error:", e);
            } finally {
                IOUtils.closeQuietly(cursor);
                GLog.d(TAG, "getSuspectEntries count:" + querySuspectCount + ", cost:"
                        + GLog.getTime(querySuspectTime));
            }
        }

        // 如果存在同名的本地记录，需要进一步定位后再决定update或insert；否则直接insert
        boolean needInsertSimilar = suspectMap != null && !suspectMap.isEmpty();
        // similarCount is the number of distinct display names that matched, not the number of
        // rows.
        int similarCount = suspectMap == null ? 0 : suspectMap.size();
        if (!needInsertSimilar) {
            statistic.mTaskInsertSimilarCostTime += System.currentTimeMillis() - innerStart;
            safeInsert(insertList);
        } else {
            if (pendingUpdates == null) {
                pendingUpdates = new ArrayList<>();
            } else {
                pendingUpdates.clear();
            }
            if (pendingInserts == null) {
                pendingInserts = new ArrayList<>();
            } else {
                pendingInserts.clear();
            }
            // Ids deleted in this call are added to matter before the recent set is read, so they
            // count as recently deleted.
            matter.addRecentMarkDeleteIds(deleteIds);
            List<HolderPair> updateOperations = pendingUpdates;
            List<MediaEntry> insertOperations = pendingInserts;
            Set<Long> recentMarkDeleteIds = matter.getRecentMarkDeleteIds();

            // 整理真正需要update和insert的数据
            long fillUpdateTime = System.currentTimeMillis();
            for (MediaEntry remote : insertList) {
                // An entry whose name has no local rows is inserted. An exact path match is
                // removed from its map so no later entry can claim it, and it is counted as a
                // same-path hit.
                Map<String, LocalMediaEntry> dataMap = suspectMap.get(remote.mDisplayName);
                if (dataMap == null) {
                    insertOperations.add(remote);
                    continue;
                }
                LocalMediaEntry local = dataMap.remove(remote.mData);
                if (local == null) {
                    // 尝试通过匹配大小，宽高来找到目标local
                    ArrayList<LocalMediaEntry> sameEntries = new ArrayList<>();
                    for (LocalMediaEntry item : dataMap.values()) {
                        if (item.isSameContent(remote)) {
                            sameEntries.add(item);
                        }
                    }
                    if (sameEntries.isEmpty()) {
                        local = null;
                    } else {
                        boolean foundSameSize = false;
                        local = null;
                        // The first pass looks only at rows with invalid 1 and removes them from
                        // the candidates. local follows each such row until one with matching
                        // width, height and size and no user marks is seen, then stays on it. A
                        // matching row that was recently deleted or has user marks wins at once.
                        // For example, A with a different size, B matching, and C matching with
                        // marks gives C; without C it gives B.
                        for (Iterator<LocalMediaEntry> iterator = sameEntries.iterator(); iterator.hasNext(); ) {
                            LocalMediaEntry sameEntry = iterator.next();
                            if (sameEntry.invalid == 1) {
                                iterator.remove();
                                if (!foundSameSize) {
                                    local = sameEntry;
                                }
                                if (!isSameSizeAndDimensions(sameEntry, remote)) {
                                    continue;
                                }
                                if (recentMarkDeleteIds != null && recentMarkDeleteIds.contains(sameEntry.mMediaId)) {
                                    GLog.d(TAG, "findInDeletedRecord from recend delete, id:" + sameEntry.mMediaId);
                                } else {
                                    if (!sameEntry.hasUserMarks()) {
                                        foundSameSize = true;
                                        continue;
                                    }
                                    GLog.d(TAG, "findInDeletedRecord from haveValidBusinessData, id:"
                                            + sameEntry.mMediaId);
                                }
                                local = sameEntry;
                                break;
                            }
                        }
                        // The second pass runs only if the first chose nothing. It uses the
                        // remaining candidates with invalid 0 or 4 whose file no longer exists at
                        // its path, with the same rule, and here user marks win at once.
                        if (local == null) {
                            foundSameSize = false;
                            for (LocalMediaEntry sameEntry : sameEntries) {
                                if ((sameEntry.invalid != 0 && sameEntry.invalid != 4)
                                        || new File(sameEntry.mData).exists()) {
                                    continue;
                                }
                                if (!foundSameSize) {
                                    local = sameEntry;
                                }
                                if (!isSameSizeAndDimensions(sameEntry, remote)) {
                                    continue;
                                }
                                if (sameEntry.hasUserMarks()) {
                                    GLog.d(TAG, "findInExceptionalRecord from haveValidBusinessData, id:"
                                            + sameEntry.mMediaId);
                                    local = sameEntry;
                                    break;
                                }
                                foundSameSize = true;
                            }
                            if (local != null) {
                                statistic.mTaskInsertHitOnlyRecordCount ++;
                            }
                        } else {
                            statistic.mTaskInsertHitMoveCount ++;
                        }
                        // The chosen row is removed from its name's map so a later entry with the
                        // same name cannot reuse it.
                        if (local != null) {
                            dataMap.remove(local.mData);
                        }
                    }
                } else {
                    statistic.mTaskInsertHitSamePathCount ++;
                }

                if (local == null) {
                    insertOperations.add(remote);
                } else {
                    updateOperations.add(new HolderPair(local, remote));
                }
            }
            GLog.d(TAG, "fillInsertOrUpdateOperations cost:" + GLog.getTime(fillUpdateTime));

            statistic.mTaskInsertSimilarCount += similarCount;
            statistic.mTaskInsertSimilarCostTime += System.currentTimeMillis() - innerStart;

            // 执行update与insert
            safeUpdate(pendingUpdates, true);
            safeInsert(pendingInserts);
        }
        GLog.d(TAG, "safeInsertAndDelete cost:" + GLog.getTime(start));
    }

    public final void safeUpdate(List<HolderPair> dataList, boolean safeUpdate) {
        // Pairs whose request is null are dropped. paddedDataList keeps the remaining pairs in
        // step with operations, so results[i] maps back to its pair.
        if (dataList == null || MediaSyncHelper.isNullOrEmpty(dataList)) {
            return;
        }
        if (cancelled) {
            return;
        }
        statistic.mTaskInitUpdateCount += dataList.size();
        ArrayList<UpdateReq> operations = new ArrayList<>();
        ArrayList<HolderPair> paddedDataList = new ArrayList<>();
        for (HolderPair pair : dataList) {
            UpdateReq operation = buildUpdateRequest(pair.second, pair.first, true, safeUpdate);
            if (operation != null) {
                paddedDataList.add(pair);
                operations.add(operation);
            }
        }
        GLog.d(TAG, "safeUpdate, dataList.size = " + paddedDataList.size() + ", operations.size = " + operations.size());
        if (operations.isEmpty()) {
            return;
        }
        BatchResult[] results = MediaSyncHelper.applyBatch(operations, "safeUpdate");
        if (results == null || results.length == 0) {
            GLog.e(TAG, "safeUpdate results is empty!");
            return;
        }
        ArrayList<MediaEntry> retryList = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            BatchResult resultItem = results[i];
            // A null count or a count below 1 means no row was updated. That pair's remote entry
            // is then retried by path.
            if (resultItem.getCount() == null || resultItem.getCount() < 1) {
                retryList.add(paddedDataList.get(i).second);
            }
        }
        int size = retryList.size();
        // Real updates are the batch results minus the retried entries.
        statistic.mTaskRealUpdateCount += results.length - size;
        if (size > 0) {
            resolveDuplicateData(retryList);
        }
    }

    public final Cursor queryByDataPaths(List<MediaEntry> failList) {
        // Selects rows with a non-null invalid flag whose _data is one of the failed paths,
        // leaving out trashed rows. Paths are passed as arguments in list order.
        int failSize = failList.size();
        String[] failPaths = new String[failList.size()];
        for (int index = 0; index < failSize; index++) {
            failPaths[index] = failList.get(index).mData;
        }
        String wheresStr = new StringBuilder("invalid IS NOT NULL AND ")
                .append(DatabaseUtils.getWhereQueryIn("_data", failSize)).append(" AND ")
                .append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                .toString();
        return (Cursor) new QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(LocalMediaEntry.MEDIA_PROJECTION)
                .setWhere(wheresStr)
                .setWhereArgs(failPaths)
                .setConvert(new CursorConvert())
                .build().exec();
    }

    /**
     * 插入或更新失败时，按路径在local_media中找到已有的记录并更新，media_id不同的记录标记为invalid
     */
    public final void resolveDuplicateData(List<MediaEntry> failList) {
        // Matches each local row to a failed remote entry by lower-cased path and builds an update
        // for each match. Remote media ids that differ from the row's are collected. Unmatched
        // entries are reported, and exceptions are logged, not rethrown.
        GLog.d(TAG, "updateForDataDuplicated start");
        try (Cursor cursor = queryByDataPaths(failList)) {
            if (cursor == null) {
                String failMsg =
                        "updateForDataDuplicated findSameDataRecord cursor is null, failEntriesCount:"
                                + failList.size();
                MediaSyncActionStatistic.onException(TAG, failMsg);
                GLog.e(TAG, failMsg);
                return;
            }
            // An empty result reports every failed entry as an exception record.
            if (cursor.getCount() <= 0) {
                GLog.e(TAG, "updateForDataDuplicated findSameDataRecord not found, failEntriesCount:"
                        + failList.size());
                MediaSyncHelper.uploadExceptionRecord("query local not found", failList);
                return;
            }
            ArrayList<UpdateReq> operations = new ArrayList<>();
            Map<String, MediaEntry> tempRemotePaths = new HashMap<>();
            for (MediaEntry remote : failList) {
                // Keys use Locale.ROOT lower case, so remote paths that differ only in case
                // collapse to the later entry.
                tempRemotePaths.put(remote.mData.toLowerCase(Locale.ROOT), remote);
            }

            ArrayList<Long> dataDuplicatedExceptionIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                LocalMediaEntry local = LocalMediaEntry.fromCursor2(cursor, false);
                // Removing the key lets each remote entry match at most one row. Rows whose path
                // is not in the map are logged and skipped.
                MediaEntry remote = tempRemotePaths.remove(local.mData.toLowerCase(Locale.ROOT));
                if (remote == null) {
                    GLog.e(TAG, "updateForDataDuplicated find error, data=" + PathMask.INSTANCE.mask(local.mData));
                    continue;
                }
                // A display name that does not match the row's path is only logged; the update is
                // still built.
                if (local.mDisplayName == null
                        || !local.mDisplayName.equalsIgnoreCase(FilePathUtils.getDisplayName(local.mData))) {
                    GLog.e(TAG, "updateForDataDuplicated exception:" + local);
                }
                // The remote id goes into the invalid-mark list, so rows that already hold that
                // media_id are cleared and marked invalid before the matched row takes the id.
                if (remote.mMediaId != local.mMediaId) {
                    dataDuplicatedExceptionIds.add(remote.mMediaId);
                }
                // Passing false for both flags counts hit statistics and adds no exception-allowed
                // parameter.
                UpdateReq operation = buildUpdateRequest(remote, local, false, false);
                if (operation != null) {
                    operations.add(operation);
                }
            }

            // Entries left in the map had no row with their path, and are reported together with
            // the row count.
            if (!tempRemotePaths.isEmpty()) {
                MediaSyncHelper.uploadExceptionRecord("query local count:" + cursor.getCount(), tempRemotePaths.values());
            }
            final boolean addInvalidMarkUpdate = addInvalidMarkUpdate(operations, dataDuplicatedExceptionIds);
            if (operations.isEmpty()) {
                GLog.e(TAG, "updateForDataDuplicated operations is empty!");
                return;
            }
            BatchResult[] results = MediaSyncHelper.applyBatch(operations, "updateForDataDuplicated");
            if (results == null) {
                GLog.e(TAG, "handleUpdateResults fail!");
                return;
            }

            int index = 0;
            for (BatchResult resultItem : results) {
                Integer count = resultItem.getCount();
                if (count != null) {
                    // When the invalid mark was added, the first result is counted as deletes. All
                    // other non-null counts are counted as updates.
                    if (index == 0 && addInvalidMarkUpdate) { //处理标记deleted 数量统计
                        statistic.mTaskRealDeleteCount += count;
                    } else {
                        statistic.mTaskRealUpdateCount += count;
                    }
                }
                index ++;
            }
        } catch (Exception e) {
            GLog.e(TAG, "updateForDataDuplicated error:", e);
        }
    }
}
