/*
 * Wraps a FrameLayout as a RecyclerView holder that displays a fragment container, and
 * DEFAULT_VIEW_TYPE supplies the view type value 0.
 */
package com.oplus.gallery.photopager.viewpager.adapter;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于在展示FragmentContainer
 */
public final class FragmentViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_VIEW_TYPE = 0;

    public FragmentViewHolder(@NonNull FrameLayout container) {
        super(container);
    }

}
