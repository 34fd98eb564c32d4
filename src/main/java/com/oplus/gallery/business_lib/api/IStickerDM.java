package com.oplus.gallery.business_lib.api;

import android.content.Context;

import com.oplus.gallery.router_lib.IRouter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 表情包服务
 */
public interface IStickerDM extends IRouter {

    /**
     * jsonObject备份
     * @param context 上下文
     * @return 备份结果
     */
    boolean backupJsonResult(@NotNull Context context);

    /**
     * jsonObject路径还原
     * @param path json文件路径
     * @return 还原结果
     */
    boolean restoreJsonResult(@NotNull String path);

    /**
     * jsonObject证书等数据备份路径列表
     * @return 备份文件名称列表
     */
    @Nullable
    List<String> getBackupFileNames();

    /**
     * jsonObject证书等数据还原路径列表
     * @param context 上下文
     * @return 还原文件名称列表
     */
    @Nullable
    List<String> getRestoreFileNames(@NotNull Context context);

    /**
     * sticker数据库备份
     * @param outDir 数据库备份输出路径
     * @return 备份数据库路径
     */
    @Nullable
    String backupStickerDB(@NotNull List<String> outDir);

    /**
     * sticker数据库还原
     * @param context 上下文
     * @param extraPathList sticker数据库还原路径列表
     * @return 还原结果
     */
    boolean restoreStickerDB(@NotNull Context context, @NotNull List<String> extraPathList);


    /**
     * 相册以及DM对备份是否支持
     * @return 是否支持备份
     */
    boolean supportBackupRestore();
}
