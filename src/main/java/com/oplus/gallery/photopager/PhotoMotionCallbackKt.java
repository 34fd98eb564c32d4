package com.oplus.gallery.photopager;

import org.jetbrains.annotations.NotNull;

public final class PhotoMotionCallbackKt {

    /**
     * Returns a motion callback which does nothing.
     *
     * @return a motion callback which does nothing.
     */
    @NotNull
    public static final PhotoMotionCallback emptyMotionCallback() {
        // Every call returns the same instance instead of allocating a new callback.
        return NoOpPhotoMotionCallback.INSTANCE;
    }
}
