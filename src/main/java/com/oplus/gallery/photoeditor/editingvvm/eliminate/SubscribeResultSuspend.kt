/*
 * Subscribes editorResultStateObserver to the Pipeline/EditorResultState topic on vmBus, and does
 * nothing when vmBus is null.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.subscribeT

private suspend fun EliminateVM.subscribeResult() {
    vmBus?.subscribeT("Pipeline/EditorResultState", editorResultStateObserver)
}
