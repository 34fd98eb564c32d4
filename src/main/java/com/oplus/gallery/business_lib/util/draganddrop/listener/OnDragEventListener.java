/*
 * Callbacks for each stage of a drag over a view, with coordinates in that view's space.
 */
package com.oplus.gallery.business_lib.util.draganddrop.listener;

public interface OnDragEventListener {
    void onDragEnd(boolean result, float x, float y);

    void onDragExit();

    void onDragLocation(float x, float y);

    void onDragStart(float x, float y);

    void onDrop(float x, float y);
}
