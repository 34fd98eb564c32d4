/*
 * Single-method callback for being told that a layout pass has finished.
 */
package com.oplus.gallery.business_lib.timeline.layout;

public interface OnLayoutListener {
    void onLayoutComplete();
}
