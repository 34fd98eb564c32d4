/*
 * Connects an activity to a DLNA projection player and moves every player event onto the main
 * thread. getInstance keeps one helper per activity hash code in a static cache. On its first call
 * it also registers one process-wide lifecycle listener, which sends pause, resume, stop and
 * destroy to the helper cached under that activity's hash. Player callbacks arrive in
 * PlayerEventRelay, which posts numbered messages to messageHandler. That handler updates
 * isPlaying, position and source, then calls the client listener. Play requests go to workHandler
 * as message 1 once the player is bound; until then the helper only asks the player to bind.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.ProjectionWorkHandler;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;
import com.oplus.gallery.foundation.util.version.AppVersionUtils;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.BitmapInfo;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.SourceConverter;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player.CompatDlnaPlayer;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player.OldDlnaPlayer;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player.ProjectionPlayer;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.HashMap;

public class ProjectionPlayerHelper {
    private static final String TAG = "ProjectionPlayerHelper";
    // Helpers keyed by the hash code of the owning activity
    public static volatile HashMap<Integer, ProjectionPlayerHelper> helperCache = new HashMap<>();
    /**
     * Read and set only inside the class lock in getInstance, and never reset, so the lifecycle
     * listener is registered once for the process.
     */
    private static boolean lifecycleListenerAdded = false;
    /**
     * Directory taken from SourceConverter; releaseResources deletes the files directly inside it.
     */
    public final String tempDirPath;
    /**
     * Set by startDevicesListActivityForResult and used by message 2 to launch the device list;
     * releaseResources sets it back to null.
     */
    public Activity activity;
    /**
     * Bitmap to project; playSource clears it, so a newer source request replaces an earlier
     * bitmap.
     */
    public BitmapInfo bitmapInfo;
    public Source currentSource;
    /**
     * Fallback used when init gets null and after releaseResources, so the listener field stays
     * non-null from then on.
     */
    public final ProjectionListener defaultListener;
    public ProjectionListener listener;
    public final ProjectionPlayer player;
    /**
     * Runs on its own HandlerThread created in the constructor; message 1 asks for playback, and
     * onDestroy quits its looper.
     */
    public final Handler workHandler;
    public boolean isReplay = false;
    /**
     * -1 means no known position. Completion and disconnect reset it; position updates, seekTo and
     * getCurrentPosition set it.
     */
    public int position = -1;
    public int requestCode;
    /**
     * Set to null on disconnect and on a media type change that arrives while the activity is not
     * in the foreground.
     */
    public Source source;
    public final Context appContext;
    public final SourceConverter sourceConverter = new SourceConverter();
    /**
     * Main-looper dispatcher. Codes 1 to 4 are internal requests (attach listener, permission
     * result, release, bind), and codes 5 to 18 are player events posted by PlayerEventRelay.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int i = msg.what;
            if (i == 1) {
                ProjectionPlayerHelper.this.attachListener((ProjectionListener) msg.obj);
                return;
            }
            if (i == 2) {
                // Only an allowed result launches the device list; disallowed and canceled both
                // post false and are ignored here.
                if (((Boolean) msg.obj).booleanValue()) {
                    ProjectionPlayerHelper.this.player.startDevicesListActivityForResult(ProjectionPlayerHelper.this.activity, ProjectionPlayerHelper.this.requestCode);
                    return;
                }
                return;
            }
            if (i == 3) {
                ProjectionPlayerHelper.this.releaseResources();
                return;
            }
            if (i == 4) {
                ProjectionPlayerHelper.this.bind();
                return;
            }
            // The relay is installed only in attachListener, which also sets listener, so listener
            // is non-null whenever these codes arrive. isPlaying changes before the callback, so a
            // listener that calls isVideoPlaying sees the new state.
            switch (i) {
                case 5:
                    ProjectionPlayerHelper.this.isPlaying = true;
                    ProjectionPlayerHelper.this.listener.onStart();
                    return;
                case 6:
                    ProjectionPlayerHelper.this.isPlaying = false;
                    ProjectionPlayerHelper.this.listener.onPause();
                    return;
                case 7:
                    // After completion there is no playback position, so it goes back to -1 as
                    // well as stopping playing.
                    ProjectionPlayerHelper.this.position = -1;
                    ProjectionPlayerHelper.this.isPlaying = false;
                    ProjectionPlayerHelper.this.listener.onCompletion();
                    return;
                case 8:
                    ProjectionPlayerHelper.this.isPlaying = false;
                    ProjectionPlayerHelper.this.listener.onStop();
                    return;
                case 9:
                    ProjectionPlayerHelper.this.listener.onSeekComplete(msg.arg1);
                    return;
                case 10:
                    ProjectionPlayerHelper.this.listener.onError(msg.arg1);
                    return;
                case 11:
                    ProjectionPlayerHelper.this.listener.onInfo((Bundle) msg.obj);
                    return;
                case 12:
                    ProjectionPlayerHelper.this.listener.onLoading();
                    return;
                case 13:
                    // inForeground is false while the activity is paused, so a media type change
                    // then discards the stored source.
                    if (!ProjectionPlayerHelper.this.inForeground) {
                        ProjectionPlayerHelper.this.source = null;
                    }
                    ProjectionPlayerHelper.this.listener.onPlayMediaTypeChange(msg.arg1);
                    return;
                case 14:
                    ProjectionPlayerHelper.this.listener.onConnect((Device) msg.obj);
                    return;
                case 15:
                    ProjectionPlayerHelper.this.position = -1;
                    ProjectionPlayerHelper.this.listener.onDisconnect((Device) msg.obj);
                    return;
                case 16:
                    // arg1 carries the duration and arg2 the position; the position is cached
                    // before the listener hears of it.
                    int i2 = msg.arg1;
                    ProjectionPlayerHelper.this.position = msg.arg2;
                    ProjectionPlayerHelper.this.listener.onPositionUpdate(i2, ProjectionPlayerHelper.this.position);
                    return;
                case 17:
                    ProjectionPlayerHelper.this.listener.onBind();
                    return;
                case 18:
                    ProjectionPlayerHelper.this.listener.onUnbind();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Set to true by onResume and to false by onPause through the shared lifecycle listener; it
     * starts false until the first resume.
     */
    public boolean inForeground = false;
    public boolean isPlaying = false;

    /**
     * Double-checked lookup keyed by an activity hash code. The helper is built from
     * ContextGetter's context rather than from the activity. Two calls with the same hash return
     * the same helper; after onDestroyed removes that entry, the next call builds a new one.
     */
    public static ProjectionPlayerHelper getInstance(int hashCode) {
        CommonUtils2.logDebug("getInstance activityHash = ", hashCode, ProjectionPlayerHelper.TAG);
        if (helperCache.get(Integer.valueOf(hashCode)) == null) {
            synchronized (ProjectionPlayerHelper.class) {
                if (helperCache.get(Integer.valueOf(hashCode)) == null) {
                    // The lifecycle listener is added only once. Every helper shares that single
                    // listener.
                    if (!lifecycleListenerAdded) {
                        lifecycleListenerAdded = true;
                        ActivityLifecycle.INSTANCE.addListener(new LifecycleListenerAdapter() {
                            @Override
                            public void onPaused(@NonNull Activity activity) {
                                int iHashCode = activity.hashCode();
                                CommonUtils2.logDebug("onPaused, ", iHashCode, ProjectionPlayerHelper.TAG);
                                ProjectionPlayerHelper projectionPlayerHelper = ProjectionPlayerHelper.helperCache.get(Integer.valueOf(iHashCode));
                                if (projectionPlayerHelper != null) {
                                    projectionPlayerHelper.onPause();
                                }
                            }

                            @Override
                            public void onResumed(@NonNull Activity activity) {
                                int iHashCode = activity.hashCode();
                                CommonUtils2.logDebug("onResumed, ", iHashCode, ProjectionPlayerHelper.TAG);
                                ProjectionPlayerHelper projectionPlayerHelper = ProjectionPlayerHelper.helperCache.get(Integer.valueOf(iHashCode));
                                if (projectionPlayerHelper != null) {
                                    projectionPlayerHelper.onResume();
                                }
                            }

                            @Override
                            public void onStopped(@NonNull Activity activity) {
                                int iHashCode = activity.hashCode();
                                CommonUtils2.logDebug("onStopped, ", iHashCode, ProjectionPlayerHelper.TAG);
                                ProjectionPlayerHelper projectionPlayerHelper = ProjectionPlayerHelper.helperCache.get(Integer.valueOf(iHashCode));
                                if (projectionPlayerHelper != null) {
                                    projectionPlayerHelper.onStop();
                                }
                            }

                            @Override
                            public void onDestroyed(@NonNull Activity activity) {
                                int iHashCode = activity.hashCode();
                                CommonUtils2.logDebug("onDestroyed, ", iHashCode, ProjectionPlayerHelper.TAG);
                                ProjectionPlayerHelper projectionPlayerHelper = ProjectionPlayerHelper.helperCache.get(Integer.valueOf(iHashCode));
                                if (projectionPlayerHelper != null) {
                                    projectionPlayerHelper.onDestroy();
                                    // Removing the entry after onDestroy means a later getInstance
                                    // with the same hash builds a new helper instead of returning
                                    // one whose work looper has quit.
                                    ProjectionPlayerHelper.helperCache.remove(Integer.valueOf(iHashCode));
                                }
                            }
                        });
                    }
                    Context context = ContextGetter.INSTANCE.getContext();
                    helperCache.put(Integer.valueOf(hashCode), new ProjectionPlayerHelper(context));
                }
            }
        }
        return helperCache.get(Integer.valueOf(hashCode));
    }

    /**
     * Moves the permission outcome onto the main thread as message 2, where a true value launches
     * the device list for the stored activity and request code.
     */
    public static void notifyPermissionResult(ProjectionPlayerHelper helper, final boolean allowed) {
        GLog.d(ProjectionPlayerHelper.TAG, "onPermissionResult:" + allowed);
        Message.obtain(helper.messageHandler, 2, Boolean.valueOf(allowed)).sendToTarget();
    }

    /**
     * Keeps the application context rather than the given context. It also creates the work thread
     * and picks the player implementation from the installed DLNA service version.
     */
    public ProjectionPlayerHelper(Context context) {
        GLog.d(ProjectionPlayerHelper.TAG, "ProjectionPlayHelper construct");
        this.appContext = context.getApplicationContext();
        this.tempDirPath = this.sourceConverter.getTempDirPath();
        this.defaultListener = new ProjectionListener();
        HandlerThread handlerThreadCreateHandlerThread = CommonMathUtils.createHandlerThread(ProjectionPlayerHelper.TAG);
        this.workHandler = new ProjectionWorkHandler(this, handlerThreadCreateHandlerThread.getLooper());
        // A DLNA service version code of 2101 or higher selects CompatDlnaPlayer. A lower value,
        // such as 2100, selects OldDlnaPlayer.
        this.player = AppVersionUtils.getVersionCode(this.appContext, "com.android.dlna.service") >= 2101L ? new CompatDlnaPlayer(this.appContext) : new OldDlnaPlayer(this.appContext);
    }

    /**
     * Hands the task to the player, which keeps the pending-after-bind queue.
     */
    public void addAfterBindPendingOperations(Runnable task) {
        this.player.addAfterBindPendingOperations(task);
    }

    /**
     * Runs attachListener at once on the main thread; from any other thread it posts message 1, so
     * attaching always happens on the main thread.
     */
    public void init(ProjectionListener listener) {
        if (ThreadUtils.isMainThread()) {
            attachListener(listener);
        } else {
            Message.obtain(this.messageHandler, 1, listener).sendToTarget();
        }
    }

    /**
     * Same main-thread rule as init; off the main thread the cleanup is posted as message 3.
     */
    public void release() {
        GLog.d(ProjectionPlayerHelper.TAG, "release");
        if (ThreadUtils.isMainThread()) {
            releaseResources();
        } else {
            Message.obtain(this.messageHandler, 3).sendToTarget();
        }
    }

    /**
     * Does not open the device list itself. It stores the activity and request code and installs a
     * permission listener, and the launch happens later in message 2. If the player is not bound
     * it only logs an error and stores nothing.
     */
    public void startDevicesListActivityForResult(Activity activity, int requestCode) {
        GLog.d(ProjectionPlayerHelper.TAG, LogMessageBuilder.newLogBuilder("startDevicesListActivityForResult, mPlayer=").append(this.player).toString());
        if (this.player.isBinded()) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.player.setPermissionResultListener(new ProjectionPlayer.OnPermissionResultListener() {
                @Override
                public void onPermissionAllowed() {
                    ProjectionPlayerHelper.notifyPermissionResult(ProjectionPlayerHelper.this, true);
                }

                @Override
                public void onPermissionDisallowed() {
                    ProjectionPlayerHelper.notifyPermissionResult(ProjectionPlayerHelper.this, false);
                }

                @Override
                public void onPermissionCanceled() {
                    ProjectionPlayerHelper.notifyPermissionResult(ProjectionPlayerHelper.this, false);
                }
            });
            return;
        }
        GLog.e(ProjectionPlayerHelper.TAG, "startDevicesListActivityForResult, isBind=false");
    }

    /**
     * Result is forwarded only while bound; otherwise it is dropped.
     */
    public void onDevicesListActivityResult(int requestCode, Intent intent) {
        if (this.player.isBinded()) {
            this.player.onDevicesListActivityResult(requestCode, intent);
        }
    }

    /**
     * A source the player rejects returns early, leaving isReplay, currentSource and bitmapInfo as
     * they were.
     */
    public void playSource(Source source, boolean shouldReplay) {
        LogAndStringHelper.logDebugWithFlag("playSource. replay=", shouldReplay, ProjectionPlayerHelper.TAG);
        if (!this.player.checkSourceValid(source)) {
            return;
        }
        this.isReplay = shouldReplay;
        this.currentSource = source;
        this.bitmapInfo = null;
        playWhenBound();
    }

    /**
     * A null or invalid bitmap is ignored. Unlike playSource, this does not clear currentSource.
     */
    public void playBitmap(BitmapInfo info) {
        if (info != null && info.checkValid()) {
            GLog.d(ProjectionPlayerHelper.TAG, "playBitmap");
            this.bitmapInfo = info;
            playWhenBound();
        }
    }

    /**
     * When bound, removing any pending message 1 before sending a new one merges rapid repeated
     * requests into a single playback pass. When not bound, this only starts binding, and does so
     * on the main thread.
     */
    public final void playWhenBound() {
        if (this.player.isBinded()) {
            this.workHandler.removeMessages(1);
            this.workHandler.sendEmptyMessage(1);
        } else if (ThreadUtils.isMainThread()) {
            bind();
        } else {
            Message.obtain(this.messageHandler, 4).sendToTarget();
        }
    }

    public void bind() {
        this.player.bind();
    }

    public void setVolume(int volume) {
        this.player.setVolume(volume);
    }

    /**
     * Called through the lifecycle listener; clearing inForeground makes message 13 drop the
     * source while paused.
     */
    public void onPause() {
        GLog.d(ProjectionPlayerHelper.TAG, "onPause");
        this.inForeground = false;
    }

    public void onResume() {
        GLog.d(ProjectionPlayerHelper.TAG, "onResume");
        this.inForeground = true;
    }

    /**
     * Removing the permission listener stops later permission results from posting message 2 after
     * the activity has stopped.
     */
    public void onStop() {
        GLog.d(ProjectionPlayerHelper.TAG, "onStop");
        this.player.setPermissionResultListener(null);
    }

    /**
     * After the looper quits, messages to workHandler are no longer handled, so the helper cannot
     * play again. getInstance builds a new helper after the cache entry is removed.
     */
    public void onDestroy() {
        GLog.d(ProjectionPlayerHelper.TAG, "onDestroy");
        this.player.unbind();
        this.workHandler.getLooper().quit();
    }

    /**
     * A null listener falls back to defaultListener. A new relay is installed on every call, and
     * then binding is requested.
     */
    public final void attachListener(ProjectionListener listener) {
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = this.defaultListener;
        }
        this.player.setListener(new PlayerEventRelay());
        bind();
    }

    /**
     * Drops all queued work messages, deletes the top-level files in the temp directory and clears
     * the activity and pending media. It does not unbind the player; that happens only in
     * onDestroy.
     */
    public final void releaseResources() {
        this.listener = this.defaultListener;
        this.workHandler.removeCallbacksAndMessages(null);
        File file = new File(this.tempDirPath);
        if (file.exists()) {
            File[] fileArrListFiles = file.listFiles();
            // listFiles returns null when the path is not a readable directory, so both the null
            // and the empty case skip deletion.
            if (fileArrListFiles != null && fileArrListFiles.length > 0) {
                for (File file2 : fileArrListFiles) {
                    if (file2 != null) {
                        file2.delete();
                    }
                }
            }
        }
        this.activity = null;
        this.currentSource = null;
        this.bitmapInfo = null;
    }

    /**
     * Player-side listener. Each callback logs and posts the matching numbered message, so client
     * listeners run on the main thread whatever thread the player calls from.
     */
    public class PlayerEventRelay extends ProjectionListener {
        private PlayerEventRelay() {
        }

        @Override
        public void onBind() {
            GLog.d(ProjectionPlayerHelper.TAG, "onBind");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 17).sendToTarget();
        }

        @Override
        public void onUnbind() {
            GLog.d(ProjectionPlayerHelper.TAG, "onUnbind");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 18).sendToTarget();
        }

        @Override
        public void onConnect(Device device) {
            GLog.d(ProjectionPlayerHelper.TAG, "onConnect");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 14, device).sendToTarget();
        }

        @Override
        public void onDisconnect(Device device) {
            GLog.d(ProjectionPlayerHelper.TAG, "onDisconnect");
            // Cleared here on the calling thread, before the message is posted, rather than inside
            // the main-thread handler.
            ProjectionPlayerHelper.this.source = null;
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 15, device).sendToTarget();
        }

        @Override
        public void onPlayMediaTypeChange(int type) {
            CommonUtils2.logDebug("onPlayMediaTypeChange type:", type, ProjectionPlayerHelper.TAG);
            Message message = Message.obtain(ProjectionPlayerHelper.this.messageHandler, 13);
            message.arg1 = type;
            message.sendToTarget();
        }

        @Override
        public void onError(int error) {
            // Errors that arrive while no device is connected are only logged and never reach the
            // client listener.
            boolean isConnected = ProjectionPlayerHelper.this.isConnected();
            GLog.d(ProjectionPlayerHelper.TAG, "onError error:" + error + " isConnected:" + isConnected);
            if (isConnected) {
                Message message = Message.obtain(ProjectionPlayerHelper.this.messageHandler, 10);
                message.arg1 = error;
                message.sendToTarget();
            }
        }

        @Override
        public void onStart() {
            GLog.d(ProjectionPlayerHelper.TAG, "onStart");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 5).sendToTarget();
        }

        @Override
        public void onPause() {
            GLog.d(ProjectionPlayerHelper.TAG, "onPause");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 6).sendToTarget();
        }

        @Override
        public void onStop() {
            GLog.d(ProjectionPlayerHelper.TAG, "onStop");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 8).sendToTarget();
        }

        @Override
        public void onCompletion() {
            GLog.d(ProjectionPlayerHelper.TAG, "onCompletion");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 7).sendToTarget();
        }

        @Override
        public void onLoading() {
            GLog.d(ProjectionPlayerHelper.TAG, "onLoading");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 12).sendToTarget();
        }

        @Override
        public void onInfo(Bundle bundle) {
            GLog.d(ProjectionPlayerHelper.TAG, "onInfo");
            Message.obtain(ProjectionPlayerHelper.this.messageHandler, 11, bundle).sendToTarget();
        }

        @Override
        public void onPositionUpdate(int duration, int position) {
            LogAndStringHelper.logDebugConcat("onPositionUpdate duration:", duration, " position:", position, ProjectionPlayerHelper.TAG);
            Message message = Message.obtain(ProjectionPlayerHelper.this.messageHandler, 16);
            message.arg1 = duration;
            message.arg2 = position;
            message.sendToTarget();
        }

        @Override
        public void onSeekComplete(int percent) {
            CommonUtils2.logDebug("onSeekComplete percent:", percent, ProjectionPlayerHelper.TAG);
            // The handler reads only arg1, so the percent is set there as well as being attached
            // as the message object.
            Message message = Message.obtain(ProjectionPlayerHelper.this.messageHandler, 9, Integer.valueOf(percent));
            message.arg1 = percent;
            message.sendToTarget();
        }
    }

    public boolean isVideoPlaying() {
        return this.isPlaying;
    }

    public boolean isConnected() {
        return this.player.isConnected();
    }

    public boolean isBinded() {
        return this.player.isBinded();
    }

    public boolean isSupportImageFileMimeType(String mimeType) {
        return this.player.isSupportImageFileMimeType(mimeType);
    }

    /**
     * The requested position is cached before the player is asked to seek, so position reflects
     * the target right away.
     */
    public void seekTo(int position) {
        this.position = position;
        this.player.seekTo(position);
    }

    /**
     * Refreshes the cached position from the player each time it is read.
     */
    public int getCurrentPosition() {
        int iCurrentPosition = this.player.getCurrentPosition();
        this.position = iCurrentPosition;
        return iCurrentPosition;
    }

    public void pause() {
        this.player.pause();
    }

    public void resume() {
        this.player.resume();
    }

    public void stop() {
        this.player.stop();
    }
}
