/*
 * Keeps two boolean flags in the shared-preferences file GLOBLE_READ_SHARED_PREFERENCE, opened in
 * mode 0 (private): a restore-interrupted flag reached through the global ContextGetter context,
 * and an operation-abort flag reached through a context the caller passes in. Both read false
 * until written.
 */
package com.oplus.gallery.recyclebinpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import kotlin.jvm.JvmStatic;

public class RecyclePrefUtils {

    public static final String GLOBLE_READ_SHARED_PREFERENCE =
            "globle_read_shared_preference";
    public static final String PREF_RECYCLE_RESTORE_STATUS_KEY =
            "pref_recycle_restore_status_key";
    public static final String PREF_RECYCLE_OPERATE_ABORT_KEY =
            "pref_recycle_operate_abort_key";

    @JvmStatic
    public static boolean isRestoreInterruptStatus() {
        SharedPreferences pref = ContextGetter.context
                .getSharedPreferences(GLOBLE_READ_SHARED_PREFERENCE, 0);
        return pref.getBoolean(PREF_RECYCLE_RESTORE_STATUS_KEY, false);
    }

    @JvmStatic
    public static void setRestoreStatus(boolean isInterrupt) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read sees the new value, but a process death right after may lose it.
        ContextGetter.context
                .getSharedPreferences(GLOBLE_READ_SHARED_PREFERENCE, 0)
                .edit().putBoolean(PREF_RECYCLE_RESTORE_STATUS_KEY, isInterrupt).apply();
    }

    public static boolean operateAbort(Context context) {
        SharedPreferences pref = context.getSharedPreferences(GLOBLE_READ_SHARED_PREFERENCE, 0);
        return pref.getBoolean(PREF_RECYCLE_OPERATE_ABORT_KEY, false);
    }

    public static void updateOperateAbort(Context appContext, boolean abort) {
        appContext.getSharedPreferences(GLOBLE_READ_SHARED_PREFERENCE, 0)
                .edit()
                .putBoolean(PREF_RECYCLE_OPERATE_ABORT_KEY, abort)
                .apply();
    }
}
