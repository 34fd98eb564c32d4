/*
 * Interface through which a caller fills out-parameters for on-screen content: its location in a
 * two-int array, its visible rect and its transform matrix. It also returns the content size.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr;

import android.graphics.Rect;
import android.util.Size;

import com.oplus.gallery.foundation.util.math.Matrix;

import org.jetbrains.annotations.NotNull;

public interface EdrParamsGetter {
    void getLocation(@androidx.annotation.Size(2) @NotNull int[] location);

    void getVisibleRect(@NotNull Rect rect);

    @NotNull
    Size getContentSize();

    void getTransformMatrix(@NotNull Matrix matrix);
}
