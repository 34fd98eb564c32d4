package com.oplus.cloudkitlib.file;

import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.cloudkitlib.base.CloudIOErrorFile;
import com.oplus.cloudkitlib.base.CustomCloudKitError;
import com.oplus.cloudkitlib.base.SyncResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 下载文件同步监听接口
 */
public interface IDownloadFileListener<T extends CloudIOFile> {
    /**
     * 开始下载文件前回调
     */
    void onDownloadAllFilesStart();

    /**
     * 获取需要下载的文件列表
     */
    @NotNull
    List<T> onDownloadFilesGet(int source);

    /**
     * 下载单个文件结束，onDownloadFileProgress多次回调后，会调用此方法
     *
     * @param success boolean 是否成功
     * @param t       文件，使用文件类型封装成CloudIOFile类型
     * @param error   错误信息
     */
    void onDownloadFileFinish(boolean success,
                              @NotNull T t,
                              @NotNull CustomCloudKitError error);

    /**
     * 下载单个文件进度返回
     *
     * @param t        文件，使用文件类型封装成CloudIOFile
     * @param progress 进度，0-1.0
     */
    void onDownloadFileProgress(@NotNull T t, double progress);

    /**
     * 批量文件下载结果
     *
     * @param successFiles      请求成功的文件列表
     * @param errorTransFiles   请求失败的文件列表
     */
    void onDownloadFilesBatchResult(@NotNull SyncResult syncResult,
                                    @NotNull List<? extends T> successFiles,
                                    @NotNull List<CloudIOErrorFile<T>> errorTransFiles);

    /**
     * 下载所有文件结束后回调
     */
    void onDownloadAllFilesEnd(@NotNull SyncResult syncResult);
}
