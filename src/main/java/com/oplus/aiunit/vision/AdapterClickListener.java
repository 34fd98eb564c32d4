/*
 * Click listener bound to one child cell of the search result recommendation list; on each click,
 * in every mode, it passes its stored group and column to the adapter's onChildItemClicked and
 * ignores the clicked view.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.searchpage.SearchResultRecommendAdapter;

/**
 * 搜索结果-推荐功能 Adapter Click Listener
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchResultRecommendAdapter adapter;
    /**
     * Group and column are fixed at construction, so a listener reused for another cell would
     * still report its original position.
     */
    public final int group;
    public final int column;

    public AdapterClickListener(SearchResultRecommendAdapter adapter, int group, int column, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.group = group;
        this.column = column;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.adapter.onChildItemClicked(this.group, this.column);
                return;
            default:
                this.adapter.onChildItemClicked(this.group, this.column);
                return;
        }
    }
}
