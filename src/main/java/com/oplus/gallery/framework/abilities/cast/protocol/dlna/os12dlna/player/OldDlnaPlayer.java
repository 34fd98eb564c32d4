/*
 * Drives projection through a separate DLNA system service reached by binding to its AIDL
 * interface. bind reads the dlna_switch system setting, binds the one service that answers
 * SERVICE_ACTION, and then watches that setting so switching it on or off binds or unbinds again.
 * When serviceConnection delivers the binder, the player tells the listener, reports a connection
 * that already exists and registers a receiver for media-type broadcasts. Playback, seek, volume
 * and position calls are forwarded to the service and do nothing while it is null. The user's
 * device choice from the list activity is kept in selectedDeviceIndex and deviceSelected for the
 * next playSource.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.dlna.service.IDlnaService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.DLNADeviceListActivity;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionListener;
import com.support.appcompat.R;

import java.util.ArrayList;
import java.util.List;

public class OldDlnaPlayer extends DlnaPlayer {
    private static final String TAG = "OldDlnaPlayer";
    /**
     * Binder proxy set in onServiceConnected and cleared in unbindDlnaService; null means unbound,
     * and the forwarding methods check it before each call.
     */
    public IDlnaService dlnaService;
    /**
     * Zero-based device index chosen by the user, or -1 when nothing was chosen and the service's
     * current device is used.
     */
    public int selectedDeviceIndex = -1;
    /**
     * Set when the user picks a device; it makes isConnected true without asking the service and
     * is cleared by the next playSource.
     */
    public boolean deviceSelected = false;
    public boolean receiverRegistered;
    /**
     * Records that bindService was called, so unbindService runs once; Android throws when
     * unbinding a connection that is not bound.
     */
    private boolean serviceBound;

    public OldDlnaPlayer(Context context) {
        super(context);
    }

    @Override
    public void bind() {
        bindDlnaService();
        // notifyForDescendants is false, so only changes to this exact setting URI reach the
        // observer.
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("dlna_switch"),
                false, settingsObserver);
    }

    public final void bindDlnaService() {
        // A missing setting reads as 0 and counts as off.
        int dlnaSwitch = Settings.System.getInt(mContext.getContentResolver(), "dlna_switch", 0);
        // only value 1 means the switch is on
        if (dlnaSwitch != 1) {
            return;
        }

        PackageManager pm = mContext.getPackageManager();
        Intent servicesIntent = new Intent(SERVICE_ACTION);
        List<ResolveInfo> services = pm.queryIntentServices(servicesIntent, 0);
        // Binds only when exactly one service resolves the action; none or several leave the
        // player unbound, with serviceBound false and no error reported.
        if (services != null && services.size() == 1) {
            ServiceInfo serviceInfo = services.get(0).serviceInfo;
            ComponentName comp = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            Intent intent = new Intent();
            intent.setComponent(comp);
            // The binder arrives later in serviceConnection, so dlnaService is still null when
            // this returns.
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    @Override
    public boolean checkSourceValid(Source source) {
        if (source == null) {
            GLog.d(TAG, "checkValidSource source is null");
            return false;
        }
        int mediaType = source.getMediaType();
        // 1 is image, 3 is video
        if (mediaType != 1 && mediaType != 3) {
            CommonUtils2.logWithValue("checkValidSource type incorrect:", mediaType, "OldDlnaPlayer");
            return false;
        }
        // Images and videos both need a file path, because playSource sends the path to the
        // service.
        if (TextUtils.isEmpty(source.getFilePath())) {
            GLog.d(TAG, "checkValidSource file path is null");
            return false;
        }
        return true;
    }

    /**
     * isForce is true when the service has already died. In that case unbindService is skipped,
     * and the cached mIsDeviceConnected is used because isConnected() would call into the dead
     * binder. The receiver is removed in both cases, even if nothing was bound. The settings
     * observer is removed by unbind().
     */
    public final void unbindDlnaService(boolean isForce) {
        GLog.d(TAG, "unbindService");
        if (dlnaService != null) {
            if (!isForce) {
                try {
                    if (isConnected()) {
                        notifyDeviceDisconnected(null);
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "unbindService error: ", e);
                }
            } else if (mIsDeviceConnected) {
                notifyDeviceDisconnected(null);
            }

            // Cleared before onUnbind so that a listener checking isBinded there already sees
            // false.
            dlnaService = null;
            if (mListener != null) {
                mListener.onUnbind();
            }
        }
        // A forced call leaves the connection bound, since Android keeps a binding after the
        // service dies; serviceBound stays true so a later unbind() still releases it.
        if (!isForce && serviceBound) {
            serviceBound = false;
            try {
                mContext.unbindService(serviceConnection);
            } catch (Exception e) {
                GLog.e(TAG, "unbindService error: ", e);
            }
        }
        // The flag guard keeps the receiver from being unregistered twice, even when unbinding
        // happens without a prior bind.
        if (receiverRegistered) {
            receiverRegistered = false;
            BroadcastDispatcher.INSTANCE.unregisterReceiver(mContext, mediaTypeReceiver);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 when unbound or when the call throws; the base poll loop treats any negative
        // value as a failed read.
        int position = -1;
        if (dlnaService != null) {
            try {
                position = dlnaService.getCurrentPostion();
                // Only a -1 from the service itself reaches the listener as error 2; the other
                // failure paths return -1 without telling anyone.
                if (position == -1 && mListener != null) {
                    mListener.onError(2);
                }
            } catch (Exception e) {
                GLog.e(TAG, "getCurrentPosition error", e);
            }
        }
        return position;
    }

    @Override
    public boolean isBinded() {
        return dlnaService != null;
    }

    @Override
    public boolean isConnected() {
        // A device picked by the user counts as connected without a service call.
        if (deviceSelected) {
            return true;
        }
        boolean isDlnaOpen = false;
        if (dlnaService != null) {
            try {
                int dlnaMode = dlnaService.getDlnaMode();
                boolean isAuto = dlnaService.isDlnaAuto();
                GLog.d(TAG, "isConnected mode:" + dlnaMode + " auto:" + isAuto);
                // Otherwise connected only when the service reports both mode 1 and auto; a
                // failing call leaves false.
                isDlnaOpen |= (dlnaMode == 1) && isAuto;
            } catch (Exception e) {
                GLog.e(TAG, "isConnected error", e);
            }
        }
        return isDlnaOpen;
    }

    @Override
    public void onDevicesListActivityResult(int resultCode, Intent data) {
        super.onDevicesListActivityResult(resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The result index is shifted by one: 0 (also the default when the extra is
                // missing) or less clears the selection and sets mode 0, while 3 selects device
                // index 2.
                int selectedIndex = data.getIntExtra("result_dlna_index", 0);
                if (selectedIndex <= 0) {
                    if (dlnaService != null) {
                        try {
                            dlnaService.setDlnaMode(0);
                        } catch (Exception e) {
                            GLog.d(TAG, "onDevicesListActivityResult setDlnaMode error:", e);
                        }
                    }
                    selectedDeviceIndex = -1;
                    deviceSelected = false;
                    // Disconnect is reported even if no device was connected before.
                    notifyDeviceDisconnected(null);
                } else {
                    selectedDeviceIndex = selectedIndex - 1;
                    deviceSelected = true;
                    notifyDeviceConnected(null);
                }
            }
        } else {
            GLog.d(TAG, "onDevicesListActivityResult fail");
        }
    }

    @Override
    public void pause() {
        GLog.d(TAG, "pause");
        if (dlnaService != null) {
            try {
                dlnaService.pause();
            } catch (Exception e) {
                GLog.e(TAG, "pause error", e);
            }
        }
    }

    @Override
    public boolean playSource(Source source) throws Exception {
        // Each play clears the selection flag, so afterwards isConnected depends on the service
        // state; selectedDeviceIndex is kept and reused.
        deviceSelected = false;
        boolean result = false;
        if (dlnaService != null) {
            // True means the request reached the service, not that play succeeded; the base class
            // loads the duration even when play returns false.
            result = true;
            dlnaService.setDlnaMode(1);
            String filePath = source.getFilePath();
            // Videos are sent with type 3 and anything else with type 1.
            int deviceType = source.getMediaType() == 3 ? 3 : 1;
            // With no user choice, the device the service is already using is taken.
            int seleted = selectedDeviceIndex == -1
                    ? dlnaService.getDeviceID() : selectedDeviceIndex;
            if (dlnaService.play(filePath, deviceType, seleted)) {
                if (mListener != null) {
                    mListener.onStart();
                }
            }
        }
        return result;
    }

    @Override
    public boolean resumeSource() throws Exception {
        GLog.d(TAG, "resume");
        if (dlnaService != null) {
            // Exceptions propagate to the base resume, which logs them.
            dlnaService.start();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAutoUpdatePosition() {
        // Returning false makes the base class load the duration and poll position for this
        // player.
        return false;
    }

    @Override
    public void seekTo(int position) {
        if (dlnaService != null) {
            try {
                dlnaService.seekTo(position, 1);
                GLog.d(TAG, "seekTo position: " + position);
            } catch (Exception e) {
                GLog.e(TAG, "seekTo error", e);
            }
        }
    }

    @Override
    public void setPermissionResultListener(ProjectionPlayer.OnPermissionResultListener listener) {
        super.setPermissionResultListener(listener);
        if (listener != null) {
            // Reports permission as allowed as soon as a listener is set, without asking the user.
            listener.onPermissionAllowed();
        }
    }

    @Override
    public void setVolume(int volume) {
        if (dlnaService != null) {
            try {
                dlnaService.setVolume(volume);
                GLog.d(TAG, "setVolume:" + volume);
            } catch (Exception e) {
                GLog.e(TAG, "setVolume error", e);
            }
        }
    }

    @Override
    public void startDevicesListActivityForResult(Activity activity, int requestCode) {
        try {
            if (dlnaService != null) {
                // Opens the list only when bound and the service returns a list, even an empty
                // one; the service's current device id goes along as dlna_device_index.
                List<String> data = dlnaService.getDlnaDeviceList();
                if (data != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dlna_device_list", new ArrayList<>(data));
                    bundle.putInt("dlna_device_index", dlnaService.getDeviceID());
                    intent.putExtras(bundle);
                    intent.setClass(activity, DLNADeviceListActivity.class);
                    activity.startActivityForResult(intent, requestCode);
                    activity.overridePendingTransition(R.anim.coui_push_up_enter_activitydialog,
                            R.anim.coui_zoom_fade_enter);
                } else {
                    GLog.w(TAG, "showDeviceDialog, dlna device list is null!");
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "startDevicesListActivityForResult", e);
        }
    }

    @Override
    public void stop() {
        if (dlnaService != null) {
            try {
                dlnaService.stop();
                GLog.d(TAG, "stop");
            } catch (Exception e) {
                GLog.e(TAG, "stop error", e);
            }
        }
    }

    @Override
    public void unbind() {
        // Unlike the unbind triggered by the observer, this one also stops watching the
        // dlna_switch setting.
        unbindDlnaService(false);
        mContext.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @SuppressLint({"WrongConstant"})
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            GLog.d(TAG, "onServiceConnected");
            // Assigned first so that the listener callbacks and isConnected below see a bound
            // player.
            dlnaService = IDlnaService.Stub.asInterface(binder);
            if (mListener != null) {
                mListener.onBind();
            }
            // Reports a connection that already existed on the service side when binding
            // completed.
            if (isConnected()) {
                try {
                    GLog.d(TAG, "onServiceConnected device id:" + dlnaService.getDeviceID());
                    notifyDeviceConnected(null);
                } catch (Exception e) {
                    GLog.d(TAG, "onServiceConnected get info error:", e);
                }
            }
            // The flag keeps a reconnect of the service from registering the receiver a second
            // time.
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(AppBrandConstants.Action.getACTION_DLNA_MEDIA_TYPE_CHANGE());
                BroadcastDispatcher.INSTANCE.registerExportedReceiver(mContext, mediaTypeReceiver, filter,
                        AppBrandConstants.Permission.getPERMISSION_COMPONENT_SAFE(), null);
                receiverRegistered = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            GLog.d(TAG, "onServiceDisconnected");
            // Forced variant: the service process is gone, so no calls are made on its binder.
            unbindDlnaService(true);
        }
    };

    public final BroadcastReceiver mediaTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            GLog.v(TAG, "onReceive: " + action);
            if (AppBrandConstants.Action.getACTION_DLNA_MEDIA_TYPE_CHANGE().equalsIgnoreCase(action)) {
                // -1 is passed on when the broadcast has no type extra.
                int type = intent.getIntExtra("type", -1);
                if (mListener != null) {
                    mListener.onPlayMediaTypeChange(type);
                }
            }
        }
    };

    /**
     * Reads the setting again on each change, because onChange does not carry the new value.
     */
    public class DlnaSwitchObserver extends ContentObserver {
        public DlnaSwitchObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            int dlnaSwitch = Settings.System.getInt(mContext.getContentResolver(), "dlna_switch", 0);
            boolean dlnaSwitchOn = dlnaSwitch == 1;
            if (dlnaSwitchOn) {
                GLog.d(TAG, "DLNASwitchObserver.onChange, MSG_DLNA_SWITCH_ON");
                bindDlnaService();
            } else {
                GLog.d(TAG, "DLNASwitchObserver.onChange, MSG_DLNA_SWITCH_OFF");
                unbindDlnaService(false);
            }
        }
    }

    /**
     * Created on the main looper, so onChange and the bind or unbind it triggers run on the main
     * thread.
     */
    public final DlnaSwitchObserver settingsObserver = new DlnaSwitchObserver(new Handler(Looper.getMainLooper()));
}
