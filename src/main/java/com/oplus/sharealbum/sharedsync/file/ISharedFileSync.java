/*
 * Declares the contract for moving shared-album files between device and cloud: uploads,
 * original-file downloads and thumbnail downloads. Each start method takes a list of
 * SharedAlbumEntity and an ITransferFilesCallBack, and has a stop counterpart that takes an entity
 * list. Three factory methods build the CloudTypeIOFile for a single entity.
 */
package com.oplus.sharealbum.sharedsync.file;

import com.oplus.cloudkitlib.base.CloudTypeIOFile;
import com.oplus.cloudkitlib.base.ITransferFilesCallBack;
import com.oplus.gallery.business_lib.cloud.DownloadInfo;
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISharedFileSync {

    void uploadSharedFiles(@NotNull List<SharedAlbumEntity> list, @NotNull ITransferFilesCallBack callBack);

    void stopAll(boolean isWifiStop);

    void stopUploadSharedFiles(@NotNull List<SharedAlbumEntity> list);

    void downloadSharedOriginFiles(@NotNull DownloadInfo downloadInfo, @NotNull List<SharedAlbumEntity> entities, @NotNull ITransferFilesCallBack callBack);

    void stopDownloadSharedOriginFiles(@NotNull List<SharedAlbumEntity> entities);

    void downloadSharedThumbFiles(boolean flag, @NotNull List<SharedAlbumEntity> entities, @NotNull ITransferFilesCallBack callBack);

    void stopDownloadSharedThumbFiles(@NotNull List<SharedAlbumEntity> entities);

    @Nullable
    CloudTypeIOFile createDownloadSharedThumbFile(@NotNull SharedAlbumEntity sharedAlbumEntity);

    @Nullable
    CloudTypeIOFile createDownloadSharedOriginFile(@NotNull SharedAlbumEntity sharedAlbumEntity);

    @Nullable
    CloudTypeIOFile createUploadSharedFile(@NotNull SharedAlbumEntity sharedAlbumEntity);
}
