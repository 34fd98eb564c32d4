/*
 * Holds four Rect objects for a picked year-month decoration, on top of BaseItemDecoration. Each
 * Rect is created once, and its getter returns that same instance, so changes made through it are
 * seen by every holder.
 */
package com.oplus.gallery.timelinepage.layouter;

import android.graphics.Rect;

import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration;

import org.jetbrains.annotations.NotNull;

public final class PickedYearMonthItemDecoration extends BaseItemDecoration {
    @NotNull
    public final Rect hotRegionRect = new Rect();

    @NotNull
    public final Rect titleRect = new Rect();

    @NotNull
    public final Rect arrowRect = new Rect();

    @NotNull
    public final Rect subtitleRect = new Rect();

    @NotNull
    public final Rect getSubtitleRect() {
        return this.subtitleRect;
    }

    @NotNull
    public final Rect getTitleRect() {
        return this.titleRect;
    }

    @NotNull
    public final Rect getArrowRect() {
        return this.arrowRect;
    }

    @NotNull
    public final Rect getHotRegionRect() {
        return this.hotRegionRect;
    }

    /**
     * The header count is passed to BaseItemDecoration unchanged.
     */
    public PickedYearMonthItemDecoration(int headerCount) {
        super(headerCount);
    }
}
