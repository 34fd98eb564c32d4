/*
 * Handles the result of an undo action: if the result says it was not consumed, the view model
 * performs the undo itself; in either case the channel is unsubscribed from the undo topic.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.util.debug.GLog

internal class UndoOperatingResultListener(
    private val viewModel: OperatingVM,
    private val channel: NotifierChannel<Unit>,
) : OperatingResultListener {
    override fun onResult(isConsumed: Boolean) {
        GLog.d("OperatingVM", "[undo] onResult: isConsumed: $isConsumed")
        if (!isConsumed) {
            viewModel.performUndo()
        }
        viewModel.vmBus?.unsubscribe(
            "OperatingAction/Undo",
            channel,
        )
    }
}
