package com.oplus.gallery.photopager.strategy;

/**
 * Source that loading strategies query for the current slot count and focused slot.
 */
public interface SlotLookup {

    /**
     * 当前槽位对应数据个数
     *
     * @return 槽位对应数据源个数
     */
    int onLookupSlotCount();

    /**
     * 当前槽位对应响应式焦点槽位
     *
     * @return 焦点槽位
     */
    int onLookupFocusSlot();
}
