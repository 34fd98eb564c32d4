package com.oplus.gallery.searchpage;

/**
 * Small checks shared by the search page lists.
 */
public final class SearchCompatUtils {
    private SearchCompatUtils() {
    }

    /**
     * dy is the vertical delta of RecyclerView.OnScrollListener.onScrolled: a positive value means
     * the list moved on towards its end, i.e. the user scrolled down. 0 (a layout pass) is not.
     */
    public static boolean isScrollDown(int dy) {
        return dy > 0;
    }
}
