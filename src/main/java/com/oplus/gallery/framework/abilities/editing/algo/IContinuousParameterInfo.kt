package com.oplus.gallery.framework.abilities.editing.algo

/**
 * 连续参数信息。
 */
interface IContinuousParameterInfo<T> : IParameterInfo<T> {
    /**
     * 获取参数的最小值
     */
    val min: T?

    /**
     * 获取参数的最大值
     */
    val max: T?

    /**
     * Always false for continuous parameters, whose range comes from min and max instead of a
     * value list.
     */
    override val isDiscrete: Boolean
        get() = false
}
