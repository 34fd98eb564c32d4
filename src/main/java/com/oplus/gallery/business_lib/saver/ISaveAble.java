package com.oplus.gallery.business_lib.saver;

import androidx.lifecycle.LiveData;

import org.jetbrains.annotations.NotNull;

/**
 * 定义类的保存能力.
 */
public interface ISaveAble {
    /**
     * 返回保存状态.
     * 通过此函数返回一个 [obSaveState], 可以去监听 [SaveState] 的变化，以此为依据更新 UI.
     *
     * @return [SaveState]
     */
    @NotNull
    LiveData<SaveState> obSaveState();

    /**
     * 是否正在保存.
     *
     * @return true 代表是正在保存
     */
    boolean isSaving();

    /**
     * 保存操作.
     */
    void save();

    /**
     * 默认实现.
     */
    final class DefaultImpls {
        /**
         * Counts as saving only while the observed state is SaveStateStart or SaveStateSaving. A
         * null value or any other state gives false.
         */
        public static boolean isSaving(@NotNull ISaveAble able) {
            return able.obSaveState().getValue() instanceof SaveStateStart
                    || able.obSaveState().getValue() instanceof SaveStateSaving;
        }
    }
}
