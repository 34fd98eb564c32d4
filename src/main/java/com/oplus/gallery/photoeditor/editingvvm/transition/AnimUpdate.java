/*
 * Callback contract that hands an updated Rect and a float progress value to its implementer.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition;

import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;

public interface AnimUpdate {

    /**
     * update new size
     */
    public void onUpdate(@NotNull Rect updateSize, float progress);
}
