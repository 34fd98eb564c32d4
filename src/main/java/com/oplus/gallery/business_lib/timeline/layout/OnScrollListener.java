/*
 * Single-method callback with no arguments, for scroll notifications.
 */
package com.oplus.gallery.business_lib.timeline.layout;

public interface OnScrollListener {
    void onScroll();
}
