package com.oplus.gallery.photopager.strategy.windowstrategy;

import androidx.lifecycle.Lifecycle;

import com.oplus.gallery.photopager.strategy.SlotState;

import org.jetbrains.annotations.NotNull;

/**
 * queryExceptState reports the state of the slots within the left and right offsets around a slot,
 * leaving that slot out.
 */
public interface StrategyLookup {
    /**
     * 生命周期触发下状态机的准备逻辑
     *
     * @param lifecycleState lifecycle状态
     * @param lifecycleEvent lifecycle事件
     */
    void notifyLifecycleChanged(@NotNull Lifecycle.State lifecycleState,
                                @NotNull Lifecycle.Event lifecycleEvent);

    /**
     * 查询除去该槽位外其他槽位的状态
     *
     * @param slot 槽位Position
     * @param leftOffset 左侧偏移
     * @param rightOffset 右侧偏移
     */
    @NotNull
    SlotState queryExceptState(int slot, int leftOffset, int rightOffset);
}
