// Stand-in for the uniform editor SDK's reflection helpers.
package com.oplus.tbluniformeditor.common;

import android.util.Log;

public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /** A new [className] made with its one-argument constructor (the plugins' are private), null when that fails. */
    public static Object constructInstance(String className, Class<?> paramType, Object arg) {
        try {
            java.lang.reflect.Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(paramType);
            constructor.setAccessible(true);
            return constructor.newInstance(arg);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "constructInstance " + className + ": " + e);
            return null;
        }
    }

    /** The result of the static one-argument [methodName] of [className], null when that fails. */
    public static Object callStaticMethod(String className, String methodName, Class<?> paramType, Object arg) {
        try {
            return Class.forName(className).getMethod(methodName, paramType).invoke(null, arg);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "callStaticMethod " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
