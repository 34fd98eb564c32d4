package com.oplus.gallery.photopager;

import android.graphics.Matrix;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

/**
 * A overlay of a photo slot. It is used to draw things on the top of the photo slot.
 */
public interface PhotoSlotOverlay {

    /**
     * Attach the overlay to the photo slot.
     * <p>
     * A {@link PhotoSlotOverlay} will not be attached multiple times at the same time, so you don't
     * need to detach the overlay before {@code ViewGroup.removeView} in this method.
     * <p>
     * You must do the "image source loading" work after this method invoke.
     *
     * @param parent the parent view of this overlay
     */
    void attach(@NotNull ViewGroup parent);

    /**
     * Called when the transform of the slot is changed. The transform is the matrix that maps the
     * slot coordinate system to the window coordinate system.
     *
     * @param matrix the matrix from the slot coordinate system to the window coordinate system
     */
    void onSlotTransformChanged(@NotNull Matrix matrix);

    /**
     * Detach the overlay from the photo slot.
     * <p>
     * You must do the work, which is needed to prepare for the next attach and should have been
     * done in here, after this method invoke.
     *
     * @param parent the parent view of this overlay
     */
    void detach(@NotNull ViewGroup parent);

    /**
     * Show the overlay.
     */
    void show();

    /**
     * Hide the overlay
     */
    void hide();

    /**
     * Called when the inset of the slot is changed.
     *
     * @param top    the top inset
     * @param bottom the bottom inset
     * @param left   the left inset
     * @param right  the right inset
     */
    void onInsetChanged(int left, int top, int right, int bottom);
}
