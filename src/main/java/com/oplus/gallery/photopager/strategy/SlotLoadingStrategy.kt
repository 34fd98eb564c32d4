package com.oplus.gallery.photopager.strategy

import androidx.lifecycle.Lifecycle

/**
 * Contract between the pager and a slot loading policy. attach hands over three collaborators: a
 * proxy, a lookup for slot count and focus, and a refresh that creates, binds, unbinds and
 * releases PhotoSlot objects. Insert and remove events carry a start slot plus a count, while a
 * move carries a source and a target position.
 */
interface SlotLoadingStrategy {
    /**
     * Slot 加载策略的绑定逻辑
     */
    fun attach(strategyProxy: SlotLoadingProxy, slotLookup: SlotLookup, slotRefresh: SlotRefresh)

    /**
     * Slot 加载策略的解绑逻辑
     */
    fun detach()

    /**
     * 内部新逻辑：更新整体的槽位数目
     */
    fun notifySlotCountChanged(newSloCount: Int)

    /**
     * 内部新逻辑：状态机中各状态关系
     */
    fun dumpStateMachines(): String

    /**
     * 内部新逻辑：当前槽位上限
     */
    val controlSlotSize: Int

    /**
     * 内部新逻辑：更新可见槽位偏移
     */
    fun notifySlotVisibleOffsetChanged(slotOffset: Int)

    /**
     * 外部交互：生命周期生变
     */
    fun notifyLifeCycleChanged(state: Lifecycle.State, event: Lifecycle.Event)

    /**
     * 外部交互：数据集整体更新
     */
    fun notifyDataSetChanged()

    /**
     * 外部交互：特定槽位数据集更新
     */
    fun notifySlotChanged(slot: Int)

    /**
     * 外部交互：数据集失效
     */
    fun notifyDataSetInvalidate()

    /**
     * 外部交互：特定槽位失效
     */
    fun notifySlotInvalidated(slot: Int)

    /**
     * 外部交互：特定槽位插入
     *
     * @param slot 插入位置
     * @param count 插入个数
     */
    fun notifySlotsInserted(slot: Int, count: Int)

    /**
     * 外部交互：特定槽位移除
     *
     * @param slot 移除位置
     * @param count 移除个数
     */
    fun notifySlotsRemoved(slot: Int, count: Int)

    /**
     * 外部交互：特定槽位移动
     *
     * @param fromSlot 原槽位位置
     * @param toSlot 目标槽位位置
     */
    fun notifySlotsMoved(fromSlot: Int, toSlot: Int)

    /**
     * 外部交互：焦点槽位改变
     */
    fun notifySlotFocusChanged(focusedSlot: Int)

    /**
     * @deprecated 临时版本方案，不得随便使用，下个版本删除
     */
    @Deprecated("临时版本方案，不得随便使用，下个版本删除")
    fun notifySlotsUpdateEventsFinished()
}
