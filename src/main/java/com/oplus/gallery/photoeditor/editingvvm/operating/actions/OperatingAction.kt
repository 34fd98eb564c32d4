/*
 * Base type for editor actions that are looked up by integer id, then run through execute.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating.actions

import com.oplus.gallery.photoeditor.editingvvm.EditingVM

abstract class OperatingAction(
    editingVM: EditingVM
) {
    abstract val id: Int

    abstract fun execute()
}
