package com.oplus.gallery.framework.abilities.editing.algo

/**
 * 离散参数信息
 */
interface IDiscreteParameterInfo<T> : IParameterInfo<T> {
    /**
     * 获取离散参数值列表
     */
    val discreteValues: List<T>

    /**
     * 参数值类型是否为离散型: always true, the allowed values come from discreteValues.
     */
    override val isDiscrete: Boolean
        get() = true
}
