/*
 * Supplies the dragged items, their count, and a list of Bitmaps for a list of those items.
 * DragData is a type parameter, not a concrete class.
 */
package com.oplus.gallery.framework.abilities.draganddrop.dragadapter;

import android.graphics.Bitmap;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DragDataAdapter<DragData> {
    @NotNull
    List<DragData> getDragData();

    int getCount();

    @NotNull
    List<Bitmap> getDraggingPictures(@NotNull List<? extends DragData> list);
}
