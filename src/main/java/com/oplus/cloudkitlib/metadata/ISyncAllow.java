package com.oplus.cloudkitlib.metadata;

import com.oplus.cloudkitlib.base.SyncResult;

import org.jetbrains.annotations.NotNull;

/**
 * 同步开始前检查
 */
public interface ISyncAllow {

    /**
     * 检查是否允许同步
     *
     * @param source 指定类别
     */
    @NotNull
    SyncResult onCheckAllowToSync(int source);
}
