/*
 * Contract for cloud file downloads: callers check the cache, start or cancel downloads and read
 * download state, and can also set the album sync switch and open the sync folder page. Cache
 * checks take either a task id or a DownloadSpec. downloadFile, needDownloadOrigin and the
 * uid-list download are marked worker-thread, so they must not run on the main thread. The
 * uid-list download and cancel, the listener register pair and both state queries are deprecated
 * in favour of downloadFile with a callback and cancelFileTask. The sync switch can be set after
 * validation, which returns an int, or set directly with no result.
 */
package com.oplus.gallery.business_lib.api;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.business_lib.cloud.DownloadData;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.business_lib.cloudsync.DownloadState;
import com.oplus.gallery.business_lib.cloudsync.FileDownloadListener;

import java.util.HashMap;
import java.util.List;

import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * New code should use the non-deprecated calls; the deprecated ones stay only for existing
 * callers.
 */
public interface ICloudFileSync {

    /**
     * 判断指定taskId的文件是否已缓存
     */
    boolean isCache(int taskId);

    /**
     * Overload of the task-id cache check that takes a full DownloadSpec instead; the spec must
     * not be null.
     */
    boolean isCache(@NotNull DownloadSpec spec);

    /**
     * 是否需要下载原图
     */
    @WorkerThread
    boolean needDownloadOrigin();

    /**
     * 下载文件
     * @param downloadData 下载数据
     */
    @WorkerThread
    int downloadFile(@NotNull DownloadData downloadData);

    /**
     * 批量下载
     *
     * @param uidList 需要下载的图片uid
     */
    @kotlin.Deprecated(message = "重复接口，兼容性比较差", replaceWith = @ReplaceWith(expression = "downloadFile(downloadData: DownloadData)", imports = {}))
    @WorkerThread
    void downloadFiles(@Nullable List<Integer> uidList);

    /**
     * 取消下载
     *
     * @param cancelUids 取消下载的图片uid
     */
    @kotlin.Deprecated(message = "重复接口，兼容性比较差", replaceWith = @ReplaceWith(expression = "cancelFileTask(taskId: Int)", imports = {}))
    void cancelDownloadFiles(@Nullable List<Integer> cancelUids);

    /**
     * 取消下载
     *
     * @param uid 取消下载的任务id
     */
    void cancelFileTask(int uid);

    /**
     * 文件缓存下载写入显示层通知
     */
    @kotlin.Deprecated(
        message = "冗余接口",
        replaceWith = @ReplaceWith(expression = "在downloadFiles接口中传入回调", imports = {})
    )
    void registerFileDownloadListener(@NotNull FileDownloadListener listener);

    /**
     * 文件缓存下载写入显示层通知
     */
    @kotlin.Deprecated(
        message = "冗余接口",
        replaceWith = @ReplaceWith(expression = "在downloadFiles接口中传入回调", imports = {})
    )
    void unregisterFileDownloadListener(@NotNull FileDownloadListener listener);

    /**
     * 获取指定uid的下载状态
     */
    @kotlin.Deprecated(
        message = "垃圾接口，应该在下载完状态回调中将结果带过去，不要再次查询数据库",
        replaceWith = @ReplaceWith(expression = "在下载完状态回调中将结果带过去", imports = {})
    )
    @Nullable
    DownloadState getDownloadFileState(int uid);

    /**
     * 获取指定uid集合的下载状态
     */
    @kotlin.Deprecated(
        message = "冗余接口",
        replaceWith = @ReplaceWith(expression = "业务可以自己查", imports = {})
    )
    @Nullable
    HashMap<Integer, DownloadState> getDownloadFilesState(@NotNull List<Integer> uids);

    /**
     * 跳转到同步相册路径页
     * @param activity 当前页面
     */
    void gotoSyncAlbumDirPage(@NotNull Activity activity);

    /**
     * 校验后设置相册同步开关
     */
    int setAlbumSyncSwitchWithValidation(boolean isOpen);

    /**
     * 直接设置相册同步开关
     */
    void setAlbumSyncSwitchDirectly(boolean isOpen);
}
