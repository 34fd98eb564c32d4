/*
 * Scrolls a RecyclerView to a position, optionally with a pixel offset. Unless skipHighlight is
 * set, it then posts a highlight of that row 300 ms later.
 */
package com.oplus.aiunit.vision;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动到指定位置，需要时在300ms后高亮该项
 */
public final class ScrollToPositionRunnable implements Runnable {
    public final int position;

    public final RecyclerView recyclerView;

    public final int offset;

    public final boolean skipHighlight;

    @Override
    public final void run() {
        int position = this.position;
        RecyclerView recyclerView = this.recyclerView;
        int offset = this.offset;
        boolean skipHighlight = this.skipHighlight;
        // A negative position does nothing at all, including no highlight.
        if (position >= 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A zero offset uses the plain scroll. A non-zero offset needs a LinearLayoutManager;
            // other layout managers get no scroll but still get the highlight.
            if (offset == 0) {
                layoutManager.scrollToPosition(position);
            } else if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
            }
            if (!skipHighlight) {
                recyclerView.postDelayed(new HighlightRunnable(recyclerView, position, -1776412, 3), 300L);
            }
        }
    }

    public ScrollToPositionRunnable(int position, RecyclerView recyclerView, int offset, boolean skipHighlight) {
        this.position = position;
        this.recyclerView = recyclerView;
        this.offset = offset;
        this.skipHighlight = skipHighlight;
    }
}
