/*
 * Reads string, string-array and boolean resources from a possibly null Context without throwing.
 * Each lookup falls back to an empty string, an empty array or false when the context or its
 * Resources is null, or when the lookup throws. In the throwing case the Throwable is logged
 * first.
 */
package com.oplus.gallery.foundation.util.ext;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.StringRes;

import com.oplus.gallery.foundation.util.debug.GLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceExtKt {

    private static final String TAG = "ResourceExt";

    @NotNull
    public static final String getStringSafe(@Nullable Context self, @StringRes int id) {
        String result = null;
        try {
            Resources resources;
            // Catching Throwable also covers an unknown resource id, which Resources reports by
            // throwing.
            result = (self != null && (resources = self.getResources()) != null) ? resources.getString(id) : null;
        } catch (Throwable e) {
            GLog.e(TAG, "getStringSafe: ", e);
        }
        return result != null ? result : "";
    }

    @NotNull
    public static final String[] getStringArraySafe(@Nullable Context self, @ArrayRes int id) {
        String[] result = null;
        try {
            Resources resources;
            result = (self != null && (resources = self.getResources()) != null) ? resources.getStringArray(id) : null;
        } catch (Throwable e) {
            GLog.e(TAG, "getStringArraySafe: ", e);
        }
        // A new empty array is made on each fallback, so callers never receive null.
        return result != null ? result : new String[0];
    }

    public static final boolean getBooleanSafe(@Nullable Context self, @BoolRes int id) {
        Boolean result = null;
        try {
            Resources resources;
            result = (self != null && (resources = self.getResources()) != null) ? resources.getBoolean(id) : null;
        } catch (Throwable e) {
            GLog.e(TAG, "getBooleanSafe: ", e);
        }
        return result != null ? result : false;
    }
}
