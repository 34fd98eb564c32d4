/*
 * Pairs a record with an invoker type string. The companion names values for entering and exiting
 * subpages, recording steps, undo and redo. toString prints both fields.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

data class OperatingRecordWithInvoker(val operatingRecord: OperatingRecord, val invokerType: String) {

    override fun toString() = "operatingRecord = $operatingRecord, invokerType = $invokerType"

    companion object {
        const val INVOKE_TYPE_ENTER_SUBPAGE = "enterSubpage"
        const val INVOKE_TYPE_EXIT_SUBPAGE = "exitSubPage"
        const val INVOKE_TYPE_NOTIFY_RECORD_STEP = "notifyRecordStep"
        const val INVOKE_TYPE_PERFORM_REDO = "performRedo"
        const val INVOKE_TYPE_PERFORM_UNDO = "performUndo"
        const val INVOKE_TYPE_COMPLETE_EXIT_SUB_PAGE = "completeExitSubpage"
        const val INVOKE_TYPE_CANCEL_EXIT_SUB_PAGE = "cancelExitSubPage"
    }
}
