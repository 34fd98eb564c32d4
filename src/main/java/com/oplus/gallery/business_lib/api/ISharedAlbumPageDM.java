/*
 * Router entry for shared album pages. It covers navigation from an Activity, album creation, push
 * message processing, upload retry, and media lookups and deletion by path or id. Entity lookup
 * always returns a non-null list, while the push processor and the single response query can
 * return null.
 */
package com.oplus.gallery.business_lib.api;

import android.app.Activity;
import android.os.Bundle;

import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity;
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse;
import com.oplus.gallery.router_lib.IRouter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISharedAlbumPageDM extends IRouter {

    /**
     * 跳转到结伴拍相册页
     */
    void jumpToSharedMomentsPage(@NotNull Activity activity, @Nullable Bundle bundle);

    /**
     * Unlike jumpToSharedMomentsPage, this page needs a non-null Bundle.
     */
    void jumpToChooseSharedAlbumPage(@NotNull Activity activity, @NotNull Bundle bundle);

    /**
     * 创建新的结伴拍相册
     */
    void createNewSharedAlbum(@NotNull Activity activity);

    /**
     * 跳转到结伴拍相册
     */
    void gotoSharedAlbum(@NotNull Activity activity);

    /**
     * 获取结伴拍消息的推送处理器
     */
    @Nullable
    IPushDM.IPushDataMessageProcessor getSharedAlbumPushProcessor();

    /**
     * 上传失败的文件重试上传逻辑
     */
    void retryUploadSharedMedia(@NotNull List<String> paths);

    /**
     * 得到多个相片/视频 所在结伴拍相册的信息， 并组合成SharedAlbumEntity对象
     * @param filepath : 媒体资源路径
     * @return 由SharedAlbumEntity组成的集合
     */
    @NotNull
    List<SharedAlbumEntity> getShareAlbumEntityList(@NotNull List<String> filepath);

    /**
     * Looks up one media id; callers must handle a null response.
     */
    @Nullable
    SharedAlbumResponse queryShareAlbumResponse(@NotNull String mediaId);

    /**
     * 删除结伴拍相册中的媒体项
     * @param mediaIds ： 需要删除的Id
     */
    void deleteSharedMediaItems(@NotNull List<String> mediaIds);
}
