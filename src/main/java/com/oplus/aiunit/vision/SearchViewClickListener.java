/*
 * Dispatches a click to one of three static SearchView handlers chosen by the constructor's kind:
 * 0, 1, or any other value.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; any value other than 0 and 1 falls to the default handler.
     */
    public final int kind;

    public final SearchView searchView;

    public SearchViewClickListener(SearchView searchView, int i) {
        this.kind = i;
        this.searchView = searchView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SearchView.g(this.searchView, view);
                break;
            case 1:
                SearchView.b(this.searchView, view);
                break;
            default:
                SearchView.c(this.searchView, view);
                break;
        }
    }
}
