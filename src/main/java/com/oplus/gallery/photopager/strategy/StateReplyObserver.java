package com.oplus.gallery.photopager.strategy;

import org.jetbrains.annotations.NotNull;

/**
 * 状态改变后回复
 */
public interface StateReplyObserver<T extends StateReply> {

    /**
     * 回复状态改变
     */
    void onStateReplied(@NotNull T stateReply);
}
