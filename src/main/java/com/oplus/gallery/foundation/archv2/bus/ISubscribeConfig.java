/*
 * Supplies the QoS level for a bus subscription.
 */
package com.oplus.gallery.foundation.archv2.bus;

import org.jetbrains.annotations.NotNull;

/**
 * 消息订阅配置
 */
public interface ISubscribeConfig {

    /**
     * Must not return null.
     */
    @NotNull
    QoSLevel getQoSLevel();
}
