package com.oplus.gallery.framework.abilities.editing.algo

/**
 * 算法效果信息。
 */
interface IAvAlgoInfo {
    /**
     * 算法描述符
     * String，唯一标识符，用来区分算法
     */
    val identifier: String

    /**
     * Algorithm name.
     */
    val algoName: String

    /**
     * Algorithm version.
     */
    val version: Long

    /**
     * Copyright.
     */
    val copyright: String

    /**
     * Creator.
     */
    val creator: String

    /**
     * Algorithm description.
     */
    val description: String

    /**
     * 获取算法参数信息 [IParameterInfo]
     */
    val parameters: List<IParameterInfo<*>>

    /**
     * 是否支持 HDR
     */
    val supportHDR: Boolean

    /**
     * 当前算法的 HDR 参数配置
     */
    val hdrSchemes: List<String>

    /**
     * 获取此算法支持的 HDR 方案
     */
    val hdrEditSchemes: List<String>
}
