/*
 * Callbacks for dragging RecyclerView items: a move from a source holder to a target holder,
 * selecting and clearing a holder, and a drag success signal. Any holder argument may be null.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.helper;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.Nullable;

public interface TouchHelperAdapter {

    void onItemMove(@Nullable RecyclerView.ViewHolder srcHolder, @Nullable RecyclerView.ViewHolder targetHolder);

    void onItemSelect(@Nullable RecyclerView.ViewHolder holder);

    void onItemClear(@Nullable RecyclerView.ViewHolder holder);

    void onDragSucceed();
}
