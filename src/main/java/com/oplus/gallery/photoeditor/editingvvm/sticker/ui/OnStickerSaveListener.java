/*
 * Callback the save path queries for the sticker layer: whether edits are pending, the overlay
 * bitmap to write, and the tag list; every result may be null.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui;

import android.graphics.Bitmap;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface OnStickerSaveListener {
    /**
     * 获取当前修改标识符。
     *
     * @return boolean
     */
    @Nullable
    Boolean isDirty();

    /**
     * 获取当前贴图。
     *
     * @return Bitmap
     */
    @Nullable
    Bitmap onSaveOverlayBitmap();

    /**
     * 获取所有配置tag。
     *
     * @return List<String>
     */
    @Nullable
    List<String> getAllTags();
}
