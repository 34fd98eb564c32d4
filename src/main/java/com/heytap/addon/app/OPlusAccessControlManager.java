/*
 * Wraps the platform access-control manager behind one API that works on two platform generations.
 * Both class loading and getInstance check VersionUtils.greaterOrEqualsToR. On R and later, every
 * call goes to the com.oplus manager; below R, calls go to ColorAccessControlManager, either
 * directly or by reflection. Callers' IOplusAccessControlObserver objects are wrapped in binder
 * stubs and kept in a map, so unregistering with the same observer reaches the stub that was
 * registered. Several methods simply return false or do nothing below R.
 */
package com.heytap.addon.app;

import android.annotation.SuppressLint;
import android.os.RemoteException;
import android.util.Log;

import com.calvofen.app.ColorAccessControlManager;
import com.heytap.addon.utils.VersionUtils;
import com.oplus.app.OplusAccessControlInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class OPlusAccessControlManager {
    private static final String TAG = "OPlusAccessControlManager";
    public static String TYPE_ENCRYPT;
    public static String TYPE_HIDE;
    public static int USER_CURRENT;
    private static OPlusAccessControlManager sInstance;
    public static String ACCESS_CONTROL_LOCK_ENABLED;
    public static int FLAG_HIDE_ICON;
    private com.oplus.app.OPlusAccessControlManager mOPlusAccessControlManager;
    /**
     * Keyed by the caller's observer; holds the stub actually registered, since unregister needs
     * that exact object.
     */
    private Map<IOplusAccessControlObserver, OplusAccessControlObserver> mObserverMap = new HashMap();
    private ColorAccessControlManager mColorAccessControlManager;
    /**
     * Binder stub adapting platform callbacks to the caller's observer; the state-change callbacks
     * drop the OplusAccessControlInfo argument and forward no data.
     */
    public class OplusAccessControlObserver extends com.oplus.app.IOplusAccessControlObserver.Stub {

        private final IOplusAccessControlObserver observer;
        public OplusAccessControlObserver(IOplusAccessControlObserver observer)  {
            this.observer = observer;
        }

            @Override // com.oplus.app.IOplusAccessControlObserver
            public void onEncryptEnableChange(boolean enable) throws RemoteException {
                observer.onEncryptEnableChange(enable);
            }

            @Override // com.oplus.app.IOplusAccessControlObserver
            public void onEncryptStateChange(OplusAccessControlInfo info) throws RemoteException {
                observer.onEncryptStateChange();
            }


            @Override // com.oplus.app.IOplusAccessControlObserver
            public void onHideEnableChange(boolean enable) throws RemoteException {
                observer.onHideEnableChange(enable);
            }

            @Override // com.oplus.app.IOplusAccessControlObserver
            public void onHideStateChange(OplusAccessControlInfo info) throws RemoteException {
                observer.onHideStateChange();
            }
        }

    static {
        if (VersionUtils.greaterOrEqualsToR()) {
            TYPE_ENCRYPT = "type_encrypt";
            TYPE_HIDE = "type_hide";
            USER_CURRENT = com.oplus.app.OPlusAccessControlManager.USER_CURRENT;
            ACCESS_CONTROL_LOCK_ENABLED = "access_control_lock_enabled";
            FLAG_HIDE_ICON = 1;
        } else {
            TYPE_ENCRYPT = "type_encrypt";
            TYPE_HIDE = "type_hide";
            USER_CURRENT = ColorAccessControlManager.USER_CURRENT;
            ACCESS_CONTROL_LOCK_ENABLED = "access_control_lock_enabled";
            FLAG_HIDE_ICON = 1;
        }
    }

    /**
     * Only one backend field is set per instance and the other stays null, so every method must
     * branch on the same version check used here.
     */
    private OPlusAccessControlManager(com.oplus.app.OPlusAccessControlManager obj) {
        this.mOPlusAccessControlManager = obj;
    }

    private OPlusAccessControlManager(ColorAccessControlManager obj) {
        this.mColorAccessControlManager = obj;
    }

    /**
     * Created once on first call under the class lock; the version check decides which backend
     * singleton is wrapped.
     */
    public static OPlusAccessControlManager getInstance() {
        if (sInstance == null) {
            synchronized (OPlusAccessControlManager.class) {
                if (sInstance == null) {
                    if (VersionUtils.greaterOrEqualsToR()) {
                        sInstance = new OPlusAccessControlManager(com.oplus.app.OPlusAccessControlManager.getInstance());
                    } else {
                        sInstance = new OPlusAccessControlManager(ColorAccessControlManager.getInstance());
                    }
                }
            }
        }
        return sInstance;
    }

    @SuppressLint({"LongLogTag"})
    public Map<String, Integer> getAccessControlAppsInfo(String type, int userId) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOPlusAccessControlManager.getAccessControlAppsInfo(type, userId);
        }
        // Below R the method is looked up and invoked by reflection; any Throwable, including a
        // missing method, is logged and yields null.
        try {
            Method getAccessControlAppsInfo = Class.forName("com.calvofen.app.ColorAccessControlManager").getMethod("getAccessControlAppsInfo",
                    new Class[]{String.class, Integer.TYPE});
            return (Map) getAccessControlAppsInfo.invoke(this.mColorAccessControlManager,
                    new Object[]{type, Integer.valueOf(userId)});
        } catch (Throwable e) {
            Log.e(TAG, "getAccessControlAppsInfo: " + e.toString());
            return null;
        }
    }

    /**
     * Below R this always answers false without asking the platform.
     */
    public boolean getAccessControlEnabled(String pkg, int flags) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOPlusAccessControlManager.getAccessControlEnabled(pkg, flags);
        }
        return false;
    }

    public boolean getApplicationAccessControlEnabledAsUser(String packageName, int userId) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return this.mOPlusAccessControlManager.getApplicationAccessControlEnabledAsUser(packageName, userId);
        }
        // Below R the Color manager is called directly, unlike in getAccessControlAppsInfo.
        return this.mColorAccessControlManager.getApplicationAccessControlEnabledAsUser(packageName, userId);
    }

    public Map<String, Integer> getPrivacyAppInfo(int param) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return this.mOPlusAccessControlManager.getPrivacyAppInfo(param);
        }
        return this.mColorAccessControlManager.getPrivacyAppInfo(param);
    }

    /**
     * Below R nothing is registered and the map is untouched. On R and later a fresh stub is made
     * for each call and replaces any earlier map entry for the same observer.
     */
    public void registerAccessControlObserver(String type, IOplusAccessControlObserver oplusAccessControlObserver) {
        if (VersionUtils.greaterOrEqualsToR()) {
            OplusAccessControlObserver oplusAccessControlObserverNew = new
                    OplusAccessControlObserver(oplusAccessControlObserver);
            mObserverMap.put(oplusAccessControlObserver, oplusAccessControlObserverNew);
            mOPlusAccessControlManager.registerAccessControlObserver(type, oplusAccessControlObserverNew);
        }
    }

    /**
     * The map entry is removed first; an observer never registered, or registered below R, finds
     * no stub, and nothing is sent to the platform.
     */
    public void unregisterAccessControlObserver(String type, IOplusAccessControlObserver oplusAccessControlObserver) {
        if (VersionUtils.greaterOrEqualsToR()) {
            OplusAccessControlObserver oplusAccessControlObserverNew =
                    mObserverMap.remove(oplusAccessControlObserver);
            if (oplusAccessControlObserverNew != null) {
                mOPlusAccessControlManager.unregisterAccessControlObserver(type, oplusAccessControlObserverNew);
            }
        }
    }

}
