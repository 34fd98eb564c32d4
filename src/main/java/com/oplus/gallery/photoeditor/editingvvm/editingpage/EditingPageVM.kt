/*
 * Declares a sub view model for the editing page, built on an EditingVM and adding only a log tag
 * constant.
 */
package com.oplus.gallery.photoeditor.editingvvm.editingpage

import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

class EditingPageVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "EditingPageVM"
    }

}
