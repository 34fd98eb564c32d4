package com.oplus.gallery.pictureeditorpage.app.aifilter.inner;

import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.InnerJsonEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for the bundled AI filter style resources: a version check, config loading that may
 * return null, and a callback reporting whether loading succeeded.
 */
public interface IAiFilterInnerStyle {
    /**
     * 获取本地资源文件的当前版本号
     *
     * @return int version
     */
    int getCurrentVersion();

    /**
     * 判断是否需要升级
     *
     * @return boolean 是否需要升级
     */
    boolean isUpgrade();

    /**
     * 加载本地资源文件
     *
     * @param path 本地资源文件所在的路径
     * @return 返回风格资源对象
     */
    @Nullable
    InnerJsonEntry loadConfig(@NotNull String path);

    /**
     * 加载配置文件结束的回调方法
     *
     * @param succeed 是否成功，true 代表成功，否则失败
     */
    void onLoadEnd(boolean succeed);
}
