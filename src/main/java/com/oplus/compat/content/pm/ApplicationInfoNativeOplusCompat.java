/*
 * Reads and writes ApplicationInfo properties through two routes: most methods forward to
 * ApplicationInfoWrapper and hand back its result as Object, while the ForP freeze-state pair
 * reads and writes a reflective RefInt held by the nested OppoFreezeState class.
 */
package com.oplus.compat.content.pm;

import android.content.pm.ApplicationInfo;

import com.calvofen.inner.content.pm.ApplicationInfoWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefInt;

public class ApplicationInfoNativeOplusCompat {
    public static Object isSystemAppForCompat(ApplicationInfo appInfo) {
        return ApplicationInfoWrapper.isSystemApp(appInfo);
    }

    public static Object getVersionCodeForCompat(ApplicationInfo appInfo) {
        return ApplicationInfoWrapper.getVersionCode(appInfo);
    }

    public static Object getBaseCodePathForCompat(ApplicationInfo appInfo) {
        return ApplicationInfoWrapper.getBaseCodePath(appInfo);
    }

    public static Object getOplusFreezeStateForQ(ApplicationInfo appInfo) {
        return ApplicationInfoWrapper.getColorFreezeState(appInfo);
    }

    public static void setOplusFreezeStateForQ(ApplicationInfo appInfo, int state) {
        ApplicationInfoWrapper.setColorFreezeState(appInfo, state);
    }

    public static class OppoFreezeState {
        // Bound by field name to ApplicationInfo.oppoFreezeState
        private static RefInt oppoFreezeState;

        static {
            // Runs once, on the first ForP call, binding this class's static fields to
            // ApplicationInfo so getOppoFreezeState returns a bound RefInt.
            RefClass.load(OppoFreezeState.class, ApplicationInfo.class);
        }

        public static RefInt getOppoFreezeState() {
            return oppoFreezeState;
        }
    }

    public static Object getOplusFreezeStateForP(ApplicationInfo applicationInfo) {
        return OppoFreezeState.getOppoFreezeState().get(applicationInfo);
    }

    /**
     * Writes through the same reflective field the ForP getter reads, not through the wrapper used
     * by the ForQ setter.
     */
    public static void setOplusFreezeStateForP(ApplicationInfo applicationInfo, int state) {
        OppoFreezeState.getOppoFreezeState().set(applicationInfo, state);
    }
}
