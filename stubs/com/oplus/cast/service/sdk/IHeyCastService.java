// Stand-in for the cast service's binder interface (methods as the first commit's client calls
// them). The cast service is a system app that isn't here: binding to it never connects.
package com.oplus.cast.service.sdk;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the app makes on the cast service: device search, connect and disconnect, mirroring, media
 * playback and volume control, privacy and permission checks, and paired register and unregister
 * calls for each listener type. Unlike an AIDL-generated interface, its Stub overrides no
 * onTransact, so transactions sent to it from another process are not dispatched to these methods.
 */
public interface IHeyCastService extends IInterface {
    void addVolume() throws RemoteException;

    void changeCastMode(int arg0, Bundle arg1) throws RemoteException;

    boolean checkHasAgreePrivacy() throws RemoteException;

    boolean checkHasPartialPermissions(ArrayList<String> arg0) throws RemoteException;

    boolean checkHasPermission() throws RemoteException;

    void checkShowPartialPermissions(ArrayList<String> arg0) throws RemoteException;

    void checkShowPermission() throws RemoteException;

    void checkShowPrivacy() throws RemoteException;

    void connectDevice(DeviceInfo arg0) throws RemoteException;

    boolean disConnectDevice(DeviceInfo arg0) throws RemoteException;

    List<String> getAllNeedPermissions() throws RemoteException;

    long getCastServiceVersionCode() throws RemoteException;

    List<DeviceInfo> getConnectedDevice() throws RemoteException;

    CastModeFlagInfo getCurrentCastModeFlagInfo() throws RemoteException;

    long getCurrentProgress() throws RemoteException;

    int getMirrorState() throws RemoteException;

    List<DeviceInfo> getMirroringDevice() throws RemoteException;

    int getPlayState() throws RemoteException;

    long getRequestId(String arg0) throws RemoteException;

    String getSdkVersion() throws RemoteException;

    List<DeviceInfo> getSearchedContentDeviceList() throws RemoteException;

    List<DeviceInfo> getSearchedDeviceList() throws RemoteException;

    List<DeviceInfo> getSearchedMirrorDeviceList() throws RemoteException;

    boolean getTalkbackStatus() throws RemoteException;

    VirtualDisplayInfo getVirtualDisplayInfo(int arg0, Bundle arg1) throws RemoteException;

    boolean hasDeviceConnected() throws RemoteException;

    boolean hasSupportMirrorDeviceConnected() throws RemoteException;

    void infoStreamPlayTrigger(String arg0) throws RemoteException;

    void initSdk(int arg0) throws RemoteException;

    boolean isGoogleCastSupport() throws RemoteException;

    boolean isSupportOContent() throws RemoteException;

    boolean needWaitScreenRecordAuthorize(DeviceInfo arg0) throws RemoteException;

    void notifyCastLelinkConnected(DeviceInfo arg0) throws RemoteException;

    void notifyCastLelinkDisConnected(DeviceInfo arg0) throws RemoteException;

    void notifyChannelState(int arg0, String arg1) throws RemoteException;

    void notifyRemoteCtrlResult(String arg0, long arg1) throws RemoteException;

    void notifyRemoteCustomResult(String arg0, String arg1, long arg2) throws RemoteException;

    void notifyTVAbility(int arg0, Bundle arg1) throws RemoteException;

    void pause() throws RemoteException;

    void pauseByType(int arg0, int arg1) throws RemoteException;

    void prepareMirror(String arg0, Bundle arg1) throws RemoteException;

    int queryCurrentCastMode() throws RemoteException;

    void registerCastModeFlagListener(OCCastModeFlagListener arg0) throws RemoteException;

    void registerConnectStateListener(OCDeviceConnectListener arg0) throws RemoteException;

    void registerControlListener(OCDeviceControlListener arg0) throws RemoteException;

    void registerDataSourceListener(OCContextDataSource arg0) throws RemoteException;

    void registerDeviceSearchListener(OCDeviceSearchListener arg0) throws RemoteException;

    void registerPermissionResultListener(OCPermissionResultListener arg0) throws RemoteException;

    void registerPrivacyAndPermissionListener(OCPrivacyAndPermissionListener arg0) throws RemoteException;

    void registerRemotePlayListener(OCRemotePlayListener arg0) throws RemoteException;

    void registerSynergyCmdListener(OCSynergyCmdListener arg0) throws RemoteException;

    void resume() throws RemoteException;

    void resumeByType(int arg0, int arg1) throws RemoteException;

    void seekTo(int arg0) throws RemoteException;

    void sendStreamPlay(String arg0, Bundle arg1) throws RemoteException;

    void setMirageVirtualDisplayId(DeviceInfo arg0) throws RemoteException;

    void setMute(int arg0) throws RemoteException;

    int setPowerSaveFlag(boolean arg0, Bundle arg1) throws RemoteException;

    int setPrivacyFlag(boolean arg0, Bundle arg1) throws RemoteException;

    int setSmallWindowMode(boolean arg0, int arg1, ComponentName arg2, Bundle arg3) throws RemoteException;

    void setVolume(int arg0) throws RemoteException;

    void startMirror(DeviceInfo arg0) throws RemoteException;

    int startMirrorMoreInfo(DeviceInfo arg0, OCScreenRecordAuthorizeCallback arg1, Bundle arg2) throws RemoteException;

    void startOContent(DeviceInfo arg0, String arg1, Bundle arg2) throws RemoteException;

    void startPlayMedia(MediaSource arg0) throws RemoteException;

    void startSearch(int arg0) throws RemoteException;

    void startSlide(int arg0, boolean arg1) throws RemoteException;

    void stop() throws RemoteException;

    void stopMirror() throws RemoteException;

    void stopMirrorOnDevice(DeviceInfo arg0) throws RemoteException;

    void stopSearch() throws RemoteException;

    void stopSlide() throws RemoteException;

    void subVolume() throws RemoteException;

    void synergyCallBack(String arg0) throws RemoteException;

    void unregisterCastModeFlagListener(OCCastModeFlagListener arg0) throws RemoteException;

    void unregisterConnectStateListener(OCDeviceConnectListener arg0) throws RemoteException;

    void unregisterControlListener(OCDeviceControlListener arg0) throws RemoteException;

    void unregisterDataSourceListener(OCContextDataSource arg0) throws RemoteException;

    void unregisterDeviceSearchListener(OCDeviceSearchListener arg0) throws RemoteException;

    void unregisterPermissionResultListener(OCPermissionResultListener arg0) throws RemoteException;

    void unregisterPrivacyAndPermissionListener(OCPrivacyAndPermissionListener arg0) throws RemoteException;

    void unregisterRemotePlayListener(OCRemotePlayListener arg0) throws RemoteException;

    void unregisterSynergyCmdListener(OCSynergyCmdListener arg0) throws RemoteException;

    void updateMirrorConfig(int arg0, Bundle arg1) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IHeyCastService {
        /**
         * AIDL-generated stubs also define a TRANSACTION_ code for each method here, but this stub
         * has none, since it neither sends nor receives transactions.
         */
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IHeyCastService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHeyCastService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Where the binder holds no local interface, as with a binder from the real service,
            // AIDL-generated code returns a Proxy that forwards each call, but this stub returns
            // null, so callers get no service object.
            return local instanceof IHeyCastService ? (IHeyCastService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
