/*
 * Base for work that runs on a later frame: subclasses implement doFrame, while the caller stores
 * the Choreographer callback it posted.
 */
package com.oplus.gallery.foundation.uikit.app;

import android.view.Choreographer;

import org.jetbrains.annotations.Nullable;

/**
 * 延迟一帧回调
 */
public abstract class DelayFrameCallback {

    /**
     * Null until a caller stores a callback; the accessors below read and write this same field.
     */
    @Nullable
    public Choreographer.FrameCallback postedFrameCallback;

    /**
     * 调用时机方法
     *
     * @param frameTimeNanos 时间
     */
    public abstract void doFrame(long frameTimeNanos);

    @Nullable
    public final Choreographer.FrameCallback getPostedFrameCallback$libuikit_realmeeditionDeviceallExportApilevelallRelease() {
        return postedFrameCallback;
    }

    public final void setPostedFrameCallback$libuikit_realmeeditionDeviceallExportApilevelallRelease(
            @Nullable Choreographer.FrameCallback frameCallback) {
        postedFrameCallback = frameCallback;
    }
}
