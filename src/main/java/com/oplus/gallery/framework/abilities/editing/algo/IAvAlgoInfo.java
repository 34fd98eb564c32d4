package com.oplus.gallery.framework.abilities.editing.algo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 算法效果信息。
 */
public interface IAvAlgoInfo {
    /**
     * 算法描述符
     * String，唯一标识符，用来区分算法
     */
    @NotNull
    String getIdentifier();

    /**
     * Gets algorithm name.
     */
    @NotNull
    String getAlgoName();

    /**
     * Gets algorithm version.
     */
    long getVersion();

    /**
     * Gets copyright.
     */
    @NotNull
    String getCopyright();

    /**
     * Gets creator.
     */
    @NotNull
    String getCreator();

    /**
     * Gets algorithm description.
     */
    @NotNull
    String getDescription();

    /**
     * 获取算法参数信息 {@link IParameterInfo}
     */
    @NotNull
    List<IParameterInfo<?>> getParameters();

    /**
     * 是否支持 HDR
     */
    boolean getSupportHDR();

    /**
     * 当前算法的 HDR 参数配置
     */
    @NotNull
    List<String> getHdrSchemes();

    /**
     * 获取此算法支持的 HDR 方案
     */
    @NotNull
    List<String> getHdrEditSchemes();
}
