package com.oplus.gallery.business_lib.timeline.animation;

import com.oplus.gallery.business_lib.timeline.layout.Point;

import org.jetbrains.annotations.NotNull;

/**
 * define switch animation method
 */
public interface ISwitchAnimation {
    /**
     * set animation progress
     *
     * @param input input animation progress
     */
    void setProgress(float input);

    /**
     * set target point which need animate to
     *
     * @param x      target point x
     * @param y      target point y
     * @param output target point x and y
     */
    void prepareEnterTarget(int x, int y, @NotNull Point output);

    /**
     * set source point which animation start with
     *
     * @param x      source point x
     * @param y      source point y
     * @param output source point x and y
     */
    void prepareExitFromTarget(int x, int y, @NotNull Point output);

    /**
     * whether current layer is in top layer
     *
     * @return true if it is top layer
     */
    boolean isInTopLayer();

    /**
     * get current progress
     *
     * @return current progress
     */
    float getProgress();
}
