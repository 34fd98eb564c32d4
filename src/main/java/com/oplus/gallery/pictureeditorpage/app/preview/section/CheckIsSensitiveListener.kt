/*
 * Turns a sensitivity-detection callback into a sensitive flag for one ResultState and hands it to
 * PreviewMosaicSection.setSensitiveState.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveDetectedListener
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState

internal class CheckIsSensitiveListener(
    private val section: PreviewMosaicSection,
    private val state: ResultState
) : ISensitiveDetectedListener {
    override fun onSensitivePicDetected(isSensitive: Boolean, isUserConfirmedSensitive: Boolean) {
        // The flag is true only for (sensitive, not confirmed); (true, true), (false, false) and
        // (false, true) all give false.
        if (isSensitive && !isUserConfirmedSensitive) {
            //模型结果返回为敏感
            section.setSensitiveState(true, state)
        } else {
            //模型结果返回为不敏感或者用户选择了确认
            section.setSensitiveState(false, state)
        }
    }
}
