package com.oplus.gallery.framework.editingability.track;

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;

import org.jetbrains.annotations.NotNull;

public interface ISinkReply {

    /**
     * sink 成功
     */
    void sinkSuccess( @NotNull Timestamp from ,  @NotNull Timestamp to);

    /**
     * sink 失败
     *
     * @param code
     * @param msg
     */
    void sinkFailed(int code,  @NotNull String msg);

    /**
     *  sink 被取消
     *
     * @param msg to info
     */
    void sinkCancel(@NotNull String msg);

}
