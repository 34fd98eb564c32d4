/*
 * Names the stages of one AI graffiti request: start, in progress, success or failure, an idle
 * wait for the UI to react, and the end that clears the way for a new request.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * ai涂鸦状态
 */
public enum AIGraffitiStatus {
    /**
     * AI涂鸦开始
     */
    STATUS_START,
    /**
     * AI涂鸦结束，渲染成功
     */
    STATUS_SUCCESS,
    /**
     * AI涂鸦发起画图请求，正在处理中
     */
    STATUS_DOING,
    /**
     * AI涂鸦结束，渲染失败
     */
    STATUS_FAIL,
    /**
     * AI涂鸦结束（渲染成功或者渲染失败），等待下一步UI根据涂鸦结果做其他事情
     */
    STATUS_IDLE,

    /**
     * AI涂鸦结束本次涂鸦结果，等待下一次新的请求发起
     */
    STATUS_END;

    /**
     * Built once at class load in declaration order; getEntries() hands back this same list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AIGraffitiStatus> getEntries() {
        return $ENTRIES;
    }
}
