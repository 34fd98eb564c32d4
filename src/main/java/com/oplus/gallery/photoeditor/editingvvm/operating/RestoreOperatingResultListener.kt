/*
 * Handles the result of a restore action: on success it clears the operating stack's top stack,
 * passing a callback for the abandoned records.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.util.debug.GLog

internal class RestoreOperatingResultListener(
    private val viewModel: OperatingVM,
    private val channel: NotifierChannel<Unit>,
) : OperatingResultListener {
    override fun onResult(isSuccess: Boolean) {
        GLog.d("OperatingVM", "[restore] onResult: isSuccess = $isSuccess")
        if (isSuccess) {
            viewModel.operatingStack.clearTopStack(RestoreAbandonedRecordsCallback(viewModel))
        }
        // Unsubscribing on both outcomes ends the restore subscription after the first result.
        viewModel.vmBus?.unsubscribe(
            "OperatingAction/Restore",
            channel,
        )
    }
}
