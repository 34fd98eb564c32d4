package com.oplus.gallery.photopager;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Helpers for creating the views of a photo slot holder.
 */
public final class SlotHolderKt {
    /**
     * Creates the holder view of a photo item, filling its parent.
     */
    public static final ViewGroup _access$createPhotoItemHolderView(Context context) {
        // Fills its parent in both dimensions with MATCH_PARENT.
        ViewGroup group = new UnlimitedFrameLayout(context);
        group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return group;
    }

    /**
     * Layout params wrapping the content of a child view.
     */
    public static final ViewGroup.LayoutParams _access$generateChildLayoutParams() {
        // Builds a new params object on each call, so a caller may change it without affecting
        // other children.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
