/*
 * Routes each call to one static wrapper made by initCompat, so all callers share the newest
 * wrapper.
 */
package com.oplus.compat.location;

import com.calvofen.inner.location.LocAppsOpWrapper;

import java.util.HashMap;

public class LocAppsOpNativeOplusCompat {
    /**
     * Null until initCompat runs, and every other method dereferences it, so calling them first
     * throws NullPointerException.
     */
    public static LocAppsOpWrapper wrapper;

    public static Object getAppsOpCompat() {
        return wrapper.getAppsOp();
    }

    public static Object getOpLevelCompat() {
        return wrapper.getOpLevel();
    }

    public static Object initCompat() {
        // Each call replaces the shared wrapper, so later calls reach only the newest one.
        wrapper = new LocAppsOpWrapper();
        return wrapper;
    }

    public static void setAppOpCompat(String mPackageName, int mOp) {
        wrapper.setAppOp(mPackageName, mOp);
    }

    public static void setAppsOpCompat(HashMap<String, Integer> map) {
        wrapper.setAppsOp(map);
    }

    public static void setOpLevelCompat(int mOpLevel) {
        wrapper.setOpLevel(mOpLevel);
    }
}
