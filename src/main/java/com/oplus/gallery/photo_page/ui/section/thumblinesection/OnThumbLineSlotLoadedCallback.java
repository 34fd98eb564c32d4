package com.oplus.gallery.photo_page.ui.section.thumblinesection;

import android.graphics.drawable.Drawable;

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData;

import org.jetbrains.annotations.NotNull;

/**
 * Reports slot loading in two separate calls, view data and drawn content, both keyed by slot
 * index.
 */
@SuppressWarnings({"PMD"})
public interface OnThumbLineSlotLoadedCallback {

    /**
     * 数据回调
     *
     * @param index    slot index
     * @param viewData 数据
     */
    void onDataLoaded(int index, @NotNull PhotoItemViewData viewData);

    /**
     * 内容回调
     *
     * @param index     slot index
     * @param drawable  绘图内容
     */
    void onContentLoaded(int index, @NotNull Drawable drawable);
}
