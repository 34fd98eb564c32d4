/*
 * Runnable that carries out one of several deferred actions on an eliminate section, chosen by
 * caseIndex when it runs. Any index outside 0 to 5 reports passerby detection as succeeded, with
 * the other status fields left null.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateSection
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus

class EliminateSectionTask(val section: EliminateSection, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> {
                // The painter is removed only when it is a View; otherwise nothing happens.
                GLog.d("EliminateSection", "destroyView remove pathPainter")
                (section.pathPainter as? View)?.run {
                    section.removeExtraViewFromBaseUIView(this)
                }
            }

            // Cases 1 and 3 trigger the same refresh.
            1 -> {
                section.refreshAfterDelay()
            }

            2 -> {
                section.updateAfterDelay()
            }

            3 -> {
                section.refreshAfterDelay()
            }

            4 -> {
                // Nothing is shown when toolTips is null.
                section.toolTips?.show(section.toolTipsAnchor)
            }

            5 -> {
                section.runPendingAction()
            }

            else ->
                section.updatePasserbyDetectViewState(
                    PasserbyStatus(PasserbyState.DETECT_SUCCESS, null, null, null, true),
                )
        }
    }
}
