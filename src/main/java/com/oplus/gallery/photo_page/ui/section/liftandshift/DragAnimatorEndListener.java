/*
 * Callback run when a drag animation ends, handed a listener for reporting success.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

import org.jetbrains.annotations.NotNull;

public interface DragAnimatorEndListener {
    void onEnd(@NotNull DragOperationListener dragOperationListener);
}
