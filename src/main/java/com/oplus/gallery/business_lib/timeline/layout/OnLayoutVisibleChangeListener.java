/*
 * Callback that reports three visible index ranges for an id. The pre-layout variant passes the
 * same ranges as the post-layout one, but without the refresh flag.
 */
package com.oplus.gallery.business_lib.timeline.layout;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

public interface OnLayoutVisibleChangeListener {
    void onLayoutVisibleChanged(@NotNull String id, @NotNull IntRange firstVisibleRange, @NotNull IntRange completeVisibleRange, @NotNull IntRange lastVisibleRange, boolean refresh);

    void onPreLayoutVisibleChanged(@NotNull String id, @NotNull IntRange firstVisibleRange, @NotNull IntRange completeVisibleRange, @NotNull IntRange lastVisibleRange);
}
