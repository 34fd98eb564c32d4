package com.oplus.compat.app;

import android.os.Bundle;

import com.oplus.utils.reflect.RefBoolean;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefInt;
import com.oplus.utils.reflect.RefObject;

public class OplusAppInfoNativeOplusCompat {

    /**
     * Reflective accessors whose fields are bound by name to
     * com.calvofen.app.ColorAppInfo when the class is loaded.
     */
    public static class ColorAppInfoRef {
        static {
            // This runs on the first call to any getter, so the fields are set before they are
            // read.
            RefClass.load(ColorAppInfoRef.class, "com.calvofen.app.ColorAppInfo");
        }

        /**
         * Each field name must match the field it reads in com.calvofen.app.ColorAppInfo, so renaming
         * one here breaks its binding.
         */
        private static RefObject<Bundle> extension;
        private static RefBoolean isRootActivity;
        private static RefObject<String> launchedFromPackage;
        private static RefInt orientation;
        private static RefInt userId;
        private static RefInt displayId;

        public static RefObject<Bundle> getExtension() {
            return extension;
        }

        public static RefBoolean getIsRootActivity() {
            return isRootActivity;
        }

        public static RefObject<String> getLaunchedFromPackage() {
            return launchedFromPackage;
        }

        public static RefInt getOrientation() {
            return orientation;
        }

        public static RefInt getUserId() {
            return userId;
        }

        public static RefInt getDisplayId() {
            return displayId;
        }
    }

    /**
     * The accessors are bound to com.calvofen.app.ColorAppInfo, so obj should be an instance of it.
     * The field value is returned as a plain Object.
     */
    public static Object initExtensionForQ(Object obj) {
        return ColorAppInfoRef.getExtension().get(obj);
    }

    public static Object initRootActivityForQ(Object obj) {
        return ColorAppInfoRef.getIsRootActivity().get(obj);
    }

    public static Object initLaunchedFromPackageForQ(Object obj) {
        return ColorAppInfoRef.getLaunchedFromPackage().get(obj);
    }

    public static Object initOrientationForQ(Object obj) {
        return ColorAppInfoRef.getOrientation().get(obj);
    }

    public static Object initUserIdForQ(Object obj) {
        return ColorAppInfoRef.getUserId().get(obj);
    }

    public static Object initDisplayIdForQ(Object obj) {
        return ColorAppInfoRef.getDisplayId().get(obj);
    }
}
