package com.oplus.cloudkitlib.file;

import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.cloudkitlib.base.SyncResult;
import com.oplus.gallery.business_lib.cloud.TransferPriority;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 上传文件同步接口
 */
public interface IUploadFileSync<T extends CloudIOFile> {

    /**
     * 上传所有文件
     *
     * @param source 指定上传的类别
     * @return SyncResult
     */
    @NotNull
    SyncResult uploadAllFiles(int source);

    /**
     * 批量上传文件
     *
     * @param source   指定上传的类别
     * @param priority 优先级
     * @param files    文件
     * @param callBack 批量上传回调
     */
    @NotNull
    SyncResult uploadBatchFiles(int source,
                                @NotNull TransferPriority priority,
                                @NotNull List<? extends T> files,
                                @Nullable FileTransferTaskManager.ICallBack<T> callBack);
}
