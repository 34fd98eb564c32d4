/*
 * Handles clicks for an AihdSection in one of two roles chosen by mode. Mode 0 opens the section's
 * introduction dialog. Any other mode reads the current AihdStatus from the section's vBus and
 * either posts a cancel action or runs the section again. Both roles ignore a click that
 * DoubleClickUtils reports as a fast double click.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdSection
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdStatus
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVmAction
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVmBean
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

class AihdClickListener(
    private val section: AihdSection,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    section.showIntroductionDialog {}
                }
            }
            else -> {
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    // The cast is nullable, so a missing status becomes ordinal -1 below and the
                    // click does nothing. A non-null value of another type throws
                    // ClassCastException.
                    val aihdStatus: AihdStatus? = section.vBus.get("AihdVM/Status") as AihdStatus?
                    GLog.d("AihdSection", 3) { "[cancelClickListener] AihdStatus=$aihdStatus" }
                    // Running states cancel the task, the third state starts it again
                    when (aihdStatus?.ordinal ?: -1) {
                        // notifyOnce sends a single AihdVmBean carrying the CANCEL action on the
                        // VmBean channel.
                        1, 2 -> section.vBus.notifyOnce("AihdVM/VmBean", AihdVmBean(AihdVmAction.CANCEL))
                        3 -> section.execute()
                    }
                }
            }
        }
    }
}
