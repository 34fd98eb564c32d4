/*
 * Holds an algorithm's name and info, and a mutable plugin instance that stays null until
 * allocation succeeds.
 */
package com.oplus.gallery.framework.editingability.algo

import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate

class AvAlgo(
    override val name: String,
    override val info: IAvAlgoInfo,
    override var instance: IPluginFuncDelegate?
) : IAvAlgo
