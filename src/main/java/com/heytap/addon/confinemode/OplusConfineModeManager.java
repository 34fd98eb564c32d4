/*
 * Wraps the platform confine-mode manager so callers can read and set the mode, its permit lists
 * and observers across platform generations. getInstance builds one shared instance: on R and
 * later it holds the com.oplus manager, and below R it holds an object obtained by reflection from
 * a native class whose Class is kept in sClazz. Instance methods then read the backend from
 * sInstance, not from this, so getInstance must have succeeded before any of them runs. Below R,
 * mode and permit-list calls go through reflection and log failures, while observers are not
 * supported.
 */
package com.heytap.addon.confinemode;

import android.app.OppoActivityManager;
import android.content.Context;
import android.util.Log;

import com.heytap.addon.utils.VersionUtils;

import java.util.List;

public class OplusConfineModeManager {
    /**
     * Apart from NORMAL at 0, the mode values are distinct powers of two: DRIVE 1, CHILDREN 2,
     * FOCUS 4, GAME_FOCUS 8.
     */
    public static final int OPLUS_CONFINE_MODE_CHILDREN = 2;
    public static final int OPLUS_CONFINE_MODE_DRIVE = 1;
    public static final int OPLUS_CONFINE_MODE_FOCUS = 4;
    public static final int OPLUS_CONFINE_MODE_GAME_FOCUS = 8;
    public static final int OPLUS_CONFINE_MODE_NORMAL = 0;
    /**
     * Permit types likewise use 0 for CLEAR and powers of two for REPLACE, APPEND, PKG and CPN.
     */
    public static final int OPLUS_PERMIT_TYPE_APPEND = 2;
    public static final int OPLUS_PERMIT_TYPE_CLEAR = 0;
    public static final int OPLUS_PERMIT_TYPE_CPN = 8;
    public static final int OPLUS_PERMIT_TYPE_PKG = 4;
    public static final int OPLUS_PERMIT_TYPE_REPLACE = 1;
    private static final String TAG = "OplusConfineModeManager";
    /**
     * Set only by getInstance below R; the reflective calls look up their methods on this class
     * each time.
     */
    private static Class<?> sClazz;
    private static OplusConfineModeManager sInstance;
    private com.oplus.confinemode.OplusConfineModeManager mOplusConfineModeManager;
    private Object mColorConfineModeManager;

    /**
     * Subclasses implement onChange. On R and later the constructor builds a platform observer
     * that forwards to it; below R the field stays null.
     */
    public static abstract class ConfineModeObserver {
        private com.oplus.confinemode.OplusConfineModeManager.ConfineModeObserver mConfineModeObserver;

        public abstract void onChange(int confineMode, int oldState, int newState);

        public ConfineModeObserver() {
            if (VersionUtils.greaterOrEqualsToR()) {
                this.mConfineModeObserver = new com.oplus.confinemode.OplusConfineModeManager.ConfineModeObserver() {
                    @Override // com.oplus.confinemode.OplusConfineModeManager.ConfineModeObserver
                    public void onChange(int confineMode, int oldState, int newState) {
                        ConfineModeObserver.this.onChange(confineMode, oldState, newState);
                    }
                };
            }
        }
    }

    public OplusConfineModeManager(com.oplus.confinemode.OplusConfineModeManager mOplusConfineModeManager) {
        this.mOplusConfineModeManager = mOplusConfineModeManager;
    }

    /**
     * Object overload, used below R; constructing instances directly does not set sInstance, which
     * the instance methods rely on.
     */
    public OplusConfineModeManager(Object mColorConfineModeManager) {
        this.mColorConfineModeManager = mColorConfineModeManager;
    }

    /**
     * Below R any reflection failure leaves sInstance null, so this returns null and the next call
     * tries again.
     */
    public static OplusConfineModeManager getInstance() {
        if (sInstance == null) {
            synchronized (OplusConfineModeManager.class) {
                if (sInstance == null) {
                    if (VersionUtils.greaterOrEqualsToR()) {
                        sInstance = new OplusConfineModeManager(com.oplus.confinemode.OplusConfineModeManager.getInstance());
                    } else {
                        try {
                            sClazz = Class.forName("com.calvofen.compat.app.confinemode.ColorConfineModeManagerNative");
                            Object colorConfineModeManager = sClazz.getMethod("getInstance", new Class[0]).invoke(null,new Object[0]);
                            sInstance = new OplusConfineModeManager(colorConfineModeManager);
                        } catch (Exception e) {
                            sInstance = null;
                            Log.e(TAG, "getInstance: " + e.toString());
                        }
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Acts only on Q, not on R or later nor before Q. It sets child-space mode and then the
     * allowed apps; if the first call throws, the second is skipped and the error is logged.
     */
    public static void setChildrenModeAllowPackage(boolean modeOn, List<String> applist) {
        OppoActivityManager oppoActivityManager;
        if (!VersionUtils.greaterOrEqualsToR()) {
            if (VersionUtils.greaterOrEqualsToQ()) {
                oppoActivityManager = new OppoActivityManager();
                Class<?> clazz = oppoActivityManager.getClass();
                try {
                    clazz.getMethod("setChildSpaceMode", new Class[]{Boolean.TYPE}).invoke(oppoActivityManager, new Object[]{Boolean.valueOf(modeOn)});
                    clazz.getMethod("setAllowLaunchApps", new Class[]{List.class}).invoke(oppoActivityManager, new Object[]{applist});
                } catch (Exception e) {
                    Log.e(TAG, "setChildrenModeAllowPackage: " + e.toString());
                }
            }
        }
    }

    public int getConfineMode() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return sInstance.mOplusConfineModeManager.getConfineMode();
        }
        try {
            // Below R a reflection failure is logged and returns 0, the same value as
            // OPLUS_CONFINE_MODE_NORMAL.
            return ((Integer) sClazz.getMethod("getConfineMode", new Class[0]).invoke(sInstance.mColorConfineModeManager, new Object[0])).intValue();
        } catch (Exception e) {
            Log.e(TAG, "getConfineMode: " + e.toString());
            return 0;
        }
    }

    /**
     * Passes the wrapped platform observer, so the same ConfineModeObserver must be passed again
     * to unregister it.
     */
    public boolean registerConfineModeObserver(Context context, ConfineModeObserver observer) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return sInstance.mOplusConfineModeManager.registerConfineModeObserver(context, observer.mConfineModeObserver);
        }
        Log.d(TAG, "registerConfineModeObserver not support below R");
        return false;
    }

    /**
     * Below R failures are only logged, so callers get no sign that the mode was not changed.
     */
    public void setConfineMode(int confineMode, boolean enabled) {
        if (VersionUtils.greaterOrEqualsToR()) {
            sInstance.mOplusConfineModeManager.setConfineMode(confineMode, enabled);
            return;
        }
        try {
            sClazz.getMethod("setConfineMode", new Class[]{Integer.TYPE, Boolean.TYPE}).invoke(sInstance.mColorConfineModeManager, new Object[]{Integer.valueOf(confineMode), Boolean.valueOf(enabled)});
        } catch (Exception e) {
            Log.e(TAG, "setConfineMode: " + e.toString());
        }
    }

    /**
     * As in setConfineMode, the four arguments go into the reflective call in declared order, and
     * failures are only logged.
     */
    public void setPermitList(int confineMode, int type, List<String> list, boolean enabled) {
        if (VersionUtils.greaterOrEqualsToR()) {
            sInstance.mOplusConfineModeManager.setPermitList(confineMode, type, list, enabled);
            return;
        }
        try {
            sClazz.getMethod("setPermitList", new Class[]{Integer.TYPE, Integer.TYPE, List.class, Boolean.TYPE}).invoke(sInstance.mColorConfineModeManager, new Object[]{Integer.valueOf(confineMode), Integer.valueOf(type), list, Boolean.valueOf(enabled)});
        } catch (Exception e) {
            Log.e(TAG, "setPermitList: " + e.toString());
        }
    }

    public boolean unregisterConfineModeObserver(Context context, ConfineModeObserver observer) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return sInstance.mOplusConfineModeManager.unregisterConfineModeObserver(context, observer.mConfineModeObserver);
        }
        Log.d(TAG, "unregisterConfineModeObserver not support below R");
        return false;
    }
}
