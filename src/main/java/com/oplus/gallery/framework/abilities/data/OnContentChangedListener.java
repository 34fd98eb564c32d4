/*
 * Callback contract with one method, invoked with the DataKey whose data changed.
 */
package com.oplus.gallery.framework.abilities.data;

import com.oplus.gallery.framework.annotation.GalleryApp;

import org.jetbrains.annotations.NotNull;

@GalleryApp
public interface OnContentChangedListener {
    /**
     * 当Uri相关数据发生变化时会回调到该方法
     * @param key 数据key
     */
    void onContentChanged(@NotNull DataKey key);
}
