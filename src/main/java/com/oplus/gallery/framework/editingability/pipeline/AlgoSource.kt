package com.oplus.gallery.framework.editingability.pipeline

import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate

/**
 * AlgoSource 当前管线执行需要的算法资源
 * [algoInstance] 执行算法实例
 * [info] 算法信息
 * [algoArgumentAccessor] 算法参数的数据访问器
 */
data class AlgoSource(
    val algoInstance: IPluginFuncDelegate,
    val info: IAvAlgoInfo,
    val algoArgumentAccessor: AlgoArgumentAccessor
)
