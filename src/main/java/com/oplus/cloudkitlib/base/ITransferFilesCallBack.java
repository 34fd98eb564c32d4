package com.oplus.cloudkitlib.base;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 上传文件的回调
 */
public interface ITransferFilesCallBack {
    /**
     * 上传某一个文件后的回调
     *
     * @param file              返回进度的文件
     * @param cloudFileDataType 文件类型
     * @param error             该文件上传的结果
     */
    void onIOResult(@NotNull CloudIOFile file,
                    @NotNull CloudDataType cloudFileDataType,
                    @NotNull CloudKitError error);

    /**
     * 上传某一个文件的进度回调
     *
     * @param file              返回进度的文件
     * @param cloudFileDataType 文件类型
     * @param progress          进度，0-1.0
     */
    void onProgress(@NotNull CloudIOFile file,
                    @NotNull CloudDataType cloudFileDataType,
                    double progress);

    /**
     * 批量上传文件返回
     *
     * @param successFiles      上传成功的结果
     * @param errorTransFiles   上传失败的结果
     * @param cloudFileDataType 文件类型
     */
    void batchResult(@NotNull List<? extends CloudIOFile> successFiles,
                     @NotNull List<CloudIOErrorFile<CloudIOFile>> errorTransFiles,
                     @NotNull CloudDataType cloudFileDataType);
}
