/*
 * Collects MediaStore image and video change notifications, batches them by media id and turns
 * them into sync tasks for the shared MediaSyncTaskDispatcher singleton, which the constructor
 * creates if needed. The content observers and the foreground listener feed dispatchMediaChange
 * and handleRecvUris, while the main-looper handler runs the delayed batch flush and the delayed
 * full sync. pendingUris, interceptDbSyncIds and the batch timestamps are shared between observer
 * callbacks and the main thread, and the pendingUris monitor guards the batch. The enqueue methods
 * queue work on the dispatcher, the execute methods run a task on the calling thread, and pause
 * and resume drive the dispatcher's pause state directly. Automatic syncing starts only after
 * enableAutoSync registers the observers, and only in the main process.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.BooleanLogHelper;
import com.oplus.aiunit.vision.ListenerDispatcher;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogIntFormatUtils;
import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.MapKeyPredicate;
import com.oplus.aiunit.vision.AbstractMediaSyncTask;
import com.oplus.aiunit.vision.SyncTaskFactory;
import com.oplus.aiunit.vision.UriLogMessage;
import com.oplus.gallery.addon.app.OplusWhiteListManagerWrapper;
import com.oplus.gallery.business_lib.api.OnMediaSyncListener;
import com.oplus.gallery.foundation.database.trigger.AlbumInteractionManager;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.ext.StdUriExtKt;
import com.oplus.gallery.foundation.util.ext.UriExtKt;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.os.ProcessUtilsKt;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.abilities.album.AlbumConfigAccessorImpl;
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ExpandParseManager;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import kotlin.collections.ArraysKt;

/**
 * Keeps the gallery database in step with MediaStore. It observes image and video changes, batches
 * the changed uris and hands sync tasks to the shared MediaSyncTaskDispatcher. Queued tasks run only in
 * the main process.
 */
public final class MediaSyncManager {
    /**
     * Set in the constructor. It stays null when the constructor gets a null context, so every
     * method that touches it needs a non-null context at construction.
     */
    public MediaSyncTaskDispatcher taskDispatcher;
    private static final String TAG = "MediaSyncManager";
    private static final int MSG_FULL_SYNC = 100;
    private static final int MSG_PROCESS_URIS = 101;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile MediaSyncManager sInstance;
    public Context context;
    /**
     * Holds one observer per extended volume name. The key check in registerStorageObservers keeps
     * a volume from being registered twice, and entries are never removed on unmount.
     */
    public final HashMap<String, ExtendedStorageObserver> storageObservers = new HashMap<>();
    /**
     * Observes the primary external image and video collections. With a null handler, onChange
     * arrives on a binder thread rather than the main thread, which is why dispatchMediaChange
     * locks.
     */
    public final ContentObserver mediaObserver = new ContentObserver((Handler) null) {
        // Self notifications still reach onChange, but dispatchMediaChange discards them.
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(MediaSyncManager.TAG, "mMediaObserver.onChange self:" + selfChange + " uri:" + uri);
            }
            MediaSyncManager.dispatchMediaChange(MediaSyncManager.this, selfChange, uri);
        }
    };
    public final ActivityLifecycle.LifecycleListener lifecycleListener = new LifecycleListenerAdapter() {
        @Override
        public void onForeground() {
            if (MediaSyncManager.this.isAllowDoMediaSync()) {
                boolean hasMessages = MediaSyncManager.this.handler.hasMessages(MSG_FULL_SYNC);
                BooleanLogHelper.logBooleanMessage("mLifecycleListener.onStarted isWaitExecuteFullSync:", hasMessages, MediaSyncManager.TAG);
                MediaSyncManager.this.handleRecvUris();
                if (hasMessages) {
                    // Removing the delayed message before enqueueing keeps the full sync from
                    // running twice.
                    MediaSyncManager.this.handler.removeMessages(MSG_FULL_SYNC);
                    MediaSyncManager.this.enqueueForceFullSync();
                    return;
                }
                long uptimeMillis = SystemClock.uptimeMillis();
                // Throttle example: last sync at uptime 7000 and foreground at 10000 gives 3000,
                // which is not over 4500, so it is skipped. At 12000 the gap is 5000, so a sync
                // runs and 12000 is stored. Zero means no incremental sync has been started from
                // here yet.
                if (uptimeMillis - MediaSyncManager.this.lastIncrementSyncTime > 4500 || MediaSyncManager.this.lastIncrementSyncTime == 0) {
                    MediaSyncManager.this.lastIncrementSyncTime = uptimeMillis;
                    MediaSyncManager.this.enqueueIncrementSync();
                }
            }
        }
    };
    /**
     * Uris received since the last flush. Its own monitor guards both the list and the batch
     * timestamps.
     */
    public final List<Uri> pendingUris = new ArrayList<>();
    /**
     * Media ids whose next change should not trigger an ids sync. Each received change consumes
     * one occurrence, so an id added twice suppresses two changes.
     */
    public final List<Long> interceptDbSyncIds = new ArrayList<>();
    /**
     * isAllowDoMediaSync treats a null supplier, or a null result, as allowed.
     */
    public Supplier<Boolean> allowDoMediaSyncSupplier = null;
    /**
     * Mirrors pause and resume for isResume; nothing else here reads it.
     */
    public boolean resumed = true;
    /**
     * Wall-clock start of the open batch, or 0 when no batch is open. handleRecvUris resets it.
     */
    public volatile long firstChangeTime = 0;
    /**
     * Wall-clock time of the latest change that extended the batch delay.
     */
    public volatile long lastChangeTime = 0;
    /**
     * When false, each change is flushed immediately instead of batched.
     */
    public volatile boolean enableDelay = true;
    public boolean autoSyncEnabled = false;
    public boolean mainProcess = false;
    /**
     * Uptime of the last throttled incremental sync started by onForeground.
     */
    public long lastIncrementSyncTime = 0;
    /**
     * Runs on the main looper, so the batched flush and the delayed full sync happen on the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            int what = message.what;
            if (what == MSG_FULL_SYNC) {
                GLog.d(MediaSyncManager.TAG, "MSG_FULL_SYNC.enqueueForceFullSync");
                MediaSyncManager.this.enqueueForceFullSync();
            } else if (what == MSG_PROCESS_URIS) {
                MediaSyncManager.this.handleRecvUris();
            }
        }
    };

    /**
     * Observer for one extended volume. It uses the same dispatch path as the primary observer.
     */
    public class ExtendedStorageObserver extends ContentObserver {
        public ExtendedStorageObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (GProperty.DEBUG) {
                GLog.d(MediaSyncManager.TAG, "ExtendedStorageObserver.onChange self:" + selfChange + " uri:" + uri);
            }
            MediaSyncManager.dispatchMediaChange(MediaSyncManager.this, selfChange, uri);
        }
    }

    public static void dispatchMediaChange(MediaSyncManager manager, boolean selfChange, Uri uri) {
        if (selfChange) {
            return;
        }
        if (!manager.isAllowDoMediaSync()) {
            GLog.d(TAG, 3, FixedLogMessageSupplier.MEDIA_SYNC_NOT_ALLOWED);
        }
        if (uri == null) {
            GLog.e(TAG, 3, FixedLogMessageSupplier.MEDIA_CHANGE_URI_NULL);
            return;
        }
        // Uris that match no MediaStore pattern are logged and dropped before they reach the
        // batch.
        if (-1 == StdUriExtKt.matchMediaStoreUri(uri)) {
            GLog.e(TAG, 3, new UriLogMessage(uri, 2));
            return;
        }
        // Locks because observer callbacks arrive off the main thread while the handler flushes on
        // it.
        synchronized (manager.pendingUris) {
            manager.pendingUris.add(uri);
            if (!manager.enableDelay) {
                manager.handleRecvUris();
                return;
            }
            // Batch bursts of changes: wait 100 ms after the last change, but no longer than 1 s after the first.
            if (manager.firstChangeTime == 0 && !manager.handler.hasMessages(MSG_PROCESS_URIS)) {
                GLog.d(TAG, "onMediaChange first time need delay");
                manager.firstChangeTime = System.currentTimeMillis();
                manager.lastChangeTime = manager.firstChangeTime;
                manager.handler.sendEmptyMessageDelayed(MSG_PROCESS_URIS, 100L);
            } else if (manager.firstChangeTime == 0 || !manager.handler.hasMessages(MSG_PROCESS_URIS) || System.currentTimeMillis() - manager.lastChangeTime >= 100) {
                GLog.d(TAG, "onMediaChange has task,and >100");
            } else {
                // Trace: the first change at t=0 schedules a flush at 100. A change at t=40 gives
                // min(960,100)=100, so the flush moves to 140. A chain reaching t=960 gives
                // min(40,100)=40, putting the flush at 1000. At t≥1000, leftTime ≤ 0 and the
                // existing message is kept, which caps a batch at about 1 s.
                long leftTime = Math.min(1000 - (System.currentTimeMillis() - manager.firstChangeTime), 100L);
                manager.lastChangeTime = System.currentTimeMillis();
                if (leftTime > 0) {
                    manager.handler.removeMessages(MSG_PROCESS_URIS);
                    manager.handler.sendEmptyMessageDelayed(MSG_PROCESS_URIS, leftTime);
                } else {
                    GLog.d(TAG, "onMediaChange leftTime = " + leftTime);
                }
            }
        }
    }

    /**
     * Queues the task only when syncing is allowed and this is the main process; otherwise the
     * task is dropped.
     */
    public final void enqueueTask(AbstractMediaSyncTask task) {
        if (!isAllowDoMediaSync()) {
            return;
        }
        if (!this.mainProcess) {
            GLog.d(TAG, "enqueueTask fail, must run in main process !");
        } else {
            this.taskDispatcher.enqueue(task);
        }
    }

    /**
     * Runs the task synchronously on the calling thread with the dispatcher's context and a fresh
     * LegacyMatter, bypassing the dispatcher queue. The dispatcher's paused flag is not checked
     * here.
     */
    public final void runTask(AbstractMediaSyncTask task) {
        if (isAllowDoMediaSync()) {
            MediaSyncTaskDispatcher dispatcher = this.taskDispatcher;
            GLog.d("TaskDispatcher", "execute");
            if (task == null) {
                GLog.e("TaskDispatcher", "execute task is null");
            } else {
                task.execute(dispatcher.context, new LegacyMatter());
            }
        }
    }

    @VisibleForTesting
    public boolean checkArgumentVolumeName(String volumeName) {
        if (TextUtils.isEmpty(volumeName)) {
            return false;
        }
        if ("internal".equals(volumeName) || "external".equals(volumeName) || "external_primary".equals(volumeName)) {
            return true;
        }
        for (int i = 0; i < volumeName.length(); i++) {
            char charAt = volumeName.charAt(i);
            if (('a' > charAt || charAt > 'f') && (('0' > charAt || charAt > '9') && charAt != '-')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lazily builds the singleton from ContextGetter.context with double-checked locking.
     */
    public static MediaSyncManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaSyncManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaSyncManager(ContextGetter.context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Drains the batch by splitting uris into syncable ids, intercepted ids and uris without an
     * id, then enqueues one ids sync and clears the list. It is also called from change dispatch
     * and onForeground while that code may already hold the pendingUris monitor, which is
     * reentrant.
     */
    public final void handleRecvUris() {
        synchronized (this.pendingUris) {
            GLog.d(TAG, "handleRecvUris count:" + this.pendingUris.size());
            // Resetting here closes the batch, so the next change starts a new 100 ms window.
            this.firstChangeTime = 0L;
            ArrayList<Long> arrayList = new ArrayList<>();
            // [0]: a change was intercepted, [1]: a uri without id was received
            boolean[] flags = new boolean[2];
            for (Uri uri : this.pendingUris) {
                long id = UriExtKt.parseId(uri);
                // No id could be parsed, so the uri does not tell which rows changed.
                if (-1 == id) {
                    flags[1] = true;
                } else if (this.interceptDbSyncIds.remove(Long.valueOf(id))) {
                    GLog.d(TAG, 3, new UriLogMessage(uri, 1));
                    flags[0] = true;
                } else {
                    arrayList.add(Long.valueOf(id));
                }
            }
            // Example: ids 5 and 7 plus one uri without an id, with 5 intercepted. This gives an
            // ids sync for [7], removes 5 from the intercept list, then starts an incremental sync
            // and schedules a full sync 10 s later. enqueueIdsSync ignores an empty list.
            enqueueIdsSync(arrayList);
            boolean onlyIntercepted = true;
            // onlyIntercepted holds only when something was intercepted and no ids sync was
            // enqueued. Parsing is then notified here directly, since the constructor's listener
            // notifies it only on sync end.
            if (!flags[0] || !arrayList.isEmpty()) {
                onlyIntercepted = false;
            }
            if (onlyIntercepted) {
                ExpandParseManager.INSTANCE.notifyParse();
            }
            if (flags[1]) {
                enqueueIncrementSync();
                // The hasMessages check keeps repeated id-less changes from pushing the full sync
                // back, so it runs 10 s after the first such change.
                if (!this.handler.hasMessages(MSG_FULL_SYNC)) {
                    GLog.d(TAG, "handleRecvUris delay 10 sec.");
                    this.handler.sendEmptyMessageDelayed(MSG_FULL_SYNC, 10000L);
                }
            }
            // Clearing under the same lock means each uri is either handled in this pass or waits
            // for the next.
            this.pendingUris.clear();
        }
    }

    /**
     * Asks the optional supplier on every call; no supplier or a null answer counts as allowed.
     */
    public final boolean isAllowDoMediaSync() {
        Supplier<Boolean> supplier = this.allowDoMediaSyncSupplier;
        if (supplier != null) {
            Boolean bool = supplier.get();
            if (bool != null) {
                if (!bool.booleanValue()) {
                    GLog.d(TAG, "isAllowDoMediaSync, isAllowDoMediaSync is false");
                }
                return bool.booleanValue();
            }
            return true;
        }
        return true;
    }

    /**
     * Registers one observer for both the image and video collections of the volume, including
     * descendant uris. A volume already in the map is left as is.
     */
    public final void registerStorageObservers(String volumeName) {
        if (!this.storageObservers.containsKey(volumeName)) {
            Uri contentUri = MediaStore.Images.Media.getContentUri(volumeName);
            Uri contentUri2 = MediaStore.Video.Media.getContentUri(volumeName);
            ExtendedStorageObserver extendedStorageObserver = new ExtendedStorageObserver();
            this.context.getContentResolver().registerContentObserver(contentUri, true, extendedStorageObserver);
            this.context.getContentResolver().registerContentObserver(contentUri2, true, extendedStorageObserver);
            this.storageObservers.put(volumeName, extendedStorageObserver);
        }
    }

    /**
     * With a null context it logs and returns, leaving context and taskDispatcher null. Otherwise
     * it creates the dispatcher singleton if needed and adds a listener that triggers parsing
     * after each sync. In the main process it also adds the album set listener and installs the
     * album config accessor.
     */
    public MediaSyncManager(Context context) {
        if (context == null) {
            GLog.e(TAG, "context is null");
            return;
        }
        this.context = context;
        this.mainProcess = ProcessUtilsKt.isMainProcess();
        Context dispatcherContext = this.context;
        if (MediaSyncTaskDispatcher.sInstance == null) {
            synchronized (MediaSyncTaskDispatcher.class) {
                if (MediaSyncTaskDispatcher.sInstance == null) {
                    MediaSyncTaskDispatcher.sInstance = new MediaSyncTaskDispatcher(dispatcherContext);
                }
            }
        }
        this.taskDispatcher = MediaSyncTaskDispatcher.sInstance;
        this.taskDispatcher.addMediaSyncListener(new OnMediaSyncListener() {
            @Override
            public void onMediaSyncEnd() {
                ExpandParseManager.INSTANCE.notifyParse();
            }

            @Override
            public void onMediaSyncStart() {
            }
        });
        if (this.mainProcess) {
            this.taskDispatcher.addMediaSyncListener(AlbumSetSyncManager.INSTANCE.getMediaSyncListener());
            AlbumInteractionManager.setAlbumConfigAccessor(new AlbumConfigAccessorImpl());
        }
    }

    /**
     * The next change for this id that handleRecvUris handles is not synced, and handling it
     * removes the id again.
     */
    public void addInterceptDbSyncId(@NonNull Long l) {
        GLog.d(TAG, "addInterceptDbSyncId media id: " + l);
        this.interceptDbSyncIds.add(l);
    }

    public void addMediaSyncListener(OnMediaSyncListener onMediaSyncListener) {
        this.taskDispatcher.addMediaSyncListener(onMediaSyncListener);
    }

    /**
     * Being synchronized and checking the flag make repeated calls no-ops. Outside the main
     * process nothing is registered.
     */
    public synchronized void enableAutoSync() {
        if (this.autoSyncEnabled || !this.mainProcess) {
            return;
        }
        GLog.d(TAG, "enableAutoSync");
        ActivityLifecycle.INSTANCE.addListener(this.lifecycleListener);
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
        listenExtendedStorage();
        this.autoSyncEnabled = true;
    }

    public void enqueueForceFullSync() {
        // Enqueues task kind 3, the same kind resume enqueues.
        enqueueTask(SyncTaskFactory.createTask(3, null));
    }

    public void enqueueIdsSync(Collection<Long> collection) {
        // Null or empty collections enqueue nothing.
        if (collection != null && collection.size() > 0) {
            enqueueTask(SyncTaskFactory.createTask(0, collection));
        }
    }

    public void enqueueIncrementSync() {
        enqueueTask(SyncTaskFactory.createTask(1, null));
    }

    /**
     * Scans the paths through MediaStore and blocks the caller until the condition variable handed
     * to the scan listener opens or 180 s pass, then syncs the resulting uris on this thread.
     * paths must be non-null. The package is stage-protected for the same 180 s window, and the
     * protection is removed afterwards. The result is the map keys left after the MapKeyPredicate
     * filter.
     */
    public List<String> executeFilePathSync(String[] paths) {
        if (!isAllowDoMediaSync()) {
            return Collections.emptyList();
        }
        LogIntFormatUtils.logIntMessage(LogAndStringHelper.newLogMessage("executeFilePathSync: size = "), paths.length, TAG);
        if (paths.length == 0) {
            return Collections.emptyList();
        }
        GLog.d(TAG, "addStageProtect");
        new OplusWhiteListManagerWrapper(this.context).addStageProtectInfo(this.context.getPackageName(), 180000L);
        HashMap map = new HashMap();
        ConditionVariable conditionVariable = new ConditionVariable();
        MediaStoreScannerHelper.scanFileByMediaStore(this.context, paths, new ListenerDispatcher(map, conditionVariable, 15));
        conditionVariable.block(180000L);
        // Map values serve as the uris; executeUrisSync drops any that are not MediaStore item
        // uris.
        executeUrisSync((Uri[]) map.values().toArray(new Uri[0]));
        GLog.d(TAG, "removeStageProtect");
        new OplusWhiteListManagerWrapper(this.context).removeStageProtectInfo(this.context.getPackageName());
        map.keySet().removeIf(new MapKeyPredicate(map, 3));
        return new ArrayList(map.keySet());
    }

    public void executeFullSync() {
        runTask(SyncTaskFactory.createTask(2, null));
    }

    /**
     * Runs synchronously; null or empty arrays do nothing. The long[] is boxed into a list for the
     * task.
     */
    public void executeIdsSync(long[] ids) {
        if (ids != null && ids.length > 0) {
            runTask(SyncTaskFactory.createTask(0, ArraysKt.toList(ids)));
        }
    }

    public void executeIncrementSync() {
        runTask(SyncTaskFactory.createTask(1, null));
    }

    /**
     * Keeps only MediaStore uris with a parsed id and runs one ids task for them on this thread.
     */
    public void executeUrisSync(Uri[] uris) {
        if (uris != null && uris.length > 0) {
            if (!isAllowDoMediaSync()) {
                GLog.d(TAG, "executeUrisSync, not allow do media sync");
                return;
            }
            ArrayList arrayList = new ArrayList();
            for (Uri uri : uris) {
                if (-1 == StdUriExtKt.matchMediaStoreUri(uri)) {
                    GLog.e(TAG, "executeUrisSync uri is error ! uri = " + uri);
                } else {
                    long id = UriExtKt.parseId(uri);
                    if (-1 != id) {
                        arrayList.add(Long.valueOf(id));
                    }
                }
            }
            runTask(SyncTaskFactory.createTask(0, arrayList));
        }
    }

    @SuppressLint({"getLastPathSegmentRisk"})
    public final void listenExtendedStorage() {
        String externalPath = OplusEnvironment.getExternalVolumeName();
        if (checkArgumentVolumeName(externalPath)) {
            registerStorageObservers(externalPath);
        }
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_EJECT");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addDataScheme("file");
        BroadcastDispatcher.INSTANCE.registerReceiver(this.context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                GLog.d(MediaSyncManager.TAG, "listenExtendedStorage.onReceive");
                if (data == null) {
                    return;
                }
                // The name from OplusEnvironment wins, and the last path segment of the intent
                // data is the fallback. For example, data ending in /1a2b-3c4d yields 1a2b-3c4d.
                String externalVolumeName = OplusEnvironment.getExternalVolumeName();
                if (!MediaSyncManager.this.checkArgumentVolumeName(externalVolumeName)) {
                    GLog.d(MediaSyncManager.TAG, "listenExtendedStorage.onReceive getLastPathSegment");
                    externalVolumeName = data.getLastPathSegment();
                    if (!MediaSyncManager.this.checkArgumentVolumeName(externalVolumeName)) {
                        GLog.d(MediaSyncManager.TAG, "listenExtendedStorage.onReceive getLastPathSegment, uri error!");
                        return;
                    }
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    // Mounting registers the volume's observers. Unmount and eject only record the
                    // status, so existing observers stay registered and a later mount reuses them.
                    case "android.intent.action.MEDIA_MOUNTED":
                        GLog.d(MediaSyncManager.TAG, "listenExtendedStorage.onReceive mounted volume:" + externalVolumeName);
                        MediaSyncActionStatistic.onStorageStatusChanged(1, externalVolumeName);
                        MediaSyncManager.this.registerStorageObservers(externalVolumeName);
                        break;
                    case "android.intent.action.MEDIA_UNMOUNTED":
                    case "android.intent.action.MEDIA_EJECT":
                        GLog.d(MediaSyncManager.TAG, "listenExtendedStorage.onReceive unmount volume:" + externalVolumeName);
                        MediaSyncActionStatistic.onStorageStatusChanged(0, externalVolumeName);
                        break;
                }
            }
        }, intentFilter);
    }

    public boolean isResume() {
        return this.resumed;
    }

    /**
     * Marks the dispatcher paused once; a second call returns at the paused check without
     * cancelling or waiting. The running task is flagged cancelled, and with wait true the caller
     * blocks on taskLock until the dispatcher clears currentTask.
     */
    public void pause(boolean wait) {
        this.resumed = false;
        MediaSyncTaskDispatcher dispatcher = this.taskDispatcher;
        synchronized (dispatcher.pauseLock) {
            if (dispatcher.paused) {
                return;
            }
            GLog.d("TaskDispatcher", "pause");
            dispatcher.paused = true;
        }
        synchronized (dispatcher.taskLock) {
            AbstractMediaSyncTask currentTask = dispatcher.currentTask;
            if (currentTask != null) {
                currentTask.cancelled = true;
                try {
                    // Block until the running task has finished when asked to wait.
                    while (wait && dispatcher.currentTask != null) {
                        dispatcher.notifyPending = true;
                        GLog.d("TaskDispatcher", "pause wait...");
                        // wait releases taskLock while blocked, and the loop re-checks currentTask
                        // after each wakeup.
                        dispatcher.taskLock.wait();
                    }
                } catch (Exception e) {
                    GLog.w("TaskDispatcher", "pause error:", e);
                }
            }
        }
    }

    /**
     * Edits the dispatcher's listener list directly. The unlocked isEmpty check only skips locking
     * when there is nothing to remove.
     */
    public void removeMediaSyncListener(OnMediaSyncListener onMediaSyncListener) {
        MediaSyncTaskDispatcher dispatcher = this.taskDispatcher;
        if (onMediaSyncListener == null) {
            GLog.w("TaskDispatcher", "removeMediaSyncListener listener is null!");
        } else if (!dispatcher.syncListeners.isEmpty()) {
            synchronized (dispatcher.syncListeners) {
                dispatcher.syncListeners.remove(onMediaSyncListener);
            }
        }
    }

    /**
     * Acts only when the dispatcher was paused: it clears the flag, enqueues a kind 3 task and
     * wakes one thread waiting on pauseLock. This enqueue skips the allow and main-process checks
     * that enqueueTask applies.
     */
    public void resume() {
        this.resumed = true;
        MediaSyncTaskDispatcher dispatcher = this.taskDispatcher;
        synchronized (dispatcher.pauseLock) {
            if (dispatcher.paused) {
                GLog.d("TaskDispatcher", "resume");
                dispatcher.paused = false;
                dispatcher.enqueue(SyncTaskFactory.createTask(3, null));
                dispatcher.pauseLock.notify();
            }
        }
    }

    public void setAllowDoMediaSyncSupplier(Supplier<Boolean> supplier) {
        this.allowDoMediaSyncSupplier = supplier;
    }

    /**
     * Disabling drops the scheduled flush and flushes the batch at once. Later changes are then
     * handled inline by dispatchMediaChange.
     */
    public void setEnableDelay(boolean enable) {
        this.enableDelay = enable;
        if (!enable) {
            this.handler.removeMessages(MSG_PROCESS_URIS);
            handleRecvUris();
        }
    }
}
