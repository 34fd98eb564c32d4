/*
 * Callback contract between a pager and its indicator, covering scroll-listener binding,
 * current-item changes, scroll progress with an offset ratio, smooth scrolls and page selection.
 */
package com.oplus.aiunit.vision;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public interface PagerIndicatorListener {
    void onBindIndicatorScrollListener(@NotNull RecyclerView.OnScrollListener scrollListener);

    boolean onCurrentItemChanged(int currentItem);

    void onIndicatorScrolled(int position, float offsetRatio);

    void onIndicatorSmoothScroll(int position);

    void onPagerSelected(int position);
}
