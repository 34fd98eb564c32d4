package com.oplus.gallery.business_lib.api;

import android.net.Uri;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.router_lib.IRouter;

import java.util.List;
import java.util.function.Supplier;

import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single router entry combining five sub-interfaces, so any implementation has to provide all of
 * their methods as well as these. Of the sync calls, only executeFilePathSync is marked
 * WorkerThread, and it may return null. parseLatlng is deprecated, kept only so existing callers
 * still compile, and may also return null.
 */
public interface IMediaDBSyncDM extends IRouter,
        IMediaSyncState,        /* MediaDBSync 模块对外暴露的数据状态方法，以及状态变化监听 */
        IMediaSyncDebug,        /* MediaDBSync 模块调试方法 */
        ITimelineLatlngParse,   /* 解析图片等媒体文件的 GPS（经纬度）信息的方法 */
        INomediaFileClean,      /* 查询、设置、取消 Nomedia 文件清理检查方法 */
        IMediaProviderRescan{        /* 启动 MediaProvider  的扫描方法 */

    /**
     * 使能 MediaDBSync 模块自检
     */
    void enableAutoSync();

    /**
     * 执行单次增量扫描任务
     * !!! 对于媒体库表指定行变更场景，请使用{@link IMediaDBSyncDM#executeFilePathSync} 或者 {@link IMediaDBSyncDM#executeUrisSync} 或者 {@link IMediaDBSyncDM#executeIdsSync}
     */
    void executeIncrementSync();

    /**
     * 指定文件变化路径扫描
     *
     * @param pathList 待更新文件的物理路径
     */
    @Nullable
    @WorkerThread
    List<String> executeFilePathSync(@NotNull String[] pathList);

    /**
     * 批量指定 id 进行同步
     */
    void executeIdsSync(@NotNull long[] ids);

    /**
     * 指定同步 uri
     *
     * @param uriList 待更新的 uri 列表
     */
    void executeUrisSync(@NotNull Uri[] uriList);

    /**
     * 启动延时执行单次增量扫描任务
     */
    void enqueueIncrementSync();

    /**
     * 暂停媒体库扫描
     */
    void pauseMediaSync(boolean deleteProvider);

    /**
     * 恢复媒体库扫描
     */
    void resumeMediaSync();

    /**
     * 设置是否启用延时
     */
    void setEnableDelay(boolean enableDelay);

    /**
     * 设置判断是否允许执行媒体库同步的提供者
     */
    void setAllowDoMediaSyncSupplier(@NotNull Supplier<Boolean> allowDoMediaSyncSupplier);

    /**
     * 把待过滤 ID 写入名单中
     */
    void addInterceptDbSyncId(long id);

    /**
     * 获取经纬度
     * @return 经纬度，可能为 null
     */
    @kotlin.Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过",
        replaceWith = @ReplaceWith(expression = "可以提供解析 Exif Data|Extended Data 的接口", imports = {})
    )
    @Nullable
    float[] parseLatlng(int format, @NotNull String file, int filter);
}
