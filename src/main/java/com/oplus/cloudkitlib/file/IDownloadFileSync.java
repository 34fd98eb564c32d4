package com.oplus.cloudkitlib.file;

import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.cloudkitlib.base.SyncResult;
import com.oplus.gallery.business_lib.cloud.TransferPriority;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 下载文件同步接口
 */
public interface IDownloadFileSync<T extends CloudIOFile> {

    /**
     * 开始下载所有文件
     *
     * @param source 指定类别
     * @return SyncResult
     */
    @NotNull
    SyncResult downloadAllFiles(int source);

    /**
     * 批量下载文件
     *
     * @param source   指定类别
     * @param priority 优先级
     * @param files    文件
     * @param callBack 批量下载回调
     */
    @NotNull
    SyncResult downloadBatchFiles(int source,
                                  @NotNull TransferPriority priority,
                                  @NotNull List<? extends T> files,
                                  @Nullable FileTransferTaskManager.ICallBack<T> callBack);

    /**
     * 下载文件
     *
     * @param source   指定类别
     * @param priority 优先级
     * @param file     文件
     * @param callBack 下载回调
     */
    int downloadFile(int source,
                     @NotNull TransferPriority priority,
                     @NotNull T file,
                     @Nullable FileTransferTaskManager.ICallBack<T> callBack);
}
