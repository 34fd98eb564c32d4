package com.oplus.gallery.framework.abilities.editing.algo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 离散参数信息
 */
public interface IDiscreteParameterInfo<T> extends IParameterInfo<T> {
    /**
     * 获取离散参数值列表
     */
    @NotNull
    List<T> getDiscreteValues();

    /**
     * 参数值类型是否为离散型。
     */
    @Override
    boolean isDiscrete();

    /**
     * 优化的接口实现
     */
    final class DefaultImpls {
        /**
         * Always true for discrete parameters, whose allowed values come from getDiscreteValues().
         */
        public static <T> boolean isDiscrete(@NotNull IDiscreteParameterInfo<T> info) {
            return true;
        }
    }
}
