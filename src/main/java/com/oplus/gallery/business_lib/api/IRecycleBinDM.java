/*
 * Recycle bin contract: move files in, restore or delete them, and query type codes and directory
 * paths. Operations come in two styles. Selection-based ones take optional selection arguments,
 * and data-based ones take a path list and a top directory. The list and map results are nullable,
 * so callers must handle null.
 */
package com.oplus.gallery.business_lib.api;

import android.content.Context;

import com.oplus.gallery.router_lib.IRouter;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecycleBinDM extends IRouter {

    /**
     * 判断是否升级结束
     */
    boolean isUpgradeEnd();

    /**
     * 获取回收站类型
     */
    int getRecycleTypeImage();

    /**
     * Type code for videos, next to the image code above.
     */
    int getRecycleTypeVideo();

    /**
     * Type code that covers all recycled items.
     */
    int getRecycleTypeAll();

    /**
     * Type code for all items, with no filtering by media type.
     */
    int getRecycleTypeAllIgnoreMediaType();

    /**
     * 刷新回收站
     */
    void refreshRecycler();

    /**
     * 回收文件
     */
    @Nullable
    List<String> recycle(int fileType, @Nullable String path, String @Nullable [] selectionArgs);

    /**
     * Path-list form of recycle, scoped by a top directory; it returns a nullable list of strings.
     */
    @Nullable
    List<String> recycleByData(@NotNull List<String> paths, @NotNull String topDir);

    /**
     * 获取回收站路径
     */
    @Nullable
    String getRecycleDirPath(@NotNull String name);

    /**
     * 恢复回收站文件
     */
    void restoreRecycled(@Nullable Context context, @NotNull String selection, String @Nullable [] selectionArgs, boolean isNTCloudSyncNeeded);

    /**
     * 处理中断的卡包相册恢复
     */
    void dealInterruptRestoreCardCaseAlbum();

    /**
     * 恢复回收站文件
     */
    @Nullable
    Map<String, Long> restoreByData(@Nullable Context context, @NotNull List<String> paths, @NotNull String topDir);

    /**
     * 删除回收站文件
     */
    void deleteRecycled(@NotNull String selection, String @Nullable [] selectionArgs, boolean isNTCloudSyncNeeded);

    /**
     * 清空回收站
     */
    void deleteAllRecycled();

    /**
     * 删除回收站文件
     */
    @Nullable
    List<String> deleteRecycledByData(@NotNull List<String> paths, @NotNull String topDir);

    /**
     * 恢复回收站全部文件
     */
    void restoreAllRecycled();
}
