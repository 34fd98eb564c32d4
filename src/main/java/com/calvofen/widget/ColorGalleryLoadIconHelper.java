/*
 * A helper whose factory logs an error and returns null, so callers get no instance; its instance
 * methods ignore their arguments and return null, false or nothing.
 */
package com.calvofen.widget;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.oplus.gallery.foundation.util.debug.GLog;

public class ColorGalleryLoadIconHelper {
    private static final String TAG = "ColorGalleryLoadIconHelper";

    private ColorGalleryLoadIconHelper(Context context) {
    }

    /**
     * Each call logs at error level and returns null, so callers must check the result before
     * using it.
     */
    public static ColorGalleryLoadIconHelper getInstance(Context context) {
        GLog.e(TAG, "getInstance,No ColorGalleryLoadIconHelper in system");
        return null;
    }

    public void updateUserHandle(UserHandle user) {
    }

    public Drawable loadUxIcon(
            ResolveInfo info) {
        return null;
    }

    private boolean isMultiApp(
            ResolveInfo info) {
        return false;
    }

    public ColorItem getColorItem(
            ResolveInfo info) {
        return null;
    }

}
