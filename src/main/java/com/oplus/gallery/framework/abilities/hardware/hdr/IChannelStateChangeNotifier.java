package com.oplus.gallery.framework.abilities.hardware.hdr;

import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession;

import org.jetbrains.annotations.NotNull;

/**
 * 通道状态变化的通知者
 */
public interface IChannelStateChangeNotifier {
    /**
     * 通道状态变化时的回调
     *
     * @param channelType 通道类型
     * @param channelState 通道状态
     */
    void onChannelStateChange(int channelType, @NotNull IBrightenSession.ChannelState channelState);
}
