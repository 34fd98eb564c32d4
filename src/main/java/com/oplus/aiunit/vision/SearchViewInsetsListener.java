/*
 * Insets listener for a SearchView that implements two insets interfaces, each forwarding to a
 * static SearchView helper.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchView;

public final class SearchViewInsetsListener implements ViewUtils.OnApplyWindowInsetsListener, OnApplyWindowInsetsListener {
    public final SearchView searchView;

    public SearchViewInsetsListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The two-argument form goes to SearchView.e and the form with initial padding goes to
        // SearchView.a; both return whatever insets those helpers give back.
        return SearchView.e(this.searchView, view, insets);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        return SearchView.a(this.searchView, view, insets, initialPadding);
    }
}
