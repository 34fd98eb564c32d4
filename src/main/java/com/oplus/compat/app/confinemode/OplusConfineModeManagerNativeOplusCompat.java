/*
 * Gives reflective access to a platform confine-mode manager: getInstanceForQ fetches the manager
 * through a static method, and getConfineModeForQ passes that object back in as the receiver to
 * read its mode.
 */
package com.oplus.compat.app.confinemode;

import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

public class OplusConfineModeManagerNativeOplusCompat {
    public static Object getInstanceForQ() {
        // A null receiver suits the static getInstance method being called.
        return ColorConfineModeManagerRef.getInstanceMethod().call(null);
    }

    public static Object getConfineModeForQ(Object manager) {
        return ColorConfineModeManagerRef.getConfineModeMethod().call(manager);
    }

    public static class ColorConfineModeManagerRef {
        static {
            RefClass.load(ColorConfineModeManagerRef.class, "com.calvofen.confinemode.ColorConfineModeManager");
        }

        /**
         * Not assigned in this class; only the static block's RefClass.load call can fill these
         * handles.
         */
        private static RefMethod<Object> getInstance;
        private static RefMethod<Integer> getConfineMode;

        public static RefMethod getConfineModeMethod() {
            return getConfineMode;
        }

        public static RefMethod getInstanceMethod() {
            return getInstance;
        }
    }
}
