package com.oplus.gallery.framework.abilities.resourcing.options;

import android.graphics.ColorSpace;

import org.jetbrains.annotations.Nullable;

/**
 * The options of AVPlayer get.
 */
public final class AvPlayerGetOptions extends ResourceGetOptions {
    /**
     * Both fields are public and stay false and null until set.
     */
    public boolean enableFrameFiller;

    @Nullable
    public ColorSpace targetColorSpace;

    public AvPlayerGetOptions() {
        // Every parent argument is zero or null, so only the two fields in this class get set
        // here.
        super();
    }

    /**
     * Get Enable Frame Filler
     *
     * @return Enable frame filler
     */
    public final boolean getEnableFrameFiller() {
        return this.enableFrameFiller;
    }

    /**
     * Set Enable Frame Filler
     *
     * @param enableFrameFiller whether the frame filler is enabled
     */
    public final void setEnableFrameFiller(boolean enableFrameFiller) {
        this.enableFrameFiller = enableFrameFiller;
    }

    /**
     * Get target color space
     *
     * @return target color space
     */
    @Nullable
    public final ColorSpace getTargetColorSpace() {
        return this.targetColorSpace;
    }

    /**
     * Set target color space
     *
     * @param targetColorSpace color space to set
     */
    public final void setTargetColorSpace(@Nullable ColorSpace targetColorSpace) {
        this.targetColorSpace = targetColorSpace;
    }
}
