package com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby;

import org.jetbrains.annotations.NotNull;

/**
 * 路人接口监听
 */
public interface PasserbyListener {
    /**
     * 监听检测状态
     * @param statusInfo 状态值
     */
    void onStateChange(@NotNull PasserbyStatus statusInfo);
}
