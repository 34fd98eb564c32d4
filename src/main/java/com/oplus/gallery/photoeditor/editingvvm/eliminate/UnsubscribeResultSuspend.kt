/*
 * Detaches editorResultStateObserver from the topic that subscribeResult uses, and does nothing
 * when vmBus is null.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

private suspend fun EliminateVM.unsubscribeResult() {
    vmBus?.unsubscribe("Pipeline/EditorResultState", editorResultStateObserver)
}
