/*
 * Forwards list scroll-state changes to the fragment's SearchActivityLinker. Scroll position
 * updates are ignored.
 */
package com.oplus.aiunit.vision;

import android.widget.AbsListView;

import com.oplus.gallery.searchpage.SearchActivityLinker;
import com.oplus.gallery.searchpage.SearchResultFragment;

public class SearchScrollListener implements AbsListView.OnScrollListener {
    public final SearchResultFragment fragment;

    public SearchScrollListener(SearchResultFragment searchResultFragment) {
        this.fragment = searchResultFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The linker is read on each callback, so state changes that arrive while it is null are
        // dropped.
        SearchActivityLinker searchActivityLinker = this.fragment.searchActivityLinker;
        if (searchActivityLinker != null) {
            searchActivityLinker.onScrollStateChanged(scrollState);
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
