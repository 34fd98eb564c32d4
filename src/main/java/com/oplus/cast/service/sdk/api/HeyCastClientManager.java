/*
 * A client that binds an app to a remote casting service through Android's bound-service mechanism
 * and forwards each public call across that binder. open() starts the bind, the ServiceConnection
 * stores the IHeyCastService proxy in mService and calls the registered delegate's onOpen,
 * initSdk() then registers the listener wrappers with the service, and close() unregisters them
 * and unbinds. Almost every operation follows one pattern: when mService is null it returns a
 * fixed default, otherwise it makes one remote call and turns a RemoteException into that same
 * default plus a log line. The wrapper objects are created with the client, and the register
 * methods only change the listener a wrapper holds, so an app may register before or after
 * binding. mService, mIsBind, mBindRequested and serviceBinder are shared between the connection
 * callbacks, close() and every forwarding method.
 */
package com.oplus.cast.service.sdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.cast.service.sdk.CastModeFlagInfo;
import com.oplus.cast.service.sdk.DeviceInfo;
import com.oplus.cast.service.sdk.IHeyCastService;
import com.oplus.cast.service.sdk.VirtualDisplayInfo;
import com.oplus.cast.service.sdk.cmd.StreamPlay;
import com.oplus.cast.service.sdk.config.CastDevice;
import com.oplus.cast.service.sdk.config.CastMediaSource;
import com.oplus.cast.service.sdk.router.OCCastModeFlagListener;
import com.oplus.cast.service.sdk.router.OCContextDataSource;
import com.oplus.cast.service.sdk.router.OCDeviceConnectListener;
import com.oplus.cast.service.sdk.router.OCDeviceControlListener;
import com.oplus.cast.service.sdk.router.OCDeviceSearchListener;
import com.oplus.cast.service.sdk.router.OCPermissionResultListener;
import com.oplus.cast.service.sdk.router.OCPrivacyAndPermissionListener;
import com.oplus.cast.service.sdk.router.OCRemotePlayListener;
import com.oplus.cast.service.sdk.router.OCScreenRecordAuthorizeCallback;
import com.oplus.cast.service.sdk.router.OCSynergyCmdListener;
import com.oplus.cast.service.sdk.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expected call order: construct with a Context, registerDelegate, open, wait for the delegate's
 * onOpen, call initSdk with a cast mode, use the forwarding methods, then close. Until onOpen
 * arrives mService is null, so any earlier forwarding call silently returns its default instead of
 * reaching the service.
 */
public class HeyCastClientManager {
    /**
     * ALL_SCAN is 3, which is CONTENT_SCAN (1) OR MIRROR_SCAN (2). showScanList passes the chosen
     * value through unchanged as the "scanType" intent extra.
     */
    public static final int ALL_SCAN = 3;
    /**
     * AUDIO_AND_VIDEO is 3, the OR of AUDIO_ONLY (1) and VIDEO_ONLY (2), so a value of 3 has both
     * of those bits set.
     */
    public static final int AUDIO_AND_VIDEO = 3;
    public static final int AUDIO_ONLY = 1;
    public static final int CAST_MODE_GOOGLE_MIRROR = 2;
    /**
     * CAST_MODE_INVALID equals the -1 that queryCurrentCastMode returns when there is no service
     * or the remote call fails, so that result reads as invalid.
     */
    public static final int CAST_MODE_INVALID = -1;
    public static final int CAST_MODE_LELINK_CONTENT = 3;
    public static final int CAST_MODE_LELINK_MIRROR = 1;
    public static final int CAST_MODE_OPLUS_CONTENT = 5;
    public static final int CAST_MODE_PLATINUM_CONTENT = 4;
    public static final int CAST_MODE_SYNERGY_MIRROR = 0;
    public static final String CAST_SCENE_TYPE_AUDIO = "audio";
    public static final String CAST_SCENE_TYPE_IMAGE = "image";
    public static final String CAST_SCENE_TYPE_OP_MIRROR = "op_mirror";
    public static final String CAST_SCENE_TYPE_VIDEO = "video";
    public static final int CONTENT_SCAN = 1;
    /**
     * DISPLAY_ALL is 255, the OR of DISPLAY_MIRROR (15) and DISPLAY_CONTENT (240), so it sets all
     * eight low bits.
     */
    public static final int DISPLAY_ALL = 255;
    /**
     * DISPLAY_CONTENT is 240, or 0xF0. It covers the content bits 16, 32 and 64 and also bit 128,
     * which none of the constants here name.
     */
    public static final int DISPLAY_CONTENT = 240;
    public static final int DISPLAY_CONTENT_LELINK = 16;
    public static final int DISPLAY_CONTENT_OPLUS = 64;
    public static final int DISPLAY_CONTENT_PLATINUM = 32;
    /**
     * DISPLAY_MIRROR is 15, the OR of the four mirror bits 1, 2, 4 and 8. Example: for a flag
     * value of 20 (16 | 4), 20 & 15 gives 4, the synergy mirror bit, and 20 & 240 gives 16, the
     * first content bit.
     */
    public static final int DISPLAY_MIRROR = 15;
    public static final int DISPLAY_MIRROR_GOOGLE_CAST = 2;
    public static final int DISPLAY_MIRROR_LELINK = 1;
    public static final int DISPLAY_MIRROR_MIRACAST = 8;
    public static final int DISPLAY_MIRROR_SYNERGY = 4;
    public static final int MIRROR_SCAN = 2;
    public static final String REMOTE_CMD_ERROR = "ERROR";
    public static final String REMOTE_CMD_SUCCESS = "SUCCESS";
    public static final String REMOTE_CMD_UNREACHABLE = "UNREACHABLE";
    public static final String SLIDE_NONE = "SLIDE_NONE";
    public static final String SLIDE_TO_LEFT = "SLIDE_TO_LEFT";
    public static final String SLIDE_TO_RIGHT = "SLIDE_TO_RIGHT";
    public static final int TV_SUPPORT_DEFAULT = 0;
    public static final int TV_SUPPORT_SELF_ADAPTION_RELAY = 1;
    public static final int VIDEO_ONLY = 2;
    /**
     * Written only by setDelegate. The connection callbacks and open() read registeredDelegate
     * instead, so a delegate stored here does not receive onOpen or onClose.
     */
    public HeyCastClientManagerDelegate delegate;
    /**
     * True from onServiceConnected until onServiceDisconnected or close(). The listener register
     * and unregister methods, sendStreamPlay and the notifyRemote methods check this flag in
     * addition to mService.
     */
    public boolean mIsBind;
    public Context mParent;
    /**
     * The service proxy. Every forwarding method treats null as "not connected" and returns its
     * default. It is set only in onServiceConnected and cleared in onServiceDisconnected and
     * close().
     */
    public IHeyCastService mService;
    /**
     * The raw binder kept for linkToDeath and unlinkToDeath. It is not cleared on disconnect or
     * close, so both methods also require mService to be non-null before they use it.
     */
    public IBinder serviceBinder;
    private final String TAG = "CastClientManager";
    /**
     * Set once open() has asked for a bind. It lets close() unbind a bind that is still pending,
     * when mIsBind is still false because onServiceConnected has not yet run.
     */
    private boolean mBindRequested;
    /**
     * Each wrapper is handed to the service in initSdk or onServiceConnected and unregistered in
     * close(). The app-facing register methods only change the listener a wrapper holds.
     */
    public final OCContextDataSource contextDataSource = new OCContextDataSource();
    public final OCDeviceSearchListener deviceSearchListener = new OCDeviceSearchListener();
    public final OCDeviceConnectListener connectStateListener = new OCDeviceConnectListener();
    public final OCDeviceControlListener controlListener = new OCDeviceControlListener();
    public final OCPermissionResultListener permissionResultListener = new OCPermissionResultListener();
    public final OCCastModeFlagListener castModeFlagListener = new OCCastModeFlagListener();
    public final OCPrivacyAndPermissionListener privacyAndPermissionListener = new OCPrivacyAndPermissionListener();
    public final OCScreenRecordAuthorizeCallback screenRecordAuthorizeCallback = new OCScreenRecordAuthorizeCallback();
    /**
     * The delegate that the connection callbacks notify and that open() requires. Set by
     * registerDelegate and cleared by unregisterDelegate.
     */
    public HeyCastClientManagerDelegate registeredDelegate = null;
    /**
     * Unlike the wrappers above, these two are not final, and initSdk registers them with the
     * service only if an app listener is already set in them.
     */
    public OCRemotePlayListener remotePlayListener = new OCRemotePlayListener();
    public OCSynergyCmdListener synergyCmdListener = new OCSynergyCmdListener();
    /**
     * Binder callbacks delivered by the platform for the bind made in open(). They are the only
     * place where mService becomes non-null and the place where a disconnect clears it.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(HeyCastClientManager.this.TAG, "onServiceConnected");
            // asInterface turns the raw binder into a typed proxy whose methods make the
            // cross-process calls used throughout the class.
            HeyCastClientManager.this.mService = IHeyCastService.Stub.asInterface(iBinder);
            HeyCastClientManager.this.serviceBinder = iBinder;
            HeyCastClientManager.this.mIsBind = true;
            try {
                // The permission and privacy wrappers are registered as soon as the service
                // connects, before initSdk, so their results can arrive before the app has chosen
                // a cast mode. If the first call throws, the second is skipped.
                HeyCastClientManager.this.mService.registerPermissionResultListener(HeyCastClientManager.this.permissionResultListener);
                HeyCastClientManager.this.mService.registerPrivacyAndPermissionListener(HeyCastClientManager.this.privacyAndPermissionListener);
            } catch (RemoteException e) {
                ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), HeyCastClientManager.this.TAG);
            }
            // onOpen runs even when the listener registration above failed, so the delegate cannot
            // tell that those two listeners may be missing.
            if (HeyCastClientManager.this.registeredDelegate != null) {
                HeyCastClientManager.this.registeredDelegate.onOpen();
            } else {
                Log.e(HeyCastClientManager.this.TAG, "CastClientManagerDelegate not register");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(HeyCastClientManager.this.TAG, "onServiceDisconnected");
            // mIsBind drops too, so the register and unregister methods that check both fields
            // stop making remote calls until the service reconnects and onOpen fires again.
            HeyCastClientManager.this.mService = null;
            HeyCastClientManager.this.mIsBind = false;
            if (HeyCastClientManager.this.registeredDelegate != null) {
                HeyCastClientManager.this.registeredDelegate.onClose();
            } else {
                Log.e(HeyCastClientManager.this.TAG, "CastClientManagerDelegate not register");
            }
        }
    };

    /**
     * Only stores the context, which later serves for bindService, unbindService and
     * startActivity. Nothing is bound until open().
     */
    public HeyCastClientManager(Context context) {
        Log.d(this.TAG, "new CastClientManager");
        this.mParent = context;
    }

    public void addVolume() {
        Log.d(this.TAG, "addVolume ");
        // The field is read once into a local so that a close() running on another thread cannot
        // null it between the check and the call.
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.addVolume();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void changeCastMode(int castMode, Bundle bundle) {
        Log.d(this.TAG, "changeCastMode");
        // This method reads the field again after the null check instead of using a local copy as
        // addVolume does.
        if (this.mService == null) {
            Log.e(this.TAG, "changeCastMode mService == null");
            return;
        }
        try {
            this.mService.changeCastMode(castMode, bundle);
        } catch (RemoteException e) {
            Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch changeCastMode exception:").append(e.getMessage()).toString());
        }
    }

    /**
     * Returns false both when the service reports no agreement and when the check could not be
     * made, whether because nothing is bound or the call failed.
     */
    public boolean checkHasAgreePrivacy() {
        Log.d(this.TAG, "checkHasAgreePrivacy ");
        if (this.mService == null) {
            Log.w(this.TAG, "checkHasAgreePrivacy service is null");
            return false;
        }
        try {
            return this.mService.checkHasAgreePrivacy();
        } catch (RemoteException e) {
            Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
            return false;
        }
    }

    public boolean checkHasPartialPermissions(ArrayList<String> list) {
        Log.d(this.TAG, "checkHasPartialPermissions ");
        // A null or empty list returns false before the service is consulted and logs an error, so
        // checkHasPartialPermissions(new ArrayList<>()) gives false even when bound.
        if (list != null && !list.isEmpty()) {
            IHeyCastService iHeyCastService = this.mService;
            if (iHeyCastService == null) {
                return false;
            }
            try {
                return iHeyCastService.checkHasPartialPermissions(list);
            } catch (RemoteException e) {
                Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
                return false;
            }
        }
        Log.e(this.TAG, "args is valid");
        return false;
    }

    public boolean checkHasPermission() {
        Log.d(this.TAG, "checkHasPermission ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return false;
        }
        try {
            return iHeyCastService.checkHasPermission();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return false;
        }
    }

    public void checkShowPartialPermissions(ArrayList<String> list) {
        Log.d(this.TAG, "checkShowPartialPermissions ");
        // Same guard as checkHasPartialPermissions: with a null or empty list no request is sent.
        if (list != null && !list.isEmpty()) {
            IHeyCastService iHeyCastService = this.mService;
            if (iHeyCastService == null) {
                return;
            }
            try {
                iHeyCastService.checkShowPartialPermissions(list);
                return;
            } catch (RemoteException e) {
                Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
                return;
            }
        }
        Log.e(this.TAG, "args is valid");
    }

    public void checkShowPermission() {
        Log.d(this.TAG, "checkShowPermission ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.checkShowPermission();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void checkShowPrivacy() {
        Log.d(this.TAG, "checkShowPrivacy ");
        if (this.mService == null) {
            Log.w(this.TAG, "checkShowPrivacy service is null");
            return;
        }
        try {
            this.mService.checkShowPrivacy();
        } catch (RemoteException e) {
            Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
        }
    }

    /**
     * Synchronized so two concurrent closes cannot both unregister and unbind. It has three cases:
     * bound, bind requested but not yet connected, and neither.
     */
    public synchronized void close() {
        Log.d(this.TAG, "close mIsBind:" + this.mIsBind);
        if (this.mIsBind) {
            try {
                // All nine unregister calls share one try block, so a RemoteException on any one
                // of them skips the rest. The local state is still reset and the unbind still
                // happens afterwards.
                this.mService.unregisterDataSourceListener(this.contextDataSource);
                this.mService.unregisterConnectStateListener(this.connectStateListener);
                this.mService.unregisterDeviceSearchListener(this.deviceSearchListener);
                this.mService.unregisterControlListener(this.controlListener);
                this.mService.unregisterPermissionResultListener(this.permissionResultListener);
                this.mService.unregisterCastModeFlagListener(this.castModeFlagListener);
                this.mService.unregisterPrivacyAndPermissionListener(this.privacyAndPermissionListener);
                this.mService.unregisterRemotePlayListener(this.remotePlayListener);
                this.mService.unregisterSynergyCmdListener(this.synergyCmdListener);
            } catch (RemoteException e) {
                Log.e(this.TAG, "e:" + e.getLocalizedMessage());
            }
            // mService is cleared here, because the connection's disconnect callback does not
            // run on an explicit unbind, so every method treats the client as closed afterwards.
            this.mIsBind = false;
            this.mService = null;
            this.mParent.unbindService(this.serviceConnection);
            this.mBindRequested = false;
        } else if (this.mBindRequested) {
            this.mBindRequested = false;
            this.mParent.unbindService(this.serviceConnection);
        } else {
            // Neither bound nor pending, so there is nothing to unbind and the call only logs.
            Log.e(this.TAG, "is closing");
        }
    }

    public void connectDevice(CastDevice castDevice) {
        Log.d(this.TAG, "connectDevice ");
        IHeyCastService iHeyCastService = this.mService;
        // A null device returns quietly with no log. Otherwise the app-side CastDevice is copied
        // into the service-side type by ConvertUtil before crossing the binder.
        if (iHeyCastService == null || castDevice == null) {
            return;
        }
        try {
            iHeyCastService.connectDevice(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Returns the service's own result when bound. It returns false when there is no service, when
     * the device is null, or when the call throws.
     */
    public boolean disConnectDevice(CastDevice castDevice) {
        Log.d(this.TAG, "disConnectDevice ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null || castDevice == null) {
            return false;
        }
        try {
            return iHeyCastService.disConnectDevice(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return false;
        }
    }

    /**
     * Returns null both when nothing is bound and when the remote call fails, so callers cannot
     * tell those two cases apart from the return value.
     */
    public List<String> getAllNeedPermissions() {
        Log.d(this.TAG, "getAllNeedPermissions ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return null;
        }
        try {
            return iHeyCastService.getAllNeedPermissions();
        } catch (RemoteException e) {
            Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
            return null;
        }
    }

    /**
     * -1 marks "unknown": there is no service or the call failed.
     */
    public long getCastServiceVersionCode() {
        Log.d(this.TAG, "getCastServiceVersionCode ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return -1L;
        }
        try {
            return iHeyCastService.getCastServiceVersionCode();
        } catch (RemoteException e) {
            Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
            return -1L;
        }
    }

    public List<CastDevice> getConnectedDevice() {
        Log.d(this.TAG, "getConnectedDevice ");
        if (this.mService == null) {
            return null;
        }
        // Pattern shared by the device-list getters. If nothing is bound the result is null. If
        // the service returns null or an empty list, the result is also null. Otherwise each
        // DeviceInfo is converted in order, so 3 DeviceInfo entries give a 3-element CastDevice
        // list.
        ArrayList<CastDevice> arrayList = new ArrayList<>();
        try {
            List<DeviceInfo> connectedDevice = this.mService.getConnectedDevice();
            if (connectedDevice != null && connectedDevice.size() != 0) {
                for (DeviceInfo deviceInfo : connectedDevice) {
                    arrayList.add(ConvertUtil.copyFromDeviceInfo(deviceInfo));
                }
                return arrayList;
            }
            // An empty remote list comes back as null rather than an empty list, so callers must
            // null-check even after a successful call.
            return null;
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            // The remote call is the first statement in the try block, so when it throws, nothing
            // has been added yet and the caller receives an empty list rather than null.
            return arrayList;
        }
    }

    public CastModeFlagInfo getCurrentCastModeFlagInfo() {
        Log.d(this.TAG, "getCurrentCastModeFlagInfo ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return null;
        }
        try {
            return iHeyCastService.getCurrentCastModeFlagInfo();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return null;
        }
    }

    /**
     * -1 signals no service or a failed call. Any other value is passed through from the service.
     */
    public long getCurrentProgress() {
        Log.d(this.TAG, "getCurrentProgress ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return -1L;
        }
        try {
            return iHeyCastService.getCurrentProgress();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return -1L;
        }
    }

    public int getMirrorState() {
        Log.d(this.TAG, "getMirrorState ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return -1;
        }
        try {
            return iHeyCastService.getMirrorState();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return -1;
        }
    }

    /**
     * Same null, empty and converted-list rules as getConnectedDevice, applied to the mirroring
     * devices.
     */
    public List<CastDevice> getMirroringDevice() {
        Log.d(this.TAG, "getMirroringDevice ");
        if (this.mService == null) {
            return null;
        }
        ArrayList<CastDevice> arrayList = new ArrayList<>();
        try {
            List<DeviceInfo> mirroringDevice = this.mService.getMirroringDevice();
            if (mirroringDevice != null && mirroringDevice.size() != 0) {
                for (DeviceInfo deviceInfo : mirroringDevice) {
                    arrayList.add(ConvertUtil.copyFromDeviceInfo(deviceInfo));
                }
                return arrayList;
            }
            return null;
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return arrayList;
        }
    }

    public int getPlayState() {
        Log.d(this.TAG, "getPlayState ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return -1;
        }
        try {
            return iHeyCastService.getPlayState();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return -1;
        }
    }

    /**
     * Instead of null, returns a readable marker string: one when not connected and another when
     * the remote call throws. Callers comparing versions must handle these two strings.
     */
    public String getSdkVersion() {
        Log.d(this.TAG, "getSdkVersion");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return "service not connected";
        }
        try {
            return iHeyCastService.getSdkVersion();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return "RemoteException";
        }
    }

    /**
     * Same conversion and null rules as the other device-list getters, applied to the
     * content-search results.
     */
    public List<CastDevice> getSearchedContentDeviceList() {
        Log.d(this.TAG, "getSearchedContentDeviceList ");
        if (this.mService == null) {
            return null;
        }
        ArrayList<CastDevice> arrayList = new ArrayList<>();
        try {
            List<DeviceInfo> searchedContentDeviceList = this.mService.getSearchedContentDeviceList();
            if (searchedContentDeviceList != null && searchedContentDeviceList.size() != 0) {
                for (DeviceInfo deviceInfo : searchedContentDeviceList) {
                    arrayList.add(ConvertUtil.copyFromDeviceInfo(deviceInfo));
                }
                return arrayList;
            }
            return null;
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return arrayList;
        }
    }

    /**
     * Same conversion and null rules as the other device-list getters, applied to the full search
     * results.
     */
    public List<CastDevice> getSearchedDeviceList() {
        Log.d(this.TAG, "getSearchedDeviceList ");
        if (this.mService == null) {
            return null;
        }
        ArrayList<CastDevice> arrayList = new ArrayList<>();
        try {
            List<DeviceInfo> searchedDeviceList = this.mService.getSearchedDeviceList();
            if (searchedDeviceList != null && searchedDeviceList.size() != 0) {
                for (DeviceInfo deviceInfo : searchedDeviceList) {
                    arrayList.add(ConvertUtil.copyFromDeviceInfo(deviceInfo));
                }
                return arrayList;
            }
            return null;
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return arrayList;
        }
    }

    /**
     * Same conversion and null rules as the other device-list getters, applied to the
     * mirror-search results.
     */
    public List<CastDevice> getSearchedMirrorDeviceList() {
        Log.d(this.TAG, "getSearchedMirrorDeviceList ");
        if (this.mService == null) {
            return null;
        }
        ArrayList<CastDevice> arrayList = new ArrayList<>();
        try {
            List<DeviceInfo> searchedMirrorDeviceList = this.mService.getSearchedMirrorDeviceList();
            if (searchedMirrorDeviceList != null && searchedMirrorDeviceList.size() != 0) {
                for (DeviceInfo deviceInfo : searchedMirrorDeviceList) {
                    arrayList.add(ConvertUtil.copyFromDeviceInfo(deviceInfo));
                }
                return arrayList;
            }
            return null;
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return arrayList;
        }
    }

    public boolean getTalkbackStatus() {
        Log.d(this.TAG, "getTalkbackStatus ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return false;
        }
        try {
            return iHeyCastService.getTalkbackStatus();
        } catch (RemoteException e) {
            Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
            return false;
        }
    }

    /**
     * Returns the service's object as is, logging it when present. The result is null when there
     * is no service, when the service returns null, or when the call throws.
     */
    public VirtualDisplayInfo getVirtualDisplayInfo(int displayType, Bundle options) {
        Log.d(this.TAG, "getVirtualDisplayInfo");
        if (this.mService != null) {
            try {
                VirtualDisplayInfo virtualDisplayInfo = this.mService.getVirtualDisplayInfo(displayType, options);
                if (virtualDisplayInfo != null) {
                    Log.d(this.TAG, "virtualDisplayInfo: " + virtualDisplayInfo.toString());
                } else {
                    Log.e(this.TAG, "deviceInfoExtension is null, return null");
                }
                return virtualDisplayInfo;
            } catch (RemoteException e) {
                ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
                return null;
            }
        }
        Log.e(this.TAG, "mService is null ");
        return null;
    }

    public boolean hasDeviceConnected() {
        Log.d(this.TAG, "hasDeviceConnected ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return false;
        }
        try {
            return iHeyCastService.hasDeviceConnected();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return false;
        }
    }

    public boolean hasSupportMirrorDeviceConnected() {
        Log.d(this.TAG, "hasSupportMirrorDeviceConnected ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return false;
        }
        try {
            return iHeyCastService.hasSupportMirrorDeviceConnected();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return false;
        }
    }

    public void infoStreamPlayTrigger(String info) {
        Log.d(this.TAG, "infoStreamPlayTrigger");
        if (this.mService == null) {
            Log.e(this.TAG, "infoStreamPlayTrigger mService == null");
            return;
        }
        try {
            this.mService.infoStreamPlayTrigger(info);
        } catch (RemoteException e) {
            Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch infoStreamPlayTrigger exception:").append(e.getMessage()).toString());
        }
    }

    /**
     * Must run after onOpen, because without a service it returns without registering anything and
     * nothing retries later. It sets the cast mode and then registers the wrappers that
     * onServiceConnected did not.
     */
    public void initSdk(int castMode) {
        Log.d(this.TAG, "initSdk");
        if (this.mService == null) {
            return;
        }
        try {
            // initSdk on the service comes first, and the listener registrations follow in the
            // same try block, so a failure here skips every registration after it.
            this.mService.initSdk(castMode);
            this.mService.registerDataSourceListener(this.contextDataSource);
            this.mService.registerConnectStateListener(this.connectStateListener);
            this.mService.registerDeviceSearchListener(this.deviceSearchListener);
            this.mService.registerControlListener(this.controlListener);
            this.mService.registerCastModeFlagListener(this.castModeFlagListener);
            // The remote-play and synergy wrappers are registered here only if the app already set
            // their listeners. Otherwise registerRemotePlayListener and registerSynergyListener
            // register them once they are called while bound.
            if (this.remotePlayListener.getRemotePlayListener() != null) {
                this.mService.registerRemotePlayListener(this.remotePlayListener);
            }
            if (this.synergyCmdListener.getSynergyCmdListener() != null) {
                this.mService.registerSynergyCmdListener(this.synergyCmdListener);
            }
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public boolean isGoogleCastSupport() {
        Log.d(this.TAG, "isGoogleCastSupport");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return false;
        }
        try {
            return iHeyCastService.isGoogleCastSupport();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return false;
        }
    }

    public boolean isSupportOContent() {
        Log.d(this.TAG, "isSupportOContent");
        if (this.mService == null) {
            Log.e(this.TAG, "isSupportOContent mService == null");
            return false;
        }
        try {
            return this.mService.isSupportOContent();
        } catch (RemoteException e) {
            Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch isSupportOContent exception:").append(e.getMessage()).toString());
            return false;
        }
    }

    /**
     * Links the recipient to the stored binder with flags 0. The platform's linkToDeath throws
     * RemoteException if the remote process is already dead, and that case is logged here.
     */
    public void linkToDeath(IBinder.DeathRecipient recipient) {
        Log.d(this.TAG, "linkToDeath");
        if (this.mService == null || this.serviceBinder == null) {
            return;
        }
        try {
            Log.d(this.TAG, "linkToDeath");
            this.serviceBinder.linkToDeath(recipient, 0);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Returns false when there is no service or the call fails, which a caller cannot tell apart
     * from the service answering "no wait needed".
     */
    public boolean needWaitScreenRecordAuthorize(CastDevice castDevice) {
        Log.d(this.TAG, "needWaitScreenRecordAuthorize ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            Log.e(this.TAG, "service is null");
            return false;
        }
        try {
            return iHeyCastService.needWaitScreenRecordAuthorize(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return false;
        }
    }

    public void notifyCastLelinkConnected(CastDevice castDevice) {
        Log.d(this.TAG, "notifyCastLelinkConnected ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.notifyCastLelinkConnected(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void notifyCastLelinkDisConnected(CastDevice castDevice) {
        Log.d(this.TAG, "notifyCastLelinkDisConnected ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.notifyCastLelinkDisConnected(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void notifyChannelState(int errorCode, String errorMsg) {
        Log.d(this.TAG, "notifyChannelState");
        if (this.mService == null) {
            Log.e(this.TAG, "notifyChannelState mService == null");
            return;
        }
        try {
            this.mService.notifyChannelState(errorCode, errorMsg);
        } catch (RemoteException e) {
            Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch notifyChannelState exception:").append(e.getMessage()).toString());
        }
    }

    /**
     * Requires mIsBind as well as mService, so this refuses after close.
     */
    public void notifyRemoteCtrlResult(String ctrlResult, long requestId) {
        if (this.mService != null && this.mIsBind) {
            try {
                this.mService.notifyRemoteCtrlResult(ctrlResult, requestId);
                return;
            } catch (RemoteException e) {
                Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch notifyRemoteCtrlResult exception:").append(e.getMessage()).toString());
                return;
            }
        }
        Log.e(this.TAG, "notifyRemoteCustomResult failed: service unbind");
    }

    /**
     * Requires mIsBind as well as mService, so this refuses after close.
     */
    public void notifyRemoteCustomResult(String remoteId, String customModelData, long requestId) {
        if (this.mService != null && this.mIsBind) {
            try {
                this.mService.notifyRemoteCustomResult(remoteId, customModelData, requestId);
                return;
            } catch (RemoteException e) {
                Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch notifyRemoteCustomResult exception:").append(e.getMessage()).toString());
                return;
            }
        }
        Log.e(this.TAG, "notifyRemoteCustomResult failed: service unbind");
    }

    /**
     * The ability value and options bundle are logged in full before the forward. Without a
     * service the call is dropped after an error log.
     */
    public void notifyTVAbility(int ability, Bundle options) {
        Log.d(this.TAG, "notifyTVAbility ability: " + ability + ", options:" + options);
        if (this.mService == null) {
            Log.e(this.TAG, "notifyTVAbility mService == null");
            return;
        }
        try {
            this.mService.notifyTVAbility(ability, options);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Three cases: with no delegate it logs and does not bind, when already bound it calls onOpen
     * immediately, and otherwise it starts an asynchronous bind whose onServiceConnected later
     * calls onOpen.
     */
    public void open() {
        Log.d(this.TAG, LogMessageBuilder.newLogBuilder("open ").append(this.mService).toString());
        // registerDelegate must come before open(), or no bind is made at all and no callback will
        // ever come.
        if (this.registeredDelegate == null) {
            Log.d(this.TAG, "not register HeyCastClientManagerDelegate");
        } else if (this.mIsBind && this.mService != null) {
            Log.d(this.TAG, "open callback now");
            this.registeredDelegate.onOpen();
        } else {
            Log.d(this.TAG, "open bind");
            Intent intent = new Intent();
            intent.setAction("com.oplus.cast.service.command");
            // Setting the package makes the intent explicit, which the platform requires for
            // bindService. Only the service package named here can accept the bind.
            intent.setPackage("com.oplus.cast");
            this.mParent.bindService(intent, this.serviceConnection, 1);
            // Set regardless of whether bindService succeeded, so a later close() will still try
            // to unbind.
            this.mBindRequested = true;
        }
    }

    public void pause() {
        Log.d(this.TAG, "pause ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.pause();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Like pause, but it forwards a media type and cast mode so the service can choose what to
     * pause.
     */
    public void pauseByType(int mediaType, int castMode) {
        CommonUtils.logDebug("pause ", mediaType, this.TAG);
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.pauseByType(mediaType, castMode);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void prepareMirror(String data, Bundle options) {
        Log.d(this.TAG, "prepareMirror ");
        if (this.mService == null) {
            Log.e(this.TAG, "prepareMirror mService == null");
            return;
        }
        try {
            this.mService.prepareMirror(data, options);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Returns one of the cast mode numbers from the service. The -1 returned on no service or
     * failure equals CAST_MODE_INVALID.
     */
    public int queryCurrentCastMode() {
        Log.d(this.TAG, "queryCurrentCastMode");
        if (this.mService == null) {
            Log.e(this.TAG, "queryCurrentCastMode mService == null");
            return -1;
        }
        try {
            return this.mService.queryCurrentCastMode();
        } catch (RemoteException e) {
            Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch queryCurrentCastMode exception:").append(e.getMessage()).toString());
            return -1;
        }
    }

    /**
     * Only stores the data source in the wrapper. The wrapper reaches the service during initSdk,
     * so a call made after initSdk still takes effect through the already registered wrapper.
     */
    public void regesterContextDataSource(ContextDataSource dataSource) {
        Log.d(this.TAG, "regesterContextDataSource");
        this.contextDataSource.setContextDataSource(dataSource);
    }

    /**
     * Only changes the listener held by the wrapper; no remote call is made here.
     */
    public void registerCastModeFlagListener(CastModeFlagChangeListener listener) {
        Log.d(this.TAG, "registerCastModeFlagListener CastModeFlagChangeListener:" + listener + " cast listener:" + this.castModeFlagListener);
        Log.d(this.TAG, "registerCastModeFlagListener");
        this.castModeFlagListener.setCastModeFlagChangeListener(listener);
    }

    public void registerConnectStateListener(DeviceConnectListener listener) {
        Log.d(this.TAG, "registerConnectStateListener DeviceConnectListener:" + listener + " cast listener:" + this.connectStateListener);
        this.connectStateListener.setDeviceConnectListener(listener);
    }

    public void registerControlListener(DeviceControlListener listener) {
        Log.d(this.TAG, "registerControlListener DeviceControlListener:" + listener + " cast listener:" + this.controlListener);
        this.controlListener.setDeviceControlListener(listener);
    }

    /**
     * Stores the delegate that the connection callbacks and open() use. A later call replaces the
     * earlier delegate.
     */
    public void registerDelegate(HeyCastClientManagerDelegate delegate) {
        Log.d(this.TAG, "registerDelegate HeyCastClientManagerDelegate:" + delegate + " cast listener:" + this.registeredDelegate);
        Log.d(this.TAG, "registerDelegate");
        this.registeredDelegate = delegate;
    }

    public void registerDeviceSearchListener(DeviceSearchListener listener) {
        Log.d(this.TAG, "registerDeviceSearchListener DeviceSearchListener:" + listener + " cast listener:" + this.deviceSearchListener);
        this.deviceSearchListener.setDeviceSearchListener(listener);
    }

    public void registerPermissionResultListener(PermissionResultListener listener) {
        Log.d(this.TAG, "registerPermissionResultListener PermissionResultListener:" + listener + " cast listener:" + this.permissionResultListener);
        Log.d(this.TAG, "registerPermissionResultListener");
        this.permissionResultListener.setPermissionResultListener(listener);
    }

    public void registerPrivacyAndPermissionListener(PrivacyAndPermissionListener listener) {
        Log.d(this.TAG, "registerPrivacyAndPermissionListener");
        this.privacyAndPermissionListener.setPrivacyAndPermissionListener(listener);
    }

    /**
     * Stores the listener, and when already bound registers the wrapper right away. When not
     * bound, initSdk registers it later because the wrapper now holds a listener.
     */
    public void registerRemotePlayListener(RemotePlayListener listener) {
        Log.d(this.TAG, "registerRemotePlayListener");
        this.remotePlayListener.setRemotePlayListener(listener);
        if (this.mIsBind && this.mService != null) {
            try {
                Log.d(this.TAG, "mService registerRemotePlayListener");
                this.mService.registerRemotePlayListener(this.remotePlayListener);
            } catch (RemoteException e) {
                Log.e(this.TAG, LogMessageBuilder.newLogBuilder("registerRemotePlayListener exception:").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Same two-step behaviour as registerRemotePlayListener, for the synergy command wrapper.
     */
    public void registerSynergyListener(SynergyCmdListener listener) {
        Log.d(this.TAG, "registerSynergyListener");
        this.synergyCmdListener.setSynergyCmdListener(listener);
        if (this.mIsBind && this.mService != null) {
            try {
                Log.d(this.TAG, "mService registerSynergyListener");
                this.mService.registerSynergyCmdListener(this.synergyCmdListener);
            } catch (RemoteException e) {
                Log.e(this.TAG, LogMessageBuilder.newLogBuilder("registerSynergyListener exception:").append(e.getMessage()).toString());
            }
        }
    }

    public void resume() {
        Log.d(this.TAG, "resume ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.resume();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void resumeByType(int mediaType, int castMode) {
        CommonUtils.logDebug("resume ", mediaType, this.TAG);
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.resumeByType(mediaType, castMode);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void seekTo(int position) {
        CommonUtils.logDebug("seekTo ", position, this.TAG);
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.seekTo(position);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Returns the service's request id for the command, or -1. It refuses a null command, an
     * unbound client, and a client with no remote-play listener, before any remote call is made.
     */
    public long sendStreamPlay(StreamPlay cmd, Bundle options) {
        JSONObject cmdJson;
        Log.d(this.TAG, "sendStreamPlay");
        if (cmd == null) {
            Log.e(this.TAG, "sendStreamPlay failed: cmd is null");
            return -1L;
        }
        long requestId = -1;
        if (this.mService != null && this.mIsBind) {
            // A stream-play request is sent only while an app remote-play listener is set in the
            // wrapper. unregisterRemotePlayListener clears it, after which this returns -1.
            if (this.remotePlayListener.getRemotePlayListener() == null) {
                Log.e(this.TAG, "sendStreamPlay failed: listener is null");
                return -1L;
            }
            try {
                String cpName = cmd.getCallerAppName();
                // The id is obtained from the service for the caller app's name before the command
                // is sent, so the same id can be written into the payload below.
                requestId = this.mService.getRequestId(cpName);
                Log.d(this.TAG, "sendStreamPlay cpName:" + cpName + ", requestId:" + requestId);
                Gson gson = new Gson();
                // Gson turns the command into JSON text, and JSONObject then adds a requestId key
                // without needing a field on StreamPlay. Example: with id 42 the sent string holds
                // the serialized fields plus "requestId":42. put replaces any requestId that Gson
                // produced.
                cmdJson = new JSONObject(gson.toJson(cmd));
                cmdJson.put("requestId", requestId);
                this.mService.sendStreamPlay(cmdJson.toString(), options);
            } catch (RemoteException | JSONException e) {
                ErrorMessageFormatter.logException(e, LogMessageBuilder.newLogBuilder("catch sendStreamPlay exception:"), this.TAG);
                return -1L;
            }
            // The id is returned only after the JSON step and sendStreamPlay have both
            // succeeded. A failure at any step returns -1.
            return requestId;
        }
        Log.e(this.TAG, "sendStreamPlay failed: service unbind");
        return -1L;
    }

    /**
     * Stores into the separate delegate field. It does not change registeredDelegate, which is the
     * one the connection callbacks call.
     */
    public void setDelegate(HeyCastClientManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setMirageVirtualDisplayId(CastDevice castDevice) {
        Log.d(this.TAG, "setMirageVirtualDisplayId ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.setMirageVirtualDisplayId(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            Log.d(this.TAG, LogMessageBuilder.newLogBuilder("e:").append(e.getLocalizedMessage()).toString());
        }
    }

    public void setMute(int muteState) {
        Log.d(this.TAG, "setMute ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.setMute(muteState);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Returns the service's integer result, or -1 when there is no service or the call throws.
     */
    public int setPowerSaveFlag(boolean powerSaveMode, Bundle flag) {
        Log.d(this.TAG, "setPowerSaveFlag ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return -1;
        }
        try {
            return iHeyCastService.setPowerSaveFlag(powerSaveMode, flag);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return -1;
        }
    }

    public int setPrivacyFlag(boolean privacyMode, Bundle flag) {
        Log.d(this.TAG, "setPrivacyFlag ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return -1;
        }
        try {
            return iHeyCastService.setPrivacyFlag(privacyMode, flag);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return -1;
        }
    }

    /**
     * Passes the mode flag, gravity value, component and bundle through unchanged, and returns -1
     * on no service or failure.
     */
    public int setSmallWindowMode(boolean smallWindowMode, int gravityMode, ComponentName component, Bundle flag) {
        Log.d(this.TAG, "setSmallWindowMode ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return -1;
        }
        try {
            return iHeyCastService.setSmallWindowMode(smallWindowMode, gravityMode, component, flag);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return -1;
        }
    }

    public void setVolume(int volume) {
        CommonUtils.logDebug("setVolume ", volume, this.TAG);
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.setVolume(volume);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Makes no binder call. The mService check only keeps the scan list from opening while
     * unbound. The intent is implicit, resolved by the "oplus.intent.action.cast.device.display"
     * action, and it carries scanType, for example ALL_SCAN (3).
     */
    public void showScanList(int scanType) {
        CommonUtils.logDebug("showScanList ", scanType, this.TAG);
        if (this.mService == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("scanType", scanType);
        intent.setAction("oplus.intent.action.cast.device.display");
        intent.setFlags(268435456);
        this.mParent.startActivity(intent);
    }

    /**
     * Returns -1 when there is no service, -2 when the remote call throws, and otherwise the
     * service's own result, so callers can tell "not connected" from "call failed".
     */
    public int startMirror(CastDevice castDevice, ScreenRecordAuthorizeCallback callback, Bundle options) {
        Log.d(this.TAG, "startMirror more info");
        if (this.mService == null) {
            return -1;
        }
        try {
            // The app callback is stored in the one shared wrapper before the call, so the wrapper
            // passed to the service already holds it. A later startMirror replaces it.
            this.screenRecordAuthorizeCallback.setCallback(callback);
            return this.mService.startMirrorMoreInfo(ConvertUtil.copyFromCastDevice(castDevice), this.screenRecordAuthorizeCallback, options);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
            return -2;
        }
    }

    /**
     * Older single-argument form. It forwards only the converted device, returns no result, and
     * hides failures apart from a log line.
     */
    public void startMirror(CastDevice castDevice) {
        Log.d(this.TAG, "startMirror ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.startMirror(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * When unbound the request is dropped after an error log. Otherwise the converted device,
     * source type and options go to the service in one call.
     */
    public void startOContent(CastDevice castDevice, String sourceType, Bundle options) {
        Log.d(this.TAG, "startOContent ");
        if (this.mService == null) {
            Log.e(this.TAG, "startOContent mService == null");
            return;
        }
        try {
            this.mService.startOContent(ConvertUtil.copyFromCastDevice(castDevice), sourceType, options);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void startPlayMedia(CastMediaSource mediaSource) {
        Log.d(this.TAG, "startPlayMedia ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.startPlayMedia(ConvertUtil.copyFromCastMediaSource(mediaSource));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * type is passed to the service as given, without checking it against the scan constants.
     */
    public void startSearch(int type) {
        CommonUtils.logDebug("startSearch ", type, this.TAG);
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.startSearch(type);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void startSlide(int mediaType, boolean slideMode) {
        Log.d(this.TAG, "startSlide ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.startSlide(mediaType, slideMode);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void stop() {
        Log.d(this.TAG, "stop ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.stop();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void stopMirror() {
        Log.d(this.TAG, "stopMirror ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.stopMirror();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    /**
     * Stops mirroring on one converted device, unlike stopMirror, which takes no device. Its log
     * tag is the same as stopMirror's.
     */
    public void stopMirrorOnDevice(CastDevice castDevice) {
        Log.d(this.TAG, "stopMirror ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.stopMirrorOnDevice(ConvertUtil.copyFromCastDevice(castDevice));
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void stopSearch() {
        Log.d(this.TAG, "stopSearch ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.stopSearch();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void stopSlide() {
        Log.d(this.TAG, "stopSlide ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.stopSlide();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void subVolume() {
        Log.d(this.TAG, "subVolume ");
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.subVolume();
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }

    public void synergyCallBack(String data) {
        Log.d(this.TAG, "synergyCallBack");
        if (this.mService == null) {
            Log.e(this.TAG, "synergyCallBack mService == null");
            return;
        }
        try {
            this.mService.synergyCallBack(data);
        } catch (RemoteException e) {
            Log.e(this.TAG, LogMessageBuilder.newLogBuilder("catch synergyCallBack exception:").append(e.getMessage()).toString());
        }
    }

    /**
     * The argument is ignored. Whatever data source the wrapper holds is cleared to null, even if
     * a different one was passed in.
     */
    public void unRegesterContextDataSource(ContextDataSource dataSource) {
        Log.d(this.TAG, "unRegesterContextDataSource");
        this.contextDataSource.setContextDataSource(null);
    }

    /**
     * Requires a live service as well as the stored binder. The platform's unlinkToDeath throws
     * NoSuchElementException when the recipient was never linked, which is caught and logged.
     */
    public void unlinkToDeath(IBinder.DeathRecipient recipient) {
        Log.d(this.TAG, "unlinkToDeath");
        if (this.mService == null || this.serviceBinder == null) {
            return;
        }
        try {
            this.serviceBinder.unlinkToDeath(recipient, 0);
        } catch (NoSuchElementException e) {
            Log.e(this.TAG, "e:" + e.getLocalizedMessage());
        }
    }

    /**
     * The argument is only logged. The wrapper's listener is cleared whatever was passed, and the
     * same holds for each unregister method below.
     */
    public void unregisterCastModeFlagListener(CastModeFlagChangeListener listener) {
        Log.d(this.TAG, "unregisterCastModeFlagListener CastModeFlagChangeListener:" + listener + " cast listener:" + this.castModeFlagListener);
        Log.d(this.TAG, "unregisterCastModeFlagListener");
        this.castModeFlagListener.setCastModeFlagChangeListener(null);
    }

    public void unregisterConnectStateListener(DeviceConnectListener listener) {
        Log.d(this.TAG, "unregisterConnectStateListener DeviceConnectListener:" + listener + " cast listener:" + this.connectStateListener);
        this.connectStateListener.setDeviceConnectListener(null);
    }

    public void unregisterControlListener(DeviceControlListener listener) {
        Log.d(this.TAG, "unregisterControlListener DeviceControlListener:" + listener + " cast listener:" + this.controlListener);
        Log.d(this.TAG, "unregisterControlListener");
        this.controlListener.setDeviceControlListener(null);
    }

    /**
     * Clears registeredDelegate whatever is passed, so later connect and disconnect callbacks only
     * log an error.
     */
    public void unregisterDelegate(HeyCastClientManagerDelegate delegate) {
        Log.d(this.TAG, "unregisterDelegate HeyCastClientManagerDelegate:" + delegate + " cast listener:" + this.registeredDelegate);
        Log.d(this.TAG, "unregisterDelegate");
        this.registeredDelegate = null;
    }

    public void unregisterDeviceSearchListener(DeviceSearchListener listener) {
        Log.d(this.TAG, "unregisterDeviceSearchListener DeviceSearchListener:" + listener + " cast listener:" + this.deviceSearchListener);
        this.deviceSearchListener.setDeviceSearchListener(null);
    }

    public void unregisterPermissionResultListener(PermissionResultListener listener) {
        Log.d(this.TAG, "unregisterPermissionResultListener PermissionResultListener:" + listener + " cast listener:" + this.permissionResultListener);
        Log.d(this.TAG, "unregisterPermissionResultListener");
        this.permissionResultListener.setPermissionResultListener(null);
    }

    public void unregisterPrivacyAndPermissionListener(PrivacyAndPermissionListener listener) {
        Log.d(this.TAG, "unregisterPrivacyAndPermissionListener");
        this.privacyAndPermissionListener.setPrivacyAndPermissionListener(null);
    }

    /**
     * When bound, the service is told to drop the wrapper first. The app listener is then cleared
     * whether or not that remote call succeeded.
     */
    public void unregisterRemotePlayListener(RemotePlayListener listener) {
        Log.d(this.TAG, "unregisterRemotePlayListener");
        if (this.mIsBind && this.mService != null) {
            try {
                Log.d(this.TAG, "mService unregisterRemotePlayListener");
                this.mService.unregisterRemotePlayListener(this.remotePlayListener);
            } catch (RemoteException e) {
                Log.e(this.TAG, LogMessageBuilder.newLogBuilder("unregisterRemotePlayListener exception:").append(e.getMessage()).toString());
            }
        }
        // After this, sendStreamPlay returns -1, and initSdk will not re-register the remote-play
        // wrapper.
        this.remotePlayListener.setRemotePlayListener(null);
    }

    /**
     * Same order as unregisterRemotePlayListener: remote unregister when bound, then the synergy
     * listener is cleared unconditionally.
     */
    public void unregisterSynergyListener(SynergyCmdListener listener) {
        Log.d(this.TAG, "unregisterSynergyListener");
        if (this.mIsBind && this.mService != null) {
            try {
                Log.d(this.TAG, "mService unregisterSynergyListener");
                this.mService.unregisterSynergyCmdListener(this.synergyCmdListener);
            } catch (RemoteException e) {
                Log.e(this.TAG, LogMessageBuilder.newLogBuilder("unregisterSynergyListener exception:").append(e.getMessage()).toString());
            }
        }
        this.synergyCmdListener.setSynergyCmdListener(null);
    }

    /**
     * Forwards the action code and bundle as given, with no local check. Without a service the
     * call is dropped silently.
     */
    public void updateMirrorConfig(int action, Bundle attachedValue) {
        CommonUtils.logDebug("updateMirrorConfig ", action, this.TAG);
        IHeyCastService iHeyCastService = this.mService;
        if (iHeyCastService == null) {
            return;
        }
        try {
            iHeyCastService.updateMirrorConfig(action, attachedValue);
        } catch (RemoteException e) {
            ListAppender.appendRemoteExceptionAndLog(e, LogMessageBuilder.newLogBuilder("e:"), this.TAG);
        }
    }
}
