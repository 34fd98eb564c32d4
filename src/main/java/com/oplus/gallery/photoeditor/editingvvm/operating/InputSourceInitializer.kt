package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource

/**
 * Initializes the file extend info of the input source, then tries to recover the effects.
 */
class InputSourceInitializer(
    private val operatingVM: OperatingVM,
    private val editingVM: EditingVM,
    private val source: DataSource
) {
    /**
     * Recovery runs only after initFileExtendInfo returns, so it sees the initialized extend info.
     * The string only tags the caller.
     */
    suspend operator fun invoke() {
        operatingVM.filterManager.initFileExtendInfo(operatingVM.app, editingVM, operatingVM.vmBus, source)
        operatingVM.checkAndRecoverEffect("inputSourceObserver")
    }
}
