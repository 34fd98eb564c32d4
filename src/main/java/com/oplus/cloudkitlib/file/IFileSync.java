package com.oplus.cloudkitlib.file;

import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.cloudkitlib.base.SyncResult;

import org.jetbrains.annotations.NotNull;

/**
 * 同步文件
 * 对外提供上传;下载;停止;
 */
public interface IFileSync<T extends CloudIOFile> {

    /**
     * 停止当前所有文件同步;
     */
    void stopAllSyncFiles();

    /**
     * 是否要停止同步;
     */
    boolean isStopSync();

    /**
     * 设置是否停止同步;
     *
     * @param isStop 是否停止
     */
    void setStopSyncFlag(boolean isStop);

    /**
     * 同步所有文件接口; 上传/下载文件
     *
     * @param source   指定类别
     */
    @NotNull
    SyncResult syncFiles(int source);

}
