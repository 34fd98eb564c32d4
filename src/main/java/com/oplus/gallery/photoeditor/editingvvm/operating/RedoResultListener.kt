/*
 * Handles one reply on the OperatingAction/Redo channel and falls back to OperatingVM.performRedo
 * when nothing consumed the redo.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.util.debug.GLog

class RedoResultListener(
    private val operatingVM: OperatingVM,
    private val channel: NotifierChannel<Unit>
) : OperatingResultListener {
    override fun onResult(isConsumed: Boolean) {
        GLog.d("OperatingVM", "[redo] onResult: isConsumed: $isConsumed")
        if (!isConsumed) {
            operatingVM.performRedo()
        }
        // Unsubscribing after every result, consumed or not, makes this listener handle a single
        // reply.
        operatingVM.vmBus?.unsubscribe(
            "OperatingAction/Redo", channel
        )
    }
}
