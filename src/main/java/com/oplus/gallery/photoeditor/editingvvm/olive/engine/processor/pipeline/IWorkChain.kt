/*
 * A work chain over one parameter type, whose proceed step may throw IOException.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import java.io.IOException

/**
 * IWorkChain
 *
 */
interface IWorkChain<Param> {
    val param: Param

    @Throws(IOException::class)
    fun proceed(param: Param)

    fun success(param: Param)

    fun fail(param: Param)

    fun destroy()
}
