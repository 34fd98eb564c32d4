/*
 * Runs an incremental media sync. doWork checks for changes, then copies newly added rows in
 * id-ordered batches through syncAddedOnly, hands off to the task the factory creates for type 3,
 * or does both. The static firstExecute flag sends the first run after process start down a
 * separate path, and reportStatistic clears it when that run ends. AddedBatchQuery reads added
 * rows in cursors of at most 2700 rows, highest id first. They are written in chunks of 900, with
 * 500 for the very first chunk, via safeInsertAndDeleteWithLimit.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;

public class IncrementSyncTask extends MediaSyncTask {
    /**
     * Shared by all instances; true until the first reportStatistic call in this process.
     */
    public static boolean firstExecute = true;
    /**
     * Per instance; once the first 500-row chunk has been written, it stays false for the rest of
     * this task.
     */
    public boolean firstBatch = true;

    /**
     * Pages through added media rows by lowering maxId after each batch, starting unbounded; count
     * holds the size of the last batch and decides when syncAddedOnly stops.
     */
    public class AddedBatchQuery {
        public int count;
        public int maxId = Integer.MAX_VALUE;
        public final int minId;

        public AddedBatchQuery(int i) {
            this.minId = i;
        }

        public Cursor queryCursor() {
            Cursor cursorExec = null;
            try {
                cursorExec = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(3).setTableType(0).setProjection(MediaEntry.PROJECTION).setWhere(MediaSyncHelper.buildQueryWhere(this.minId, this.maxId, 0)).setOrderBy("_id DESC").setLimit(String.valueOf(2700)).setConvert(new CursorConvert()).build().exec();
                if (cursorExec == null) {
                    GLog.w("IncrementTask", "query cursor is null !");
                    MediaSyncActionStatistic.onException("IncrementTask, AddedBatchQuery.query", "cursor is null !");
                    // A count of 0 ends the caller's loop, since it no longer equals the 2700
                    // limit.
                    this.count = 0;
                    return null;
                }
                int count = cursorExec.getCount();
                this.count = count;
                // An empty batch closes the cursor here, so the caller gets null and its loop
                // stops on the zero count.
                if (count <= 0) {
                    if (GProperty.DEBUG) {
                        GLog.d("IncrementTask", "query media no data where minId:" + this.minId + " maxId:" + this.maxId);
                    }
                    IOUtils.closeQuietly(cursorExec);
                    return null;
                }
                if (cursorExec.moveToLast()) {
                    // The next batch continues below the smallest id of this one
                    this.maxId = cursorExec.getInt(0) - 1;
                    // Rewinds to before the first row so the caller's moveToNext loop starts from
                    // the top.
                    cursorExec.moveToPosition(-1);
                    return cursorExec;
                }
                GLog.d("IncrementTask", "query moveToLast fail!");
                IOUtils.closeQuietly(cursorExec);
                return null;
            } catch (Exception e) {
                GLog.e("IncrementTask", "query error:", e);
                MediaSyncActionStatistic.onException("IncrementTask, AddedBatchQuery.query error", e);
                // The returned cursor may be null here, and count is reset to 0.
                this.count = 0;
                return cursorExec;
            }
        }
    }

    /**
     * With z true it first waits 1200 ms. It then runs the factory's type-3 task with this task's
     * context and matter and records that task's type name as the statistic's next type. Any
     * exception, including an interrupted sleep, is logged as a warning and not rethrown.
     */
    public final void executeTask(boolean z) {
        try {
            if (z) {
                GLog.d("IncrementTask", "executeForceFullTask sleep...");
                Thread.sleep(1200L);
            }
            AbstractMediaSyncTask taskByType = SyncTaskFactory.createTask(3, null);
            this.statistic.mTaskNextType = taskByType.getTaskTypeName();
            taskByType.execute(this.context, this.matter);
        } catch (Exception e) {
            GLog.w("IncrementTask", "executeForceFullTask sleep error:", e);
        }
    }

    @Override // com.oplus.aiunit.vision.MediaSyncTask
    public void doWork() {
        GLog.d("IncrementTask", "execute");
        // A result of -1 aborts the run; a result of 1 later selects the added-only path.
        int iCheckIncrement = checkIncrement(Integer.MAX_VALUE);
        if (iCheckIncrement == -1) {
            GLog.d("IncrementTask", "onExecute incrementCheck error !");
            return;
        }
        // With no local state, the sync copies every row from id 1 as added and skips the
        // hand-off.
        if (this.lastLocalState.mediaKind <= 0) {
            GLog.d("IncrementTask", "onExecute local is empty");
            syncAddedOnly(1);
            return;
        }
        LogAppender.appendAndLog(LogMessageBuilder.newLogBuilder("sIsFirstExecute ").append(firstExecute).append(" count:"), this.lastLocalState.orientation, "IncrementTask");
        // On later runs in the same process, a check result of 1 syncs rows above mediaKind; any
        // other result hands off without waiting.
        if (!firstExecute) {
            if (iCheckIncrement == 1) {
                syncAddedOnly(this.lastLocalState.mediaKind + 1);
                return;
            } else {
                executeTask(false);
                return;
            }
        }
        MediaSyncActionStatistic.onAppLaunchLocalCount(this.lastLocalState.orientation);
        CursorRecord cursorRecord = this.lastLocalState;
        // On the first run, an orientation value (logged as count) of 500 or more first syncs
        // added rows above mediaKind, then hands off after the 1200 ms wait. Below 500 it hands
        // off at once; for example, 499 goes straight to the type-3 task.
        if (cursorRecord.orientation >= 500) {
            syncAddedOnly(cursorRecord.mediaKind + 1);
            executeTask(true);
        } else {
            executeTask(false);
        }
    }

    @Override // com.oplus.aiunit.vision.MediaSyncTask
    public int getPriority() {
        return 3;
    }

    @Override // com.oplus.aiunit.vision.MediaSyncTask
    public int getTaskType() {
        return 1;
    }

    @Override // com.oplus.aiunit.vision.MediaSyncTask
    public void reportStatistic() {
        super.reportStatistic();
        // Cleared only after the parent has reported, so the flag covers the whole first run.
        firstExecute = false;
        GLog.d("IncrementTask", "onEnd");
    }

    /**
     * Takes the max media_id among rows with invalid set, plus one, as the limit passed to every
     * insert call; if that query fails or returns no row, the limit stays Integer.MAX_VALUE. It
     * then loops over batches until cancelled or until a batch comes back short.
     */
    public final void syncAddedOnly(int startId) {
        long startTime = System.currentTimeMillis();
        long queryStartTime = System.currentTimeMillis();
        int maxLimitMediaId = Integer.MAX_VALUE;
        Cursor limitCursor = null;
        try {
            limitCursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0)
                    .setProjection(new String[]{"max(media_id)"}).setWhere("invalid IS NOT NULL")
                    .setConvert(new CursorConvert()).build().exec();
            if (limitCursor != null && limitCursor.moveToFirst()) {
                maxLimitMediaId = limitCursor.getInt(0) + 1;
                GLog.d("IncrementTask", "getCheckMaxLimitMediaId id:" + maxLimitMediaId + " cost:" + GLog.getTime(queryStartTime));
            }
        } catch (Exception e) {
            GLog.e("IncrementTask", "getCheckMaxLimitMediaId error:", e);
        } finally {
            IOUtils.closeQuietly(limitCursor);
        }
        AddedBatchQuery batchQuery = new AddedBatchQuery(startId);
        // cancelled is checked only between cursors, so a cancel lets the current cursor finish.
        while (!this.cancelled) {
            Cursor batchCursor = batchQuery.queryCursor();
            try {
                if (batchCursor != null) {
                    ArrayList<MediaEntry> entries = new ArrayList<>(900);
                    // The very first batch is kept smaller so the first results arrive sooner
                    int batchSize = this.firstBatch ? 500 : 900;
                    int countInBatch = 0;
                    while (batchCursor.moveToNext()) {
                        entries.add(MediaEntry.fromCursor(batchCursor, false));
                        // For a full first cursor of 2700 rows, 500 are flushed, then 900, then
                        // 900, and the last 400 by the check after the loop.
                        if (++countInBatch == batchSize) {
                            if (this.firstBatch) {
                                this.firstBatch = false;
                                batchSize = 900;
                            } else if (!ActivityLifecycle.isRunningForeground()) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (Exception e) {
                                }
                            }
                            safeInsertAndDeleteWithLimit(entries, null, maxLimitMediaId);
                            entries.clear();
                            countInBatch = 0;
                        }
                    }
                    if (countInBatch > 0) {
                        safeInsertAndDeleteWithLimit(entries, null, maxLimitMediaId);
                    }
                }
            } finally {
                IOUtils.closeQuietly(batchCursor);
            }
            // A batch shorter than the query limit means there is nothing left to read
            if (batchQuery.count != 2700) {
                CostTimeLogger.appendCostAndLog(startTime, LogMessageBuilder.joinToBuilder("syncForOnlyAdded startId:", startId, ", cost:"), "IncrementTask");
                return;
            }
        }
    }
}
