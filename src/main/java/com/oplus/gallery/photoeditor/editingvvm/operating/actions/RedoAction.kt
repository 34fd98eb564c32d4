/*
 * An OperatingAction subclass whose id is set at construction and stays reassignable, since it is
 * declared var.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating.actions

import com.oplus.gallery.photoeditor.editingvvm.EditingVM

class RedoAction(
    editingVM: EditingVM,
    override var id: Int) : OperatingAction(editingVM) {

    override fun execute() {
        TODO("Not yet implemented")
    }
}
