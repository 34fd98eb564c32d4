/*
 * Contract for a paint view: it receives a possibly null PaintInstance and is told when a scroll
 * starts, continues and ends.
 */
package com.valberen.vfxsdk.doodleengine.view;

import com.valberen.vfxsdk.doodleengine.util.PaintInstance;

import org.jetbrains.annotations.Nullable;

public interface PaintViewInterface {
    void setPaintInstance(@Nullable PaintInstance paintInstance);

    void scrollStart();
    void scrolling();
    void scrollEnd();
}
