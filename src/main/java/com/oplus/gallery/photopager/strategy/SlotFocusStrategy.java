/*
 * Declares callbacks that report which slot index gained or lost focus, so each strategy can
 * update that slot.
 */
package com.oplus.gallery.photopager.strategy;

public interface SlotFocusStrategy {

    /**
     * 由内部各策略对焦点所在槽位进行更新
     */
    void notifySlotFocusedEvent(int focusedSlot);

    /**
     * 由内部各策略对失去焦点的槽位进行更新
     */
    void notifySlotUnfocusedEvent(int focusedSlot);
}
