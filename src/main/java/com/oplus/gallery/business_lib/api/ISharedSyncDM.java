/*
 * Declares a contract that extends IRouter for shared-album features. It covers support and switch
 * checks, intercepting a share target, listing shared albums and their Uri, and starting or
 * stopping downloads of original files for shared entities. It also covers notification counts,
 * selection-page tracking, finding a saved original path and checking storage space. No shared
 * state or call order is declared here.
 */
package com.oplus.gallery.business_lib.api;

import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.oplus.gallery.business_lib.cloud.DownloadInfo;
import com.oplus.gallery.business_lib.cloud.IPhotoPageTransferFilesCallBack;
import com.oplus.gallery.business_lib.model.data.share.SharedAlbum;
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity;
import com.oplus.gallery.router_lib.IRouter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISharedSyncDM extends IRouter {
    boolean isSupportSharedAlbum();

    boolean isSharedAlbumSwitchOpen();

    /**
     * 直接打开关闭开关
     *
     * @param enable open switch if true, close switch if false
     */
    void setSharedAlbumSwitchDirectly(boolean enable);

    /**
     * 拦截指定分享目标
     *
     * @param resolveInfo 查询到的分享接收程序
     * @param filePaths 分享图片列表
     * @return 类型：boolean,描述：true则拦截，否则不拦截
     */
    boolean onInterceptShared(@NotNull ResolveInfo resolveInfo, @NotNull List<String> filePaths);

    @Nullable
    List<SharedAlbum> getSharedAlbums(int limit);

    @Nullable
    Uri getSharedAlbumUri();

    /**
     * Progress and results come back through callBack rather than a return value; the stop call
     * below takes the same kind of entity list.
     */
    void downloadSharedOriginFiles(@NotNull DownloadInfo downloadInfo, @NotNull List<SharedAlbumEntity> sharedAlbumEntities, @NotNull IPhotoPageTransferFilesCallBack callBack);

    void stopDownloadSharedOriginFiles(@NotNull List<SharedAlbumEntity> sharedAlbumEntities);

    /**
     * @return Integer类型，未处理的通知数量
     */

    @Nullable
    Integer getNotificationCount();

    void trackSelectModePage(@NotNull String pageName, int buttonType, @NotNull String source, int sharedType, int shareCount);

    @Nullable
    String findNewestOriginalSavePath(@NotNull String fileName);

    /**
     * requiredBytes is a long, so sizes above Integer.MAX_VALUE can be passed.
     */
    boolean hasEnoughStorageSpaceForDownload(long requiredBytes);
}
