package com.oplus.cloudkitlib.file;

import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.cloudkitlib.base.CloudIOErrorFile;
import com.oplus.cloudkitlib.base.CustomCloudKitError;
import com.oplus.cloudkitlib.base.SyncResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 上传文件同步监听接口
 */
public interface IUploadFileListener<T extends CloudIOFile> {
    /**
     * 开始上传文件前回调
     */
    void onUploadAllFilesStart();

    /**
     * 获取需要上传的文件列表
     */
    @NotNull
    List<T> onUploadFilesGet();

    /**
     * 上传单个文件结束，onUploadFileProgress多次回调后，会调用此方法
     *
     * @param success boolean 是否成功
     * @param t       文件，使用文件类型封装成CloudIOFile类型
     * @param error   错误信息
     */
    void onUploadFileFinish(boolean success,
                            @NotNull T t,
                            @NotNull CustomCloudKitError error);

    /**
     * 上传单个文件进度返回
     *
     * @param t        文件，使用文件类型封装成CloudIOFile类型
     * @param progress 进度，0-1.0
     */
    void onUploadFileProgress(@NotNull T t, double progress);

    /**
     * 批量文件上传结果
     *
     * @param successFiles      请求成功的文件列表
     * @param errorTransFiles   请求失败的文件列表
     */
    void onUploadFilesBatchResult(@NotNull SyncResult syncResult,
                                  @NotNull List<? extends T> successFiles,
                                  @NotNull List<CloudIOErrorFile<T>> errorTransFiles);

    /**
     * 上传所有文件结束后回调
     */
    void onUploadAllFilesEnd(@NotNull SyncResult syncResult);
}
