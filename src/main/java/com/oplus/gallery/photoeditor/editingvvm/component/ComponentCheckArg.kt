package com.oplus.gallery.photoeditor.editingvvm.component

/**
 * 校验组件的Arg
 */
internal data class ComponentCheckArg(val strategyID: Int, val function: (Boolean) -> Unit)
