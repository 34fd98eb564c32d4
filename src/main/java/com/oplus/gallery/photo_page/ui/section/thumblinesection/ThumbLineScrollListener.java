/*
 * Two-method listener receiving thumb-line scroll-state changes and scroll offsets.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection;

@SuppressWarnings({"PMD"})
public interface ThumbLineScrollListener {
    void onScrollStateChanged(int newState);

    void onScrolled(int offsetX, int offsetY);
}
