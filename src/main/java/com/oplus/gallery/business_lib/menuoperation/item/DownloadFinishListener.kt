/*
 * Continues the collage flow only on a true status by calling launchCollageForResult on the given
 * CollageOperation; a false status is ignored.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.fileprocessor.FinishListener

internal class DownloadFinishListener(private val collageOperation: CollageOperation) : FinishListener {
    override fun onFinished(status: Boolean, step: Int, errorMsg: String?) {
        if (!status) {
            return
        }

        collageOperation.launchCollageForResult()
    }
}
