/*
 * Declares the slot lifecycle: createSlot builds a PhotoSlot, attachSlot and detachSlot bind and
 * unbind its data at a slot index, and releaseSlot disposes of the holder.
 */
package com.oplus.gallery.photopager.strategy;

import com.oplus.gallery.photopager.PhotoSlot;

import org.jetbrains.annotations.NotNull;

public interface SlotRefresh {

    /**
     * 对 Slot 的创建逻辑
     */
    @NotNull
    PhotoSlot createSlot();

    /**
     * 对槽位上数据的刷新逻辑
     */
    void attachSlot(int slot, @NotNull PhotoSlot photoHolder);

    /**
     * 对槽位上数据的数据解绑逻辑
     */
    void detachSlot(int slot, @NotNull PhotoSlot photoHolder);

    /**
     * 对于槽位数据移除逻辑
     */
    void releaseSlot(@NotNull PhotoSlot photoHolder);
}
