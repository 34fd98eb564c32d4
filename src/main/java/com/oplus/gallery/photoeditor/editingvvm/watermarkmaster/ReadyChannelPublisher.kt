/*
 * Publishes READY on the view model's privacy status channel, doing nothing while the channel is
 * null.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.photoeditor.editingvvm.watermark.PrivacyDataStatus

internal class ReadyChannelPublisher(private val viewModel: WatermarkMasterVM) : () -> Unit {
    override fun invoke() {
        viewModel.privacyDataStatusChannel?.publish(PrivacyDataStatus.READY)
    }
}
