package com.oplus.gallery.framework.abilities.config.storage;

import org.jetbrains.annotations.Nullable;

/**
 * 功能配置获取器接口，所有特性配置都需要实现此接口。
 *
 * <p>此接口用于统一管理各种类型的配置项获取，
 * 包括系统配置、本地配置和远程配置等不同来源</p>
 *
 */
public interface IFeatureGetter {

    /**
     * 获取配置项的布尔值
     *
     * @return 配置项的布尔值，可能为 null（表示配置项不存在或无法获取）
     */
    @Nullable
    Boolean get();

}
