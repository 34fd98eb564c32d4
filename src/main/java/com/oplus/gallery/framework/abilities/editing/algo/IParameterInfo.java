package com.oplus.gallery.framework.abilities.editing.algo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * isDiscrete() is true by default for IDiscreteParameterInfo and false for
 * IContinuousParameterInfo, so callers can pick the matching cast.
 */
public interface IParameterInfo<T> {
    /**
     * 获取算法参数标识
     */
    @NotNull
    String getIdentifier();

    /**
     * 获取参数默认值
     */
    @Nullable
    T getDefaultValue();

    /**
     * 获取参数说明
     */
    @NotNull
    String getDescription();

    /**
     * 获取参数类型
     */
    @NotNull
    String getValueType();

    /**
     * 获取相关参数
     */
    @NotNull
    String getExtras();

    /**
     * 参数值是否是离散型的。
     */
    boolean isDiscrete();
}
