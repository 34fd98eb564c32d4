/*
 * Linear layout manager that always asks RecyclerView for 20000 extra pixels of layout space, so
 * items that far outside the visible area are laid out ahead of time.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GalleryLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.searchpage.SearchResultFragment;

public class ExtraSpaceLayoutManager extends GalleryLinearLayoutManager {
    public ExtraSpaceLayoutManager(SearchResultFragment context, Context context2, int i, boolean z) {
        super(context2, i, z);
    }

    @Override
    public void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        // Index 0 is the extra space before the start and index 1 is the extra space after the
        // end. Both are fixed whatever the state.
        extraLayoutSpace[0] = 20000;
        extraLayoutSpace[1] = 20000;
    }
}
