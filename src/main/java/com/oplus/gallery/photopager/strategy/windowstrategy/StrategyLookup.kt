package com.oplus.gallery.photopager.strategy.windowstrategy

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.photopager.strategy.SlotState

/**
 * queryExceptState reports the state a slot should take from its distance to the focus slot and
 * the visible and cache window sizes around the focus.
 */
interface StrategyLookup {
    /**
     * 生命周期触发下状态机的准备逻辑
     *
     * @param lifecycleState lifecycle状态
     * @param lifecycleEvent lifecycle事件
     */
    fun notifyLifecycleChanged(lifecycleState: Lifecycle.State, lifecycleEvent: Lifecycle.Event)

    /**
     * 查询槽位应处的状态
     *
     * @param absoluteSlotOffsetToFocusSlot 槽位相对焦点槽位的偏移
     * @param visibleOffset 可见窗口半径
     * @param cacheWindowOffset 缓存窗口半径
     */
    fun queryExceptState(absoluteSlotOffsetToFocusSlot: Int, visibleOffset: Int, cacheWindowOffset: Int): SlotState
}
