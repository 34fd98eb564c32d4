package com.oplus.gallery.framework.editingability.algo

import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate

/**
 * The delegate is nullable and replaced through its setter, while info and name are never null.
 */
interface IAvAlgo {
    var instance: IPluginFuncDelegate?

    val info: IAvAlgoInfo

    val name: String
}
