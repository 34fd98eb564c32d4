/*
 * Reconciles a local media table with the media store by walking media ids from highest to lowest
 * in pages of up to 2700 rows. Each page of media rows is matched with the local rows in the same
 * id range. compareAndSync merges the two descending cursors to queue inserts, deletions and
 * updates, which flushPending writes in groups of up to 900. When a page's local range is empty,
 * processCursorBatches inserts the media rows directly. The three queues are instance state shared
 * by compareAndSync, nextBatchIndex and flushPending, and are cleared after each flush.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.SyncOperation;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FullSyncTask extends MediaSyncTask {
    /**
     * SQL fragment keeping only rows whose invalid column is 0, 4 or 5. It is built once and
     * appended to every local range filter.
     */
    public static final String invalidStatusWhere = DatabaseUtils.getWhereIn("invalid", Arrays.asList(0, 4, 5));
    /**
     * Media rows with no local counterpart, waiting to be inserted; emptied on each flush.
     */
    public final List<MediaEntry> toInsert = new ArrayList<>();
    /**
     * Local media ids with no match in the media page, waiting to be deleted.
     */
    public final Set<Long> toDeleteIds = new HashSet<>();
    /**
     * Local and media pairs whose compared columns differ, waiting to be updated.
     */
    public final List<HolderPair> pendingUpdates = new ArrayList<>();
    /**
     * Returned as the task type. The value 2 also raises the priority and allows the walk to stop
     * early.
     */
    public final int syncType;

    public FullSyncTask(int syncType) {
        this.syncType = syncType;
    }

    /**
     * Counts queued operations. The 900th queued operation triggers a flush and the count restarts
     * at 0; for example, index 899 becomes 900, flushes and returns 0. Callers must store the
     * returned value.
     */
    public final int nextBatchIndex(int index) {
        int next = index + 1;
        if (next >= 900) {
            flushPending();
            return 0;
        }
        return next;
    }

    /**
     * Builds the local filter for one page: the data-valid clause, an id range and
     * invalidStatusWhere, joined with AND. For example, min 5 and max 5 takes the equality branch.
     * Min 100 and max 500 writes the <= part and then, with the " AND (" prefix, the >= part. Max
     * MAX_VALUE writes no upper bound.
     */
    public final String buildMediaIdWhere(int minId, int maxId) {
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append(DatabaseUtils.getDataValidWhere());
        StringBuilder rangeBuilder = new StringBuilder();
        String prefix = "(";
        if (maxId == minId) {
            VisionUtils.appendAllParts(rangeBuilder, "(", "media_id", "=", maxId);
            rangeBuilder.append(")");
        } else {
            boolean hasUpperBound = maxId != Integer.MAX_VALUE;
            if (hasUpperBound) {
                VisionUtils.appendAllParts(rangeBuilder, "(", "media_id", "<=", maxId);
                rangeBuilder.append(")");
            }
            // A minId of 0 marks the last page: no lower bound is written, so the range reaches
            // down to the smallest ids. The getOnlyLocalWhere clause takes the place of the lower
            // bound.
            if (minId > 0) {
                if (hasUpperBound) {
                    prefix = " AND (";
                }
                VisionUtils.appendAllParts(rangeBuilder, prefix, "media_id", ">=", minId);
                rangeBuilder.append(")");
            } else {
                if (hasUpperBound) {
                    prefix = " AND (";
                }
                rangeBuilder.append(prefix);
                rangeBuilder.append(DatabaseUtils.getOnlyLocalWhere());
                rangeBuilder.append(")");
            }
        }
        String range = rangeBuilder.toString();
        if (!TextUtils.isEmpty(range)) {
            whereBuilder.append(" AND ");
            whereBuilder.append(range);
        }
        whereBuilder.append(" AND ");
        whereBuilder.append(invalidStatusWhere);
        return whereBuilder.toString();
    }

    /**
     * Inserts every remaining cursor row in batches of 900 and deletes nothing. The list is reused
     * and cleared after each full batch, and the labelled continue resets the count; for example,
     * 2000 rows give batches of 900, 900 and 200.
     */
    public final void processCursorBatches(Cursor cursor) {
        ArrayList<MediaEntry> entries = new ArrayList<>();
        batches:
        while (true) {
            int batchSize = 0;
            while (cursor.moveToNext()) {
                entries.add(MediaEntry.fromCursor(cursor, false));
                if (++batchSize == 900) {
                    safeInsertAndDelete(entries, null);
                    entries.clear();
                    continue batches;
                }
            }
            if (batchSize > 0) {
                safeInsertAndDelete(entries, null);
            }
            return;
        }
    }

    @Override
    public int getPriority() {
        // Type 2 runs at priority 4; every other type runs at 1.
        return this.syncType == 2 ? 4 : 1;
    }

    @Override
    public int getTaskType() {
        return this.syncType;
    }

    @Override
    public void reportStatistic() {
        super.reportStatistic();
        GLog.d("FullSyncTask", "onEnd");
    }

    @Override
    public void doWork() {
        // Pages continue until one of these happens: cancellation, a null or empty media cursor, a
        // null local cursor, an error, an early stop, or a page shorter than 2700 rows.
        GLog.d("FullSyncTask", "execute");
        long startTime = System.currentTimeMillis();
        Cursor localCursor = null;
        Cursor mediaCursor = null;
        boolean hasMore = false;
        // MAX_VALUE means the first page has no upper limit, and buildMediaIdWhere then omits the
        // <= bound.
        int maxId = Integer.MAX_VALUE;
        int minId = 0;
        long batchStartTime;
        // Media ids are walked from the newest to the oldest in pages of 2700 rows.
        while (true) {
            batchStartTime = System.currentTimeMillis();
            int count = 0;
            // true: log this page and stop; false: continue with the next page if there is one
            boolean finished = false;
            try {
                try {
                    // Cancellation is checked before each page; break leaves the loop for the
                    // close and cost log after it.
                    if (this.cancelled) {
                        break;
                    }
                    // Media-store query for ids up to maxId, newest first, capped at 2700 rows.
                    mediaCursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(3).setTableType(0)
                            .setProjection(MediaEntry.PROJECTION)
                            .setWhere(MediaSyncHelper.buildQueryWhere(0, maxId, 0)).setOrderBy("_id DESC")
                            .setLimit(String.valueOf(2700)).setConvert(new CursorConvert()).build().exec();
                    if (mediaCursor == null) {
                        GLog.w("FullSyncTask", "onExecute: mediaCursor is null !");
                        MediaSyncActionStatistic.onException("FullSyncTask, onExecute", "mediaCursor is null !");
                        finished = true;
                    } else {
                        count = mediaCursor.getCount();
                        if (count == 0) {
                            // An empty page means no media row remains at or below maxId, so every
                            // local row up to maxId is deleted in one statement. On the first page
                            // that is every row up to 2147483647.
                            this.deleteProcessor.delete("media_id<=" + maxId, null);
                            finished = true;
                        } else {
                            // Only a full page means more rows may follow; for example, 2700 rows
                            // sets hasMore, while 1500 rows ends the walk after this page.
                            hasMore = count == 2700;
                            if (hasMore) {
                                // Rows are in descending order, so the last row holds the page's
                                // smallest id, read from column 0. Moving back to -1 lets the
                                // merge start from the first row.
                                mediaCursor.moveToLast();
                                minId = mediaCursor.getInt(0);
                                mediaCursor.moveToPosition(-1);
                            } else {
                                // A minId of 0 leaves the local range open at the bottom, so local
                                // rows below the last media id are still compared and deleted.
                                minId = 0;
                            }
                            String where = buildMediaIdWhere(minId, maxId);
                            localCursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0)
                                    .setProjection(LocalMediaEntry.MEDIA_PROJECTION).setWhere(where)
                                    .setOrderBy("media_id DESC").setConvert(new CursorConvert()).build().exec();
                            if (localCursor == null) {
                                GLog.w("FullSyncTask", "onExecute: localCursor is null !");
                                finished = true;
                            } else if (localCursor.getCount() == 0) {
                                GLog.d("FullSyncTask",
                                        "onExecute local query is empty with minId:" + minId + " maxId:" + maxId);
                                // With no local rows in the range, every media row is an insert.
                                processCursorBatches(mediaCursor);
                            } else {
                                compareAndSync(mediaCursor, localCursor);
                                // For type 2, a full page followed by
                                // checkIncrement(Integer.MAX_VALUE) returning 1 stops the walk
                                // after this page.
                                if (hasMore && this.syncType == 2 && checkIncrement(Integer.MAX_VALUE) == 1) {
                                    GLog.d("FullSyncTask", "onExecute stop");
                                    finished = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The error is logged and the walk stops, so no page is repeated or passed over.
                    GLog.e("FullSyncTask", "onExecute error: ", e);
                    MediaSyncActionStatistic.onException("FullSyncTask, onExecute error", e);
                    finished = true;
                }
            } catch (Throwable throwable) {
                IOUtils.closeQuietly(localCursor, mediaCursor);
                CostLogger.logCost(batchStartTime,
                        StringBuilderUtils.ofParts("onExecute: traverse media count = ", count, ", time cost = "),
                        "FullSyncTask");
                throw throwable;
            }
            // Both cursors are closed after every page; the next page assigns new ones.
            IOUtils.closeQuietly(localCursor, mediaCursor);
            if (finished) {
                GLog.d("FullSyncTask", "onExecute: traverse media count = " + count + ", time cost = "
                        + GLog.getTime(batchStartTime));
                GLog.d("FullSyncTask", StringBuilderUtils.of("onExecute: type = ").append(this.syncType)
                        .append(", total time cost = ").append(GLog.getTime(startTime)).toString());
                return;
            }
            // The next page covers ids below this page's smallest; for example, minId 5301 gives
            // maxId 5300.
            maxId = minId - 1;
            CostLogger.logCost(batchStartTime,
                    StringBuilderUtils.ofParts("onExecute: traverse media count = ", count, ", time cost = "),
                    "FullSyncTask");
            if (!hasMore) {
                GLog.d("FullSyncTask", StringBuilderUtils.of("onExecute: type = ").append(this.syncType)
                        .append(", total time cost = ").append(GLog.getTime(startTime)).toString());
                return;
            }
        }
        // Reached only through the cancellation break, so the logged count is 0.
        IOUtils.closeQuietly(localCursor, mediaCursor);
        CostLogger.logCost(batchStartTime,
                StringBuilderUtils.ofParts("onExecute: traverse media count = ", 0, ", time cost = "),
                "FullSyncTask");
    }

    /**
     * Writes queued updates first, then inserts and deletions, then clears all three queues so the
     * next group starts empty. An UPDATE operation is recorded only when updates are queued.
     */
    public final void flushPending() {
        List<HolderPair> updates = this.pendingUpdates;
        if (updates != null && !updates.isEmpty()) {
            matter.recordSyncOperation(SyncOperation.UPDATE);
        }
        safeUpdate(updates, false);
        safeInsertAndDelete(this.toInsert, this.toDeleteIds);
        this.toInsert.clear();
        this.pendingUpdates.clear();
        this.toDeleteIds.clear();
    }

    // Both cursors are ordered by media id descending and are merged like two sorted lists.
    public final void compareAndSync(Cursor mediaCursor, Cursor localCursor) {
        // The two read flags decide which cursor advances; an exhausted cursor yields null. For
        // example, with local ids 10, 8 and media ids 10, 9: the pair 10 and 10 is compared, 9 is
        // inserted, and 8 is deleted once the media cursor is exhausted.
        long startTime = System.currentTimeMillis();
        MediaEntry mediaEntry = null;
        LocalMediaEntry localEntry = null;
        int batchIndex = 0;
        boolean readLocal = true;
        boolean readMedia = true;
        do {
            if (readLocal) {
                if (localCursor.moveToNext()) {
                    localEntry = LocalMediaEntry.fromCursor2(localCursor, true);
                } else {
                    localEntry = null;
                }
            }
            if (readMedia) {
                if (mediaCursor.moveToNext()) {
                    mediaEntry = MediaEntry.fromCursor(mediaCursor, true);
                } else {
                    mediaEntry = null;
                }
            }
            // Both sides exhausted is the only exit, since every branch below sets at least one
            // read flag.
            if (localEntry == null && mediaEntry == null) {
                break;
            }
            // A local id above the current media id has no media counterpart. mediaEntry can be
            // null here only when localEntry is not, because of the check above.
            if (mediaEntry == null || (localEntry != null && localEntry.mMediaId > mediaEntry.mMediaId)) {
                this.toDeleteIds.add(localEntry.mMediaId);
                batchIndex = nextBatchIndex(batchIndex);
                readMedia = false;
                readLocal = true;
            } else if (localEntry == null || localEntry.mMediaId < mediaEntry.mMediaId) {
                // A new row is written whole, so both column groups are bound.
                mediaEntry.bindBaseColumns(mediaCursor);
                mediaEntry.bindExtendedColumns(mediaCursor);
                this.toInsert.add(mediaEntry);
                batchIndex = nextBatchIndex(batchIndex);
                readLocal = false;
                readMedia = true;
            } else if (localEntry.mMediaId == mediaEntry.mMediaId) {
                mediaEntry.bindBaseColumns(mediaCursor);
                localEntry.bindBaseColumns(localCursor);
                // Extended columns are bound only for changed pairs, which skips that work for
                // unchanged rows.
                if (localEntry.hasChangedFrom(mediaEntry)) {
                    mediaEntry.bindExtendedColumns(mediaCursor);
                    localEntry.bindExtendedColumns(localCursor);
                    this.pendingUpdates.add(new HolderPair(localEntry, mediaEntry));
                    batchIndex = nextBatchIndex(batchIndex);
                }
                readLocal = true;
                readMedia = true;
            }
        } while (readLocal || readMedia);
        // Work still queued below the 900 threshold is written here. A batchIndex of 0 means
        // nextBatchIndex has already flushed everything.
        if (batchIndex > 0) {
            flushPending();
        }
        CostLogger.logCost(startTime, StringBuilderUtils.of("batchCompareAndSync cost = "), "FullSyncTask");
    }
}
