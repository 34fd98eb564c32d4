/*
 * Runnable that repositions one view of the given AIRepairSection, chosen by mode: 0 updates the
 * state view and adjusts the compare button, 1 updates the tips view, and any other value updates
 * the watermark view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairSection

class AIRepairTask(val section: AIRepairSection, val mode: Int) : Runnable {
    override fun run() {
        val repairSection: AIRepairSection = section
        val i: Int = mode
        if (i != 0) {
            if (i != 1) {
                repairSection.updateWatermarkViewPosition()
                return
            }
            repairSection.updateTipsViewPosition()
            return
        }
        repairSection.updateStateViewPosition()
        repairSection.adjustCompareButton()
    }
}
