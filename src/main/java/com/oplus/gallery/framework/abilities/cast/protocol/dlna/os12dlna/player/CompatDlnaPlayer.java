/*
 * Drives media casting through a separately installed DLNA service, reached over Binder, by
 * binding to it, forwarding playback commands and relaying its callbacks to the shared player
 * listener. bind() resolves the single service that answers the command intent. The connection
 * callback then registers the connect-state and control listeners, reports any device that is
 * already connected and runs the operations queued until the bind finished. Playback state
 * (mIsPlaying) is updated only by the service's control callbacks. Read permission granted on file
 * URIs is tracked in mGrantedUris and revoked when a device or the service disconnects.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.dlna.service.sdk.DeviceInfo;
import com.android.dlna.service.sdk.ErrorInfo;
import com.android.dlna.service.sdk.IConnectStateListener;
import com.android.dlna.service.sdk.IDeviceControlListener;
import com.android.dlna.service.sdk.IDlnaPermissionResultListener;
import com.android.dlna.service.sdk.IDlnaService;
import com.android.dlna.service.sdk.MediaSource;
import com.oplus.aiunit.vision.BoolLogUtils;
import com.oplus.aiunit.vision.IntLogUtils;
import com.oplus.aiunit.vision.LogBuilderUtils;
import com.oplus.aiunit.vision.LogUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.Device;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionListener;
import com.oplus.gallery.standard_lib.file.File;
import com.support.appcompat.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompatDlnaPlayer extends DlnaPlayer {
    private static final String TAG = "CompatDlnaPlayer";
    // 全局Action
    public static final String ACTION_DLNA_DEVICES_ACTIVITY = AppBrandConstants.Action.getACTION_DLNA_DEVICES_ACTIVITY();
    // mDlnaService持有者
    public IDlnaService mDlnaService;
    /**
     * URIs whose read permission was granted to the DLNA service package by createBitmapFileUri;
     * guarded by synchronizing on the set itself because Binder callbacks and callers may touch it
     * from different threads.
     */
    public final Set<Uri> mGrantedUris = new HashSet<>();
    /**
     * True from a successful bindService call until the connection callback fires or unbinding
     * runs; bind() checks it so that a second bind while one is pending is ignored.
     */
    public boolean mIsServiceConnecting = false;
    /**
     * Binder stub registered only while a permission prompt is pending; null otherwise, which lets
     * unregisterPermissionListener skip the remote call.
     */
    public IDlnaPermissionResultListener mPermissionResultListener;
    /**
     * Written from Binder callback threads and read by pause/resume to decide whether to send the
     * command, hence volatile.
     */
    public volatile boolean mIsPlaying = false;
    /**
     * Dlna ServiceConnection
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        // The listener is told onBind before the remote listeners are registered, so it may issue
        // commands right away; every exception from the remote calls is logged and swallowed, and
        // the connecting flag is cleared on every path.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GLog.v(TAG, LogMessageBuilder.newLogBuilder("onServiceConnected , thread:")
                    .append(Thread.currentThread())
                    .toString());
            mDlnaService = IDlnaService.Stub.asInterface(service);
            if(mListener!=null && mDlnaService != null) {
                mListener.onBind();
            }
            if (mDlnaService == null) {
                unbindService(true);
            } else {
                try {
                    mDlnaService.registerConnectStateListener(mConnectStateListener);
                    mDlnaService.registerControlListener(mControlListener);
                    GLog.d(TAG, "onServiceConnected registerListener mControlListener=" + mControlListener);
                    // connection result
                    List<DeviceInfo> deviceInfos = mDlnaService.getConnectedDevice();
                    // Only the first connected device is reported, e.g. a list of two devices
                    // notifies just the entry at index 0.
                    if (deviceInfos != null && !deviceInfos.isEmpty()) {
                        notifyDeviceConnected(toDevice(deviceInfos.get(0)));
                    }
                    // Runs the work that callers queued in the superclass while the service was
                    // not yet bound; it happens after listener registration so those calls can
                    // receive callbacks.
                    mAfterBindPendingOperations.forEach(Runnable::run);
                } catch (Exception e) {
                    GLog.e(TAG, "onServiceConnected", e);
                }
            }
            mIsServiceConnecting = false;
        }

        // The remote process went away, so permissions granted to it are revoked and local state
        // is torn down without calling the dead service (selfUnbind = true).
        @Override
        public void onServiceDisconnected(ComponentName name) {
            GLog.v(TAG,"onServiceDisconnected");
            recycleUriPermission(CompatDlnaPlayer.this);
            mIsServiceConnecting = false;
            unbindService(true);
        }
    };

    /**
     * Copies the Binder-side device description into the app's own Device model; a null input
     * gives null, which the notify methods then receive as-is.
     */
    public final Device toDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        Device device = new Device();
        device.setIp(deviceInfo.getDeviceIp());
        device.setPort(deviceInfo.getDevicePort());
        device.setManufacturer(deviceInfo.getDeviceManufacturer());
        device.setName(deviceInfo.getDeviceName());
        device.setUid(deviceInfo.getUid());
        device.setSupportMirror(deviceInfo.getSupportMirror());
        return device;
    }

    /**
     * selfUnbind = true is used from connection callbacks: it only reports a disconnect when one
     * was recorded and drops the reference. selfUnbind = false is the caller-initiated path: it
     * unregisters both listeners, reports the connected device as disconnected and unbinds from
     * the context.
     */
    public final void unbindService(boolean selfUnbind) {
        GLog.d(TAG,"unbindService start");
        // With no service yet but a caller asking to unbind, a bind may still be pending, so the
        // context binding is released to cancel it.
        if (mDlnaService == null && !selfUnbind) {
            unbindContextService();
        }
        if (mDlnaService != null) {
            if (selfUnbind) {
                if (mIsDeviceConnected) {
                    notifyDeviceDisconnected(null);
                }
            } else {
                try {
                    GLog.d(TAG,"unbindService");
                    mDlnaService.unregisterConnectStateListener(mConnectStateListener);
                    mDlnaService.unregisterControlListener(mControlListener);

                    // The connected device is read before the context binding is released, because
                    // after that the Binder can no longer be queried.
                    List<DeviceInfo> deviceInfos = mDlnaService.getConnectedDevice();
                    if (deviceInfos != null && !deviceInfos.isEmpty()) {
                        notifyDeviceDisconnected(toDevice(deviceInfos.get(0)));
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "unbindService error", e);
                } finally {
                    // In finally so that the context binding is released even when a remote call
                    // throws, e.g. a DeadObjectException.
                    unbindContextService();
                }
            }
            GLog.d(TAG,"unbindService, set mDlnaService = null, this=" + this + " mDlnaService=" + mDlnaService);
            // Cleared on both paths so isBinded() turns false and a later bind() is allowed again.
            mDlnaService = null;
            if(mListener!=null) {
                mListener.onUnbind();
            }
        }
    }

    /**
     * Also resets the connecting flag, so bind() can start afresh after a cancelled attempt.
     */
    private void unbindContextService() {
        mIsServiceConnecting = false;
        try {
            // Context.unbindService throws IllegalArgumentException when the connection is not
            // registered, e.g. after an earlier unbind; that case is only logged.
            mContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            GLog.e(TAG, "unbindService not registered", e);
        }
    }

    /**
     * Receives connect and disconnect events from the service and turns them into the superclass
     * notifications.
     */
    public final IConnectStateListener mConnectStateListener = new IConnectStateListener.Stub() {
        @Override
        public void onConnect(DeviceInfo deviceInfo) throws RemoteException {
            GLog.d(TAG, "mConnectStateListener onConnect:" + (deviceInfo != null ? deviceInfo.getDeviceName() : "device is null") + ",thread:" + Thread.currentThread());
            notifyDeviceConnected(toDevice(deviceInfo));
        }

        @Override
        public void onDisconnect(DeviceInfo deviceInfo) throws RemoteException {
            // Permissions are revoked before the disconnect is reported, so a listener that reacts
            // to it will not find URIs still granted.
            recycleUriPermission(CompatDlnaPlayer.this);
            GLog.d(TAG, "mConnectStateListener onDisconnect:" + (deviceInfo != null ? deviceInfo.getDeviceName() : "device is null") + ",thread:" + Thread.currentThread());
            notifyDeviceDisconnected(toDevice(deviceInfo));
        }
    };

    /**
     * Relays playback events from the service to mListener, keeping mIsPlaying in step: true on
     * onStart, false on onPause and onStop; the other events leave it unchanged.
     */
    public final IDeviceControlListener mControlListener = new IDeviceControlListener.Stub() {
        @Override
        public void onStart() throws RemoteException {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("mControlListener onStart thread:")
                    .append(Thread.currentThread())
                    .toString());
            mIsPlaying = true;
            if(mListener!=null) {
                mListener.onStart();
            }
        }

        @Override
        public void onPause() throws RemoteException {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("mControlListener onPause thread:")
                    .append(Thread.currentThread())
                    .toString());
            mIsPlaying = false;
            if(mListener!=null) {
                mListener.onPause();
            }
        }

        @Override
        public void onStop() throws RemoteException {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("mControlListener onStop thread:")
                    .append(Thread.currentThread())
                    .toString());
            mIsPlaying = false;
            if(mListener!=null) {
                mListener.onStop();
            }
        }

        @Override
        public void onSeekComplete(int position) throws RemoteException {
            GLog.d(TAG, LogMessageBuilder.newBuilderWithInt("mControlListener onSeekComplete percent:",position,",thread:")
                    .append(Thread.currentThread())
                    .toString());
            if(mListener!=null) {
                mListener.onSeekComplete(position);
            }
        }

        @Override
        public void onLoading() throws RemoteException {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("mControlListener onLoading thread:")
                    .append(Thread.currentThread())
                    .toString());
            if(mListener!=null) {
                mListener.onLoading();
            }
        }

        @Override
        public void onCompletion() throws RemoteException {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("mControlListener onCompletion thread:")
                    .append(Thread.currentThread())
                    .toString());
            if(mListener!=null) {
                mListener.onCompletion();
            }
        }

        @Override
        public void onError(ErrorInfo errorInfo) throws RemoteException {
            GLog.d(TAG, "mControlListener onError errorInfo:" + errorInfo + ",thread:" + Thread.currentThread());
            // Errors are passed on only while isConnected() reports a live play state, which costs
            // extra remote calls on the callback thread.
            if (isConnected() && mListener != null) {
                int errorCode = errorInfo.getErrorCode();
                // Codes 3002 and 3003 are remapped to 1 and 2; any other code is passed through
                // unchanged, e.g. 4001 stays 4001.
                switch (errorCode) {
                    case 3002:
                        mListener.onError(1);
                        break;
                    case 3003:
                        mListener.onError(2);
                        break;
                    default:
                        mListener.onError(errorCode);
                        break;
                }
            }
        }

        @Override
        public void onPositionUpdate(long duration, long currProgress) throws RemoteException {
            GLog.d(TAG, LogBuilderUtils.formatLong("mControlListener onPositionUpdate duration:", duration," position:")
                    .append(currProgress)
                    .append(" mCurrProgress")
                    .toString());
            if (mListener!=null) {
                // Values from the service are scaled by 1000 for the listener, e.g. duration 90
                // and progress 12 become 90000 and 12000; the cast to int is applied before the
                // multiplication.
                mListener.onPositionUpdate((int) duration * 1000, (int) currProgress * 1000);
            }
        }

        @Override
        public void onInfo(Bundle bundle) throws RemoteException {
            GLog.d(TAG, "mControlListener onInfo bundle:" + bundle + ",thread:" + Thread.currentThread());
            if(mListener!=null) {
                mListener.onInfo(bundle);
            }
        }

        @Override
        public void onPlayMediaTypeChange(int type) throws RemoteException {
            GLog.d(TAG, LogMessageBuilder.newBuilderWithInt("onPlayMediaTypeChange type:",type,",thread:")
                    .append(Thread.currentThread())
                    .toString());
            if(mListener!=null) {
                mListener.onPlayMediaTypeChange(type);
            }
        }
    };

    /**
     * Holds no service until bind() is called; the context is kept by the superclass and used for
     * binding, the package manager and URI grants.
     */
    public CompatDlnaPlayer(Context context) {
        super(context);
    }

    @Override
    public boolean isBinded() {
        return mDlnaService != null;
    }

    /**
     * Returns early while a bind is in flight or done. Binding is attempted only when exactly one
     * service answers the action; zero or several matches leave the player unbound.
     */
    @Override
    public void bind() {
        if (mIsServiceConnecting || mDlnaService != null) {
            GLog.d(TAG, "bind, return,this=" + this + " mIsServiceConnecting=" + mIsServiceConnecting + " mDlnaService=" + mDlnaService);
            return;
        }

        // use implicit intent
        Intent intent = new Intent("com.android.dlna.service.command");
        // The implicit intent is resolved to an explicit component first, because bindService
        // needs an explicit intent on recent Android versions.
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            GLog.d(TAG, "bind, intent service = null");
        } else {
            ResolveInfo resolveInfo = resolveInfoList.get(0);
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            intent = new Intent();
            intent.setComponent(componentName);

            // bindService returns false when the bind cannot start, which leaves the flag false so
            // a later bind() may try again.
            mIsServiceConnecting  = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            BoolLogUtils.logWithBoolean(LogMessageBuilder.newLogBuilder("bind, bindService mIsServiceConnecting="),
                    mIsServiceConnecting, TAG);
        }
    }

    /**
     * Caller-initiated teardown, which also unregisters the remote listeners and releases the
     * context binding.
     */
    @Override
    public void unbind() {
        unbindService(false);
    }

    /**
     * Returns false without doing anything when unbound; remote failures propagate to the caller
     * as exceptions instead of being caught here.
     */
    @Override
    public boolean playSource(Source source) throws Exception {
        if (mDlnaService == null) {
            return false;
        }
        MediaSource mediaSource = new MediaSource();
        mediaSource.setSourceApp("gallery");
        mediaSource.setLocalSourceUri(source.getLocalSourceUri());
        mediaSource.setFileName(source.getFileName());
        mediaSource.setMimeType(source.getMimeType());
        // The service takes positions in units a thousand times coarser, so 2500 becomes 2 by
        // integer division.
        mediaSource.setStartPosition(source.getStartPosition() / 1000);
        mediaSource.setFileSuffix(source.getFileSuffix());
        // Types 1 to 3 are copied through; any other value is sent as -1.
        switch (source.getMediaType()) {
            case 1:
                mediaSource.setMediaType(1);
                break;
            case 2:
                mediaSource.setMediaType(2);
                break;
            case 3:
                mediaSource.setMediaType(3);
                break;
            default:
                mediaSource.setMediaType(-1);
                break;
        }
        mDlnaService.startPlayMedia(mediaSource);
        return true;
    }

    /**
     * Sends resume only when the last control callback left mIsPlaying false; returns whether the
     * command was sent, not whether playback resumed.
     */
    @Override
    public boolean resumeSource() throws Exception {
        BoolLogUtils.logWithBoolean(LogMessageBuilder.newLogBuilder("resume isPlaying:"), mIsPlaying, TAG);
        if (mDlnaService != null && !mIsPlaying) {
            mDlnaService.resume();
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        BoolLogUtils.logWithBoolean(LogMessageBuilder.newLogBuilder("pause isPlaying:"), mIsPlaying, TAG);
        // Skipped unless the service reported onStart more recently than a pause or stop.
        if (mDlnaService != null && mIsPlaying) {
            try {
                mDlnaService.pause();
            } catch (Exception e) {
                GLog.e(TAG, "pause error", e);
            }
        }
    }

    /**
     * Sent whenever the service is bound, whatever mIsPlaying says; failures are only logged.
     */
    @Override
    public void stop() {
        if (mDlnaService != null) {
            try {
                mDlnaService.stop();
                GLog.d(TAG, "stop");
            } catch (Exception e) {
                GLog.e(TAG, "stop error", e);
            }
        }
    }

    @Override
    public void seekTo(int position) {
        if (mDlnaService != null) {
            try {
                // Same unit scaling as playSource, e.g. 61999 becomes 61.
                mDlnaService.seekTo(position / 1000);
                GLog.d(TAG, "seekTo position: " + position);
            } catch (Exception e) {
                GLog.e(TAG, "seekTo error", e);
            }
        }
    }

    /**
     * The volume is forwarded unchanged; no range check is done here.
     */
    @Override
    public void setVolume(int volume) {
        if (mDlnaService != null) {
            try {
                mDlnaService.setVolume(volume);
                GLog.d(TAG, "setVolume:" + volume);
            } catch (Exception e) {
                GLog.e(TAG, "setVolume error", e);
            }
        }
    }

    /**
     * The field is cleared only after the remote unregister succeeds; if that call throws, the
     * stub stays referenced and the next call tries again.
     */
    public final void unregisterPermissionListener() {
        if (mDlnaService != null && mPermissionResultListener != null) {
            try {
                mDlnaService.unregisterPermissionResultListener(mPermissionResultListener);
                mPermissionResultListener = null;
            } catch (Exception e) {
                GLog.e(TAG, "unregisterPermissionResultListener", e);
            }
        }
    }

    @Override
    public void setPermissionResultListener(ProjectionPlayer.OnPermissionResultListener listener) {
        // The superclass keeps the listener, and any earlier remote stub is dropped, before the
        // checks below, so a null listener or a missing service still clears the old registration.
        super.setPermissionResultListener(listener);
        unregisterPermissionListener();
        if (listener == null) {
            GLog.e(TAG, "setPermissionResultListener, listener=null");
            return;
        }
        if (mDlnaService == null) {
            GLog.e(TAG, "setPermissionResultListener, service=null");
            return;
        }
        try {
            // When permission is already granted, the listener is answered at once and nothing is
            // registered remotely.
            if (mDlnaService.checkHasPermission()) {
                listener.onPermissionAllowed();
            } else {
                // One-shot relay: each of the three results forwards to the caller's listener and
                // then unregisters itself, so later prompts need a new call.
                mPermissionResultListener = new IDlnaPermissionResultListener.Stub() {
                    @Override
                    public void onPermissionAllowed() throws RemoteException {
                        listener.onPermissionAllowed();
                        unregisterPermissionListener();
                    }

                    @Override
                    public void onPermissionCanceled() throws RemoteException {
                        listener.onPermissionCanceled();
                        unregisterPermissionListener();
                    }

                    @Override
                    public void onPermissionDisallowed() throws RemoteException {
                        listener.onPermissionDisallowed();
                        unregisterPermissionListener();
                    }
                };
                GLog.d(TAG, "setPermissionResultListener, registerPermissionResultListener");
                mDlnaService.registerPermissionResultListener(mPermissionResultListener);
                // The stub is registered before the prompt is requested so that a quick answer is
                // not missed.
                mDlnaService.checkShowPermission();
            }
        } catch (Exception e) {
            GLog.d(TAG, "setPermissionResultListener error", e);
            // Any failure while registering or prompting removes the stub, so no half-registered
            // listener stays behind.
            unregisterPermissionListener();
        }
    }

    /**
     * Starts at -1, so an unbound service or a failing call yields -1000; a progress of 7 from the
     * service yields 7000.
     */
    @Override
    public int getCurrentPosition() {
        long duration = -1;
        try {
            if (mDlnaService != null) {
                duration = mDlnaService.getCurrentProgress();
            }
        } catch (Exception e) {
            GLog.e(TAG, "getCurrentPosition error", e);
        }
        return (int) duration * 1000;
    }

    /**
     * Needs a bound service, a connected device and a play state that is neither 1 nor 5; remote
     * errors give false.
     */
    @Override
    public boolean isConnected() {
        boolean isConnected = false;
        try {
            if (mDlnaService != null && mDlnaService.hasDeviceConnected()) {
                int state = mDlnaService.getPlayState();
                GLog.d(TAG, "isConnected state:" + state);
                // For example, state 2 counts as connected, while state 5 does not.
                isConnected = state != 1 && state != 5;
            }
        } catch (Exception e) {
            GLog.e(TAG, "isConnected error", e);
        }
        return isConnected;
    }

    /**
     * Only the exact engine name "cling" counts; a null name or an unbound service gives false.
     */
    public boolean isOldEngine() {
        boolean isOldEngine = false;
        try {
            if (mDlnaService != null) {
                String engineName = mDlnaService.getEngineName();
                isOldEngine = "cling".equals(engineName);
                GLog.d(TAG, "isOldEngine engine name:" + engineName);
            }
        } catch (Exception e) {
            GLog.d(TAG, "isOldEngine error", e);
        }
        return isOldEngine;
    }

    /**
     * Calls the service each time, since isOldEngine does not cache its answer.
     */
    @Override
    public boolean isAutoUpdatePosition() {
        // 老版本不支持获取播放位置,需要自行更新
        return !isOldEngine();
    }

    /**
     * The URI is granted read access for the DLNA service package only and is remembered, so
     * recycleUriPermission can revoke it later.
     */
    @Override
    public Uri createBitmapFileUri(File file) {
        GLog.w(TAG, LogMessageBuilder.newLogBuilder("createBitmapFile:")
                .append(Thread.currentThread().getName())
                .toString());
        Uri uri = GalleryFileProvider.getUriFromFile(mContext, file, Intent.FLAG_GRANT_READ_URI_PERMISSION, new String[] { "com.android.dlna.service" });
        // remember granted uris so their permission can be recycled later
        synchronized (mGrantedUris) {
            // A set, so granting the same URI twice keeps one entry and it is revoked once.
            mGrantedUris.add(uri);
        }
        return uri;
    }

    /**
     * Accepts only media types 1 and 3 with a non-null local URI, e.g. type 2 is refused here even
     * though playSource would send it.
     */
    @Override
    public boolean checkSourceValid(Source source) {
        if (source == null) {
            GLog.d(TAG, "checkValidSource source is null");
            return false;
        }
        int type = source.getMediaType();
        if (type != 1 && type != 3) {
            IntLogUtils.logWithInt("checkValidSource type incorrect:", type, TAG);
            return false;
        }
        Uri localSourceUri = source.getLocalSourceUri();
        if (localSourceUri == null) {
            GLog.d(TAG, "checkValidSource uri is null");
            return false;
        }
        return true;
    }

    /**
     * Revokes the uri permissions granted to the dlna service and forgets them.
     */
    public static void recycleUriPermission(CompatDlnaPlayer player) {
        // The size is logged before the lock is taken, so it may differ from what is revoked.
        GLog.w(TAG, "recycleUriPermission, recycle permission, size = " + player.mGrantedUris.size());
        // Revocation and clearing happen under one lock so that a URI granted at the same time is
        // neither revoked twice nor lost.
        synchronized (player.mGrantedUris) {
            GalleryFileProvider.recycleUriPermission(player.mContext, player.mGrantedUris, Intent.FLAG_GRANT_READ_URI_PERMISSION, "com.android.dlna.service");
            player.mGrantedUris.clear();
        }
    }

    /**
     * Opens the device picker from the service package; the result comes back through the
     * activity's onActivityResult with the given request code.
     */
    @Override
    public void startDevicesListActivityForResult(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(ACTION_DLNA_DEVICES_ACTIVITY);
            // Limiting the intent to that package means the action resolves only to its device
            // list; if it is absent, the start fails and the exception is logged.
            intent.setPackage("com.android.dlna.service");
            activity.startActivityForResult(intent, requestCode);
            // Applies the entry animations right after the start, which is when
            // overridePendingTransition takes effect.
            activity.overridePendingTransition(R.anim.coui_push_up_enter_activitydialog,R.anim.coui_zoom_fade_enter);
        } catch (Exception e) {
            GLog.e(TAG, "startDevicesListActivityForResult error:",e);
        }
    }
}
