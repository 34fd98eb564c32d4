/*
 * Callable wrapper that passes every received OlivePhotoEditInfo straight to the view model's
 * change handler.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm

import com.oplus.gallery.photoeditor.editingvvm.inputarguments.OlivePhotoEditInfo

internal class OlivePhotoEditInfoChangedRef(private val vm: OliveVideoEditVM) : (OlivePhotoEditInfo) -> Unit {
    override fun invoke(info: OlivePhotoEditInfo) {
        vm.onOlivePhotoEditInfoChanged(info)
    }
}
