/*
 * Handles clicks for a watermark camera section. Modes 0 and 1 check the clicked view in the chip
 * group, and other modes close the section.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.watermarkCamera.WatermarkCameraSection

internal class WatermarkChipClickListener(
    private val section: WatermarkCameraSection,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val section = this.section
                // The clicked view must be non-null; a null chip group skips the check.
                section.chipGroup?.check(view!!.id)
            }
            1 -> {
                val section2 = this.section
                section2.chipGroup?.check(view!!.id)
            }
            else -> {
                val section3 = this.section
                section3.closeCameraSection()
            }
        }
    }
}
