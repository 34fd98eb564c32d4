/*
 * Suspending callable that forwards to impl.executeEliminate with null, 0, 0 and false.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal class EliminateContinuation(private val impl: EliminateVM.AiEliminateVMImpl) {
    suspend operator fun invoke() = impl.executeEliminate(null, 0, 0, false)
}
