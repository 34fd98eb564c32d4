package com.oplus.gallery.framework.abilities.watermark;

import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 水印风格用户配置加载器 / Watermark style user config loader.
 */
public interface IWatermarkStyleUserConfigLoader {
    /**
     * 获取初始的用户配置 / Resolve the initial user config.
     */
    @Nullable
    WatermarkStyleUserConfig queryInitialUserConfig(@Nullable String modelSuffix, boolean isExtendModel);

    /**
     * 加载用户、mode 的配置信息.
     */
    void loadUserConfig();

    /**
     * 保存模版和用户的配置信息.
     */
    void saveUserConfig(@NotNull String modelSuffix, boolean isExtendModel);

    /**
     * 更新配置. / Update indicate config.
     *
     * @param modelSuffix 水印后缀 / Watermark suffix.
     * @param config      水印配置 / Watermark config.
     */
    void updateUserConfig(@Nullable String modelSuffix, boolean isExtendModel, @Nullable WatermarkStyleUserConfig config);

    /**
     * 查询用户、mode的配置信息 / Query user and mode config.
     */
    @Nullable
    WatermarkStyleUserConfig queryUserConfig(@Nullable String modelSuffix, boolean isExtendModel);

    /**
     * 清理内存中的数据 / Clear memory cache.
     */
    void clearMemCache();

    /**
     * 重置上一次的用户配置 / Reset the last user config.
     */
    void resetLastUserConfig();
}
