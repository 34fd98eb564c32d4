/*
 * Carries a node's config type, storage settings and data type as a value for ConfigNode.
 */
package com.oplus.gallery.framework.abilityapt.annotations

/**
 * NodeData
 * @param configType 配置类型
 * @param storageConfig 存储的配置
 * @param dataType 数据类型
 */
data class NodeData(val configType: Int, val storageConfig: IntArray, val dataType: Int) {

    /**
     * Overridden since generated equality compares the IntArray by reference; contentEquals and
     * contentHashCode compare its elements instead, keeping equals and hashCode consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (NodeData::class.java != other?.javaClass) return false
        other as NodeData
        if (configType != other.configType) return false
        if (!storageConfig.contentEquals(other.storageConfig)) return false
        return dataType == other.dataType
    }

    override fun hashCode(): Int {
        var result = configType
        result = 31 * result + storageConfig.contentHashCode()
        result = 31 * result + dataType
        return result
    }
}
