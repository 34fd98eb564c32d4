/*
 * Single-method callback reporting that a drag operation succeeded, with no failure method.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

public interface DragOperationListener {
    void onSuccess();
}
