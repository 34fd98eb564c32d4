/*
 * Resolves the display id of a Context through one of two platform wrappers, chosen by
 * VersionHelper.isShouldUseOSDKApi(26, 1). It returns null when no Display is found or when the
 * lookup throws.
 */
package com.oplus.gallery.addon.content;

import android.content.Context;
import android.view.Display;

import com.oplus.compat.content.ContextNative;
import com.oplus.gallery.addon.utils.SLog;
import com.oplus.gallery.addon.utils.VersionHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OplusContextWrapper {
    @NotNull
    public static final String TAG = "OplusContextWrapper";
    @NotNull
    public static final OplusContextWrapper INSTANCE = new OplusContextWrapper();

    private OplusContextWrapper() {
    }

    @Nullable
    @JvmStatic
    public static Integer getDisplayId(@Nullable Context context) {
        // Null is the result both for a missing Display and for a caught exception, so callers
        // cannot tell these apart.
        Integer displayId = null;
        try {
            Integer id;
            // When the check passes, the com.oplus.wrapper Context wrapper supplies the id
            // directly. Otherwise ContextNative returns a Display whose id is read, and a null
            // Display gives a null id.
            if (VersionHelper.INSTANCE.isShouldUseOSDKApi(26, 1)) {
                id = new com.oplus.wrapper.content.Context(context).getDisplayId();
            } else {
                Display display = ContextNative.getDisplay(context);
                id = display != null ? Integer.valueOf(display.getDisplayId()) : null;
            }
            // The id is assigned only after a branch finishes, so a throw inside either branch
            // leaves displayId null.
            displayId = id;
        } catch (Throwable e) {
            SLog.e(TAG, "getDisplayId, e:", e);
        }
        return displayId;
    }
}
