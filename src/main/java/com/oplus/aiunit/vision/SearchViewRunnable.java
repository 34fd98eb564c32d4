/*
 * Deferred action on a SearchView, chosen by mode. Modes 0 and 2 call static SearchView helpers,
 * mode 1 shows the view, and any other value requests focus and shows the keyboard if needed.
 */
package com.oplus.aiunit.vision;

import com.google.android.material.search.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final int mode;
    public final SearchView view;

    public SearchViewRunnable(SearchView searchView, int mode) {
        this.mode = mode;
        this.view = searchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                SearchView.d(this.view);
                return;
            case 1:
                this.view.show();
                return;
            case 2:
                SearchView.h(this.view);
                return;
            default:
                this.view.requestFocusAndShowKeyboardIfNeeded();
                return;
        }
    }
}
