/*
 * Runs media-database sync tasks one at a time on a single worker thread, merging queued tasks by
 * type and sorting the queue before each task is taken. enqueue adds a task and submits run() only
 * when the queue was empty, so one run loop drains everything queued behind it. run reports sync
 * start on its first task, executes each task with the shared syncRecord, stops between tasks
 * while paused, and finally calls onMediaSyncEnd. That end step schedules a delayed cleanup on the
 * main thread, runs migration checks, a one-time recycle refresh and scans, deletes dirty
 * local_media rows, and tells every listener on IO coroutines.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.AbstractMediaSyncTask;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.SyncThreadFactory;
import com.oplus.aiunit.vision.DirtyDataDeleteProcess;
import com.oplus.aiunit.vision.SpecifiedIdsSyncTask;
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.api.OnMediaSyncListener;
import com.oplus.gallery.business_lib.model.data.memories.utils.StoryMigrationManager;
import com.oplus.gallery.foundation.database.migrate.MigrateManager;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.SQLGrammar;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.app.AppScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MediaSyncTaskDispatcher implements Runnable {
    private static final String TAG = "TaskDispatcher";

    public static volatile MediaSyncTaskDispatcher sInstance;

    public final Context context;

    /**
     * Pending tasks, guarded by the list's own monitor. needSort is also written under that
     * monitor.
     */
    public final ArrayList<AbstractMediaSyncTask> taskQueue = new ArrayList<>();

    /**
     * Core size 0 and max size 1 with an unbounded queue give at most one worker, which ends after
     * 120 seconds idle. A second submitted run() therefore waits for the current one to finish
     * instead of running alongside it.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
            120L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            SyncThreadFactory.INSTANCE);

    public final List<OnMediaSyncListener> syncListeners = new ArrayList<>();

    public final CShotScanner cshotScanner;

    public final DelayRecycleScanner delayRecycleScanner;

    /**
     * Per-task record of sync operations, reset before each task. onMediaSyncEnd reads it to
     * decide on a recycle scan.
     */
    public final LegacyMatter syncRecord = new LegacyMatter();

    public final Object pauseLock = new Object();

    public final Object taskLock = new Object();

    /**
     * Task now executing, guarded by taskLock. It is null between tasks.
     */
    public AbstractMediaSyncTask currentTask;

    /**
     * Bound to the main looper, so clearRedundantDataTask runs on the main thread.
     */
    public final Handler handler;

    public final Runnable clearRedundantDataTask;

    public boolean paused = false;

    /**
     * When set, the run loop calls notify on taskLock once the current task finishes, then clears
     * the flag.
     */
    public boolean notifyPending = false;

    public boolean needSort = false;

    /**
     * Starts true, so the recycle bin is refreshed only at the first sync end that has a non-zero
     * task type.
     */
    public boolean recyclerRefreshPending = true;

    /**
     * Becomes true only after deleteDirtyData returns normally, so an exception retries the
     * cleanup at the next sync end.
     */
    public boolean dirtyDataCleared = false;

    public MediaSyncTaskDispatcher(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.clearRedundantDataTask = new ClearRedundantDataRunnable();
        this.context = context.getApplicationContext();
        this.cshotScanner = new CShotScanner();
        // May be null. onMediaSyncEnd checks for that before scanning.
        this.delayRecycleScanner = DelayRecycleScanner.Companion.getInstanceOrNull();
    }

    /**
     * While paused, new tasks are dropped rather than deferred. Type 3 replaces the whole queue.
     * Any other type is ignored once a type-3 task or a task of the same type is already queued,
     * except that a type-0 task merges its ids into the queued type-0 task.
     */
    public void enqueue(AbstractMediaSyncTask task) {
        if (task == null) {
            GLog.d(TAG, "enqueue, return by task is null.");
            return;
        }

        synchronized (pauseLock) {
            if (paused) {
                GLog.d(TAG, "enqueue, return by paused.");
                return;
            }
        }

        GLog.d(TAG, LogMessageBuilder.newLogBuilder("enqueue, task.type: ").append(task.getTaskType()).toString());
        int targetType = task.getTaskType();

        synchronized (taskQueue) {
            // Taken before any clearing. If the queue was empty, no run loop holds pending work,
            // so this call must submit one.
            boolean emptyFlushEnqueue = taskQueue.isEmpty();

            // If flush task, clear task queue
            if (targetType == 3) {
                taskQueue.clear();
            } else {
                // Do not add task if flush task is exist or those who with the same type
                for (AbstractMediaSyncTask existedTask : taskQueue) {
                    // Do not add task if flush task is exist
                    if (existedTask.getTaskType() == 3) {
                        return;
                    }

                    // Do not add task if those who with the same type
                    if (targetType == existedTask.getTaskType()) {
                        // special handle with the same type
                        if (existedTask.getTaskType() == 0) {
                            // Assumes every type-0 task is a SpecifiedIdsSyncTask. Example: queued
                            // ids {1,2} plus incoming {2,5} leave one task holding the union of
                            // both.
                            SpecifiedIdsSyncTask existedTask0 = (SpecifiedIdsSyncTask) existedTask;
                            SpecifiedIdsSyncTask task0 = (SpecifiedIdsSyncTask) task;
                            existedTask0.ids.addAll(task0.ids);
                        }

                        return;
                    }
                }
            }
            taskQueue.add(task);
            // New tasks are appended, so the run loop re-sorts before its next removal.
            needSort = true;
            if (emptyFlushEnqueue) {
                executor.execute(this);
            }
        }
    }

    public void addMediaSyncListener(OnMediaSyncListener listener) {
        if (listener == null) {
            GLog.w(TAG, "addMediaSyncListener listener is null!");
            return;
        }
        synchronized (syncListeners) {
            if (!syncListeners.contains(listener)) {
                syncListeners.add(listener);
            }
        }
    }

    /**
     * The feature flag is read on every call. When quick-photo public is off, every row matching
     * getDirtyDataWhere is deleted in one request, and the count is logged only in debug builds.
     */
    public final void deleteDirtyData() {
        final boolean isSupportQuickPublic = ConfigAbilityWrapper.getBoolean("feature_is_support_quick_photo_public", false, false);
        GLog.d(TAG, "deleteDirtyData, isSupportQuickPhotoPublic=" + isSupportQuickPublic);

        final String sectionLabel = "MediaDbSync.deleteDirtyData." + isSupportQuickPublic;
        GTrace.traceBegin(sectionLabel);
        // 支持快拍公开时需要筛选出DJ闪照保留，否则直接删除脏数据
        if (isSupportQuickPublic) {
            deleteDirtyDataWhenQuickPublic();
        } else {
            final int count = ErrorMessageFormatter.newDeleteReqBuilder(0, 0).setWhere(getDirtyDataWhere()).build().exec();
            if (GProperty.DEBUG) {
                ArrayListSizeAppender.logDebug("deleteAllDirtyData, count=", count, TAG);
            }
        }
        GTrace.traceEnd();
    }

    /**
     * The age test passes current epoch seconds minus date_added through SQLGrammar.abs. Example:
     * at 1000 s, a row added at 930 gives 70 > 60 and matches, while one added at 950 gives 50 and
     * does not.
     */
    public final String getDirtyDataWhere() {
        // local_media中invalid = 4、不在回收站且添加超过60秒的数据视为脏数据 where (a && (b && c))
        return LogMessageBuilder.newLogBuilder("((invalid = 4) AND ")
                .append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                .append(" AND ")
                .append("(")
                .append(SQLGrammar.abs(System.currentTimeMillis() / 1000L + "-date_added"))
                .append(" > ").append(60).append(")")
                .append(")").toString();
    }

    /**
     * If the dirty-row query fails or finds nothing, nothing is deleted. On Android R and later,
     * temporary DJ quick candidates that MediaStore still returns are removed from the map. Below
     * R, no candidates are checked and every dirty row's file is handed to the delete process.
     */
    private void deleteDirtyDataWhenQuickPublic() {
        // 脏数据可能是DJ闪照，需要保留
        Map<Integer, DirtyData> dirtyData = getDirtyData();
        if (dirtyData != null && !dirtyData.isEmpty()) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("deleteDirtyDataWhenQuickPublic, all dirtyData size=")
                    .append(dirtyData.size()).toString());

            if (ApiLevelUtil.isAtLeastAndroidR()) {
                Map<Integer, String> djQuickData = getDJQuickData(dirtyData);
                if (!djQuickData.isEmpty()) {
                    GLog.d(TAG, LogMessageBuilder.newLogBuilder("filterShouldRemainData, djQuickData size=")
                            .append(djQuickData.size()).toString());
                    Set<Integer> djQuickIds = djQuickData.keySet();
                    Set<Integer> remainIds = djQuickIds;
                    if (djQuickIds != null && !djQuickIds.isEmpty()) {
                        remainIds = getShouldRemainData(djQuickIds);
                    }

                    // 不需要删除的数据
                    if (remainIds != null && !remainIds.isEmpty()) {
                        for (Integer dataId : remainIds) {
                            // Example: dirty ids {1,2,3}, with 2 and 3 detected as temporary DJ
                            // quick, and MediaStore returning only 3. Id 3 is kept, and the paths
                            // of 1 and 2 are deleted.
                            dirtyData.remove(dataId);
                        }
                    }
                }
            }

            // 不删除的数据已移出，剩下的数据就需要删除
            List<String> deleteFiles = new ArrayList<>();
            for (Map.Entry<Integer, DirtyData> entry : dirtyData.entrySet()) {
                DirtyData data = entry.getValue();
                deleteFiles.add(data.path);
            }
            new DirtyDataDeleteProcess(this, deleteFiles, 999).process();
        }
    }

    /**
     * Holds one dirty row's file path and tag flags. The id parameter is not stored, because the
     * enclosing map already uses it as the key.
     */
    public class DirtyData {
        public String path = "";
        public int tagFlags = 0;

        public DirtyData(int id, String path, int tagFlags) {
            this.path = path;
            this.tagFlags = tagFlags;
        }
    }

    /**
     * Returns a map keyed by media_id, where a repeated id keeps its last row. It returns null
     * when the query throws, which makes the caller skip deletion entirely.
     */
    private Map<Integer, DirtyData> getDirtyData() {
        Map<Integer, DirtyData> mapData = null;

        try (Cursor cursor = new QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(new String[] {"media_id", "_data", "tagflags"})
                .setWhere(getDirtyDataWhere())
                .setConvert(new CursorConvert())
                .build()
                .exec()) {
            if (cursor != null && cursor.getCount() >= 0) {
                final int idIndex = cursor.getColumnIndex("media_id");
                final int dataIndex = cursor.getColumnIndex("_data");
                final int flagsIndex = cursor.getColumnIndex("tagflags");

                mapData = new HashMap<>();
                while (cursor.moveToNext()) {
                    final int dataId = cursor.getInt(idIndex);
                    final String dataPath = cursor.getString(dataIndex);
                    final int tagFlags = cursor.getInt(flagsIndex);
                    mapData.put(dataId, new DirtyData(dataId, dataPath, tagFlags));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getDirtyData, failed! error=", e);
            mapData = null;
        }

        return mapData;
    }

    /**
     * Rows with an empty path are skipped. Each remaining row gets its own detector, built from
     * its path and tag flags, and is kept only when the detector reports a temporary DJ quick
     * item.
     */
    private Map<Integer, String> getDJQuickData(Map<Integer, DirtyData> originData) {
        Map<Integer, String> djQuickData = new HashMap<>();
        for (Map.Entry<Integer, DirtyData> entry : originData.entrySet()) {
            DirtyData data = entry.getValue();
            if (TextUtils.isEmpty(data.path)) {
                GLog.e(TAG, "getDJQuickData filePath is empty!");
                continue;
            }

            FastCaptureDetector fastCaptureDetector = new FastCaptureDetector(data.path, 0L, 0L, 0, 0, data.tagFlags);
            fastCaptureDetector.detector();

            if (fastCaptureDetector.isTemporaryDJQuick()) {
                djQuickData.put(entry.getKey(), data.path);
            }
        }
        return djQuickData;
    }

    /**
     * Asks MediaStore which of the given ids still exist, and returns those ids. A null cursor or
     * an exception returns the whole input set, so every candidate is kept and none of them is
     * deleted.
     */
    private Set<Integer> getShouldRemainData(Set<Integer> ids) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                "_id"
        };
        String selections = DatabaseUtils.getExternalWhereIn("_id", ids);

        Set<Integer> remainData = new HashSet<>();
        Bundle queryArgs = new Bundle();
        // A value of 1 for the match-pending argument includes pending items in the results, so
        // files still being written count as existing.
        queryArgs.putInt("android:query-arg-match-pending", 1);
        queryArgs.putString("android:query-arg-sql-selection",
                selections);

        // 查询失败时全部保留
        try (Cursor cursor = context.getContentResolver().query(uri,
                projection,
                queryArgs,
                null)) {
            if (cursor == null) {
                GLog.e(TAG, "getShouldRemainData, cursor=null");
                return ids;
            }

            while (cursor.moveToNext()) {
                remainData.add(cursor.getInt(0));
            }
            GLog.d(TAG, "getShouldRemainData, remainData size=" + remainData.size());
        } catch (Exception e) {
            GLog.e(TAG, "getShouldRemainData, failed! error=", e);
            return ids;
        }
        return remainData;
    }

    public void notifyMediaSyncStart() {
        // Cancels a pending redundant-data cleanup so that it cannot run while a sync is in
        // progress.
        handler.removeCallbacks(clearRedundantDataTask);
        if (syncListeners.isEmpty()) {
            return;
        }

        // Listeners are copied under the lock so that the coroutine does not iterate a list that
        // another thread is changing.
        List<OnMediaSyncListener> listenersCopy = new ArrayList<>();
        synchronized (syncListeners) {
            listenersCopy.addAll(syncListeners);
        }

        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(listenersCopy, 5));
    }

    private void dispatchMediaSyncEnd(List<OnMediaSyncListener> listenersCopy) {
        for (OnMediaSyncListener syncListener : listenersCopy) {
            // Starts one coroutine per listener, so a slow listener does not hold up the others.
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new CoroutineTaskBlock(this, syncListener, 2));
        }
    }

    /**
     * taskType is the type of the last task run. When it is 0, only the delayed-recycle scan, the
     * dirty-data cleanup and the listener dispatch happen.
     */
    public final void onMediaSyncEnd(int taskType) {
        try {
            if (taskType != 0) {
                GLog.d(TAG, "postCheckTask.");
                // Removing before posting restarts the 60-second delay, so back-to-back syncs
                // leave a single pending cleanup.
                handler.removeCallbacks(clearRedundantDataTask);
                handler.postDelayed(clearRedundantDataTask, 60000L);
                GLog.d(TAG, "postMigrateTask");
                MigrateManager.getInstance().checkMigrate(this.context);

                if (recyclerRefreshPending) {
                    recyclerRefreshPending = false;
                    ApiDmManager.getRecycleBinDM().refreshRecycler();
                }

                if (AppBrandConstants.Property.getPROPERTY_IS_OP_BRAND()) {
                    StoryMigrationManager.checkMigrate(this.context);
                }
                GLog.d(TAG, "postCshotScanTask");
                BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(this, 6));
            }

            if (delayRecycleScanner == null) {
                GLog.d(TAG, "postDelayRecycleScanTask skip scan, delayRecycleScanner is null");
            } else {
                // Scan when the scanner has not scanned yet or the last sync contained updates
                boolean initScan = !delayRecycleScanner.getHasInitScan();
                boolean hasUpdateBehavior = syncRecord.getRecentSyncOperation().contains(SyncOperation.UPDATE);
                if (initScan || hasUpdateBehavior) {
                    GLog.d(TAG, "postDelayRecycleScanTask notifyScan");
                    delayRecycleScanner.notifyScan();
                }
            }

            // Any exception above is caught here, so listeners still get the end dispatch.
            if (!dirtyDataCleared) {
                deleteDirtyData();
                dirtyDataCleared = true;
            }
        } catch (Exception e) {
            GLog.e(TAG, "onMediaSyncEnd, error: ", e);
        }
        if (syncListeners.isEmpty())
            return;


        List<OnMediaSyncListener> listenersCopy;
        synchronized (syncListeners) {
            listenersCopy = new ArrayList<>(syncListeners);

        }
        dispatchMediaSyncEnd(listenersCopy);
    }

    @Override
    public void run() {
        try {
            LongBgTaskQuotaManager.INSTANCE.add(context, "TaskDispatcher.run");
            GTrace.traceBegin("taskDispatcher.run");
            GLog.d(TAG, "run start >>>>>");
            long startTime = System.currentTimeMillis();

            // Ends up holding the type of the last task taken. It stays 0 if the queue was already
            // empty, in which case start is never reported but onMediaSyncEnd still runs.
            int taskType = 0;
            boolean flag = true;
            while (true) {
                AbstractMediaSyncTask task = null;

                synchronized (taskQueue) {
                    if (!taskQueue.isEmpty()) {
                        if (needSort) {
                            needSort = false;
                            // Sorting uses the tasks' natural ordering, and happens only when
                            // something was added since the last sort.
                            Collections.sort(taskQueue);
                        }
                        task = taskQueue.remove(0);
                    }
                }

                // Task queue is empty
                if (task == null)
                    break;

                taskType = task.getTaskType();

                if (flag) {
                    flag = false;
                    notifyMediaSyncStart();
                }

                // Because of this reset, the UPDATE check in onMediaSyncEnd sees only the last
                // task's operations.
                syncRecord.reset();
                long taskStartTime = System.currentTimeMillis();

                // update current task
                synchronized (taskLock) {
                    currentTask = task;
                }

                GTrace.traceBegin("task.type." + taskType);
                // A failing task is only logged, so the loop goes on with the next one.
                try {
                    task.execute(context, syncRecord);
                } catch (Exception e) {
                    GLog.e(TAG, "run task error, type: " + taskType, e);
                }
                GTrace.traceEnd();

                //reset current task
                synchronized (taskLock) {
                    currentTask = null;
                    if (notifyPending) {
                        notifyPending = false;
                        GLog.d(TAG, "run notify");
                        // Wakes one thread waiting on taskLock, which can rely on currentTask
                        // being null once it resumes.
                        taskLock.notify();
                    }
                }

                if (GProperty.DEBUG) {
                    GLog.d(TAG, "run task type: " + taskType + " cost:" + GLog.getTime(taskStartTime));
                }

                // The pause takes effect only between tasks, never in the middle of one. The loop
                // waits until another thread clears paused and notifies pauseLock.
                synchronized (pauseLock) {
                    try {
                        while (paused) {
                            GLog.d(TAG, "checkPause wait...");
                            pauseLock.wait();
                        }
                    } catch (Exception e) {
                        GLog.w(TAG, "checkPause error:", e);
                    }
                }
            }

            GLog.d(TAG, "run end   <<<<< cost time: " + GLog.getTime(startTime));
            onMediaSyncEnd(taskType);
        } finally {
            GTrace.traceEnd();
            LongBgTaskQuotaManager.INSTANCE.remove(context, "TaskDispatcher.run");
        }
    }
}
