/*
 * Single-method callback for taps on the mask over a watermark style item, reporting the item's
 * list position and its view data.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter;

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData;

import org.jetbrains.annotations.NotNull;

public interface ItemMaskClickListener {
    /**
     * 点击水印子项目Mask的回调
     *
     * @param position Mask在列表中的位置
     * @param data Mask视图数据
     */
    void onItemMaskClick(int position, @NotNull WatermarkStyleItemViewData data);
}
