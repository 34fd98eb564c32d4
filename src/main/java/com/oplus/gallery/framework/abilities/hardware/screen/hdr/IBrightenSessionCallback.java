package com.oplus.gallery.framework.abilities.hardware.screen.hdr;

import org.jetbrains.annotations.NotNull;

/**
 * 监听器
 */
public interface IBrightenSessionCallback {
    /**
     * 通道状态变化时回调
     *
     * @param newChannelState 变化后新的状态
     */
    void onChannelStateChanged(@NotNull IBrightenSession.ChannelState newChannelState);
}
