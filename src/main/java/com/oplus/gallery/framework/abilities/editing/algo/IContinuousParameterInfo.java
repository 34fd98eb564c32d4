package com.oplus.gallery.framework.abilities.editing.algo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 连续参数信息。
 */
public interface IContinuousParameterInfo<T> extends IParameterInfo<T> {
    /**
     * 获取参数的最小值
     */
    @Nullable
    T getMin();

    /**
     * 获取参数的最大值
     */
    @Nullable
    T getMax();

    /**
     * Whether the parameter value type is discrete; false for continuous parameters.
     */
    @Override
    boolean isDiscrete();

    /**
     * Internal, optimized static implementations for interface default methods.
     */
    final class DefaultImpls {
        /**
         * Always false for continuous parameters, whose range comes from getMin() and getMax()
         * instead of a value list.
         */
        public static <T> boolean isDiscrete(@NotNull IContinuousParameterInfo<T> info) {
            return false;
        }
    }
}
