/*
 * Names the stages of an AIHD request: start, in progress, progress updates, success, failure,
 * cancel, and an idle wait for the UI.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * aihd状态
 */
public enum AihdStatus {
    /**
     * AIHD开始
     */
    STATUS_START,
    /**
     * AIHD结束，渲染成功
     */
    STATUS_SUCCESS,
    /**
     * AIHD发起画图请求，正在处理中
     */
    STATUS_DOING,
    /**
     * AIHD结束，渲染失败
     */
    STATUS_FAIL,
    /**
     * AIHD结束（渲染成功或者渲染失败），等待下一步UI根据结果做其他事情
     */
    STATUS_IDLE,
    /**
     * AIHD进度
     */
    STATUS_UPDATE_PROCESS,

    /**
     * AIHD取消
     */
    STATUS_CANCEL;

    /**
     * Built once at class load in declaration order and shared through getEntries().
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AihdStatus> getEntries() {
        return $ENTRIES;
    }
}
