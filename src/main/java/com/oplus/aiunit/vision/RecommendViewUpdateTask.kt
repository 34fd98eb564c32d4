/*
 * Centers an OLive recommend view on a given x position, shows or hides it with the animation flag
 * true, then logs the update.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.IOLiveEditViewUIConfig
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveRecommendLayout
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveRecommendView

class RecommendViewUpdateTask(
    private val centerX: Int,
    private val recommendView: OLiveRecommendView,
    private val uiConfig: IOLiveEditViewUIConfig,
    private val show: Boolean,
    private val viewType: OLiveRecommendLayout.RecommendViewType
) : Runnable {
    override fun run() {
        // Computes the left edge as centerX minus half the width. For example, centerX 540 with
        // width 200 gives 440, and width 201 also gives 440 because integer division drops the
        // half. The width is read when the task runs, so the view must have been measured by then.
        val updatePosition = centerX - recommendView.width / 2
        recommendView.updateRecommendViewSizeAndPotion(uiConfig, updatePosition)
        if (show) {
            recommendView.show(true)
        } else {
            recommendView.hide(true)
        }
        GLog.d(
            "OLiveRecommendLayout",
            3,
            OLiveRecommendLayout.RecommendUpdateLogMessage(show, viewType, updatePosition)
        )
    }
}
