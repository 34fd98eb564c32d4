/*
 * Callback for a view holder to react when RecyclerView recycles it; the holder argument may be
 * null.
 */
package com.oplus.gallery.business_lib.template.editor.adapter;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.Nullable;

/**
 *  view holder 收到view recycler方法回调；在方法内本来支持重写onViewRecycled的view holder可触发其自己方法
 */
public interface HolderViewRecycled {
    void onViewRecycled(@Nullable RecyclerView.ViewHolder holder);
}
