package com.oplus.gallery.photopager.strategy;

import androidx.lifecycle.Lifecycle;

import org.jetbrains.annotations.NotNull;

/**
 * Contract between the pager and a slot loading policy. attach hands over three collaborators: a
 * proxy, a lookup for slot count and focus, and a refresh that creates, binds, unbinds and
 * releases PhotoSlot objects. Insert and remove events carry a start slot plus a count, while a
 * move carries a source and a target position.
 */
public interface SlotLoadingStrategy {

    /**
     * Slot 加载策略的绑定逻辑
     */
    void attach(@NotNull SlotLoadingProxy strategyProxy, @NotNull SlotLookup slotLookup,
            @NotNull SlotRefresh slotRefresh);

    /**
     * Slot 加载策略的解绑逻辑
     */
    void detach();

    /**
     * 内部新逻辑：更新整体的槽位数目
     */
    void notifySlotCountChanged(int newSloCount);

    /**
     * 内部新逻辑：状态机中各状态关系
     */
    @NotNull
    String dumpStateMachines();

    /**
     * 内部新逻辑：当前槽位上限
     */
    int getControlSlotSize();

    /**
     * 内部新逻辑：更新可见槽位偏移
     */
    void notifySlotVisibleOffsetChanged(int slotOffset);

    /**
     * 外部交互：生命周期生变
     */
    void notifyLifeCycleChanged(@NotNull Lifecycle.State state, @NotNull Lifecycle.Event event);

    /**
     * 外部交互：数据集整体更新
     */
    void notifyDataSetChanged();

    /**
     * 外部交互：特定槽位数据集更新
     */
    void notifySlotChanged(int slot);

    /**
     * 外部交互：数据集失效
     */
    void notifyDataSetInvalidate();

    /**
     * 外部交互：特定槽位失效
     */
    void notifySlotInvalidated(int slot);

    /**
     * 外部交互：特定槽位插入
     *
     * @param slot 插入位置
     * @param count 插入个数
     */
    void notifySlotsInserted(int slot, int count);

    /**
     * 外部交互：特定槽位移除
     *
     * @param slot 移除位置
     * @param count 移除个数
     */
    void notifySlotsRemoved(int slot, int count);

    /**
     * 外部交互：特定槽位移动
     *
     * @param fromSlot 原槽位位置
     * @param toSlot 目标槽位位置
     */
    void notifySlotsMoved(int fromSlot, int toSlot);

    /**
     * 外部交互：焦点槽位改变
     */
    void notifySlotFocusChanged(int focusedSlot);

    /**
     * @deprecated 临时版本方案，不得随便使用，下个版本删除
     */
    @kotlin.Deprecated(message = "临时版本方案，不得随便使用，下个版本删除")
    void notifySlotsUpdateEventsFinished();
}
