package com.oplus.gallery.framework.abilities.editing.algo

/**
 * isDiscrete is true by default for IDiscreteParameterInfo and false for
 * IContinuousParameterInfo, so callers can pick the matching cast.
 */
interface IParameterInfo<T> {
    /**
     * 获取算法参数标识
     */
    val identifier: String

    /**
     * 获取参数默认值
     */
    val defaultValue: T?

    /**
     * 获取参数说明
     */
    val description: String

    /**
     * 获取参数类型
     */
    val valueType: String

    /**
     * 获取相关参数
     */
    val extras: String

    /**
     * 参数值是否是离散型的。
     */
    val isDiscrete: Boolean
}
