/*
 * Forwards RecyclerView scroll-state changes from the search recommendation list to the fragment's
 * activity linker.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.searchpage.SearchActivityLinker;
import com.oplus.gallery.searchpage.SearchRecommendFragment;

public class SearchRecommendScrollListener extends RecyclerView.OnScrollListener {
    public final SearchRecommendFragment fragment;

    public SearchRecommendScrollListener(SearchRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // The linker is read on every change rather than stored; if it is null, the event ends
        // after the default handling.
        SearchActivityLinker searchActivityLinker = this.fragment.mActivityLinker;
        if (searchActivityLinker != null) {
            searchActivityLinker.onScrollStateChanged(state);
        }
    }
}
