/*
 * Builds a log message on demand from a flag and up to two objects captured at construction;
 * variant chooses the message. The choices are a display rect evolution, a directory update
 * result, a label list failure, or an album switch check. No string is built until invoke runs.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.graphics.RectF;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.util.mask.PathMask;

import kotlin.jvm.functions.Function0;

public final class FlagPairLogMessageSupplier implements Function0 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final boolean flag;

    /**
     * The variant must match the types of first and second, because each branch casts them.
     */
    public FlagPairLogMessageSupplier(boolean flag, Object first, Object second, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                boolean withAnimation = this.flag;
                // Variant 0 expects both objects to be RectF, else the casts throw
                // ClassCastException.
                RectF prevDisplayRect = (RectF) this.first;
                RectF displayClipRect = (RectF) this.second;
                String tag = GestureAnimator.TAG;
                return "evolution. withAnimation = " + withAnimation + ", prevDisplayRect = " + prevDisplayRect + ", displayClipRect = " + displayClipRect;
            }
            case 1: {
                String dirPath = (String) this.first;
                ContentValues contentValues = (ContentValues) this.second;
                boolean result = this.flag;
                // The path is masked through PathMask before logging; a missing display name key
                // prints as null.
                return "updateLocalDir not contains update dirPath: " + PathMask.INSTANCE.mask(dirPath) + "," + contentValues.getAsString("_dir_display_name") + " result: " + result;
            }
            case 3: {
                boolean hasDegrade = this.flag;
                return "loadUpdatedLabelList, label list MD5 failed, no recovery. hasDegrade = " + hasDegrade;
            }
            // Any variant other than 0, 1 and 3 formats the album switch state check.
            default: {
                boolean result = this.flag;
                // Both objects are cast to String; null objects print as null.
                String localTimeShaftAlbumDir = (String) this.first;
                String closeDir = (String) this.second;
                StringBuilder sb = new StringBuilder("isAnyAlbumDirSwitchStateClose, result=");
                sb.append(result);
                sb.append(", localTimeShaftAlbumDir=");
                sb.append(localTimeShaftAlbumDir);
                sb.append(", closeDir=");
                sb.append(closeDir);
                return sb.toString();
            }
        }
    }

    /**
     * The label parser's form: kind 0 gives variant 3, the skipped label list recovery.
     */
    public FlagPairLogMessageSupplier(boolean hasDegrade, int kind) {
        // Adds 3 to kind; both objects stay null, and variant 3 never reads them.
        this(hasDegrade, null, null, 3 + kind);
    }

    /**
     * Sets variant 1 directly, with first and second holding the types that case 1 casts them to.
     */
    public FlagPairLogMessageSupplier(String dirPath, ContentValues contentValues, boolean result) {
        this.variant = 1;
        this.first = dirPath;
        this.second = contentValues;
        this.flag = result;
    }
}
