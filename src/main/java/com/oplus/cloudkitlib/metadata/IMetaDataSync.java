/*
 * Gives per-source entry points for metadata: sync, backup and recovery each return a SyncResult,
 * and stopSyncMetaData takes a source that may be null.
 */
package com.oplus.cloudkitlib.metadata;

import com.oplus.cloudkitlib.base.SyncResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 同步数据
 * 对外提供备份;恢复接口;
 */
public interface IMetaDataSync {
    /**
     * 同步接口; 备份和恢复
     *
     * @param source 指定类别
     */
    @NotNull
    SyncResult sync(int source);

    /**
     * 停止同步元数据数据
     */
    void stopSyncMetaData(@Nullable Integer source);

    @NotNull
    SyncResult backup(int source);

    @NotNull
    SyncResult recovery(int source);
}
