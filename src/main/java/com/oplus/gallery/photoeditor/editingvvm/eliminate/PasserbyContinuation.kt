/*
 * Suspending callable that just awaits impl.waitPreviewLoaded and returns its result.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal class PasserbyContinuation(private val impl: EliminateVM.AiEliminateVMImpl) {
    suspend operator fun invoke() = impl.waitPreviewLoaded()
}
