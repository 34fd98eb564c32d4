/*
 * Base view model for editor menus. It holds an engine handle and an exposure counter, both of
 * which are set from outside and may be null. It also reports menu exposure. getFirstVisibleState
 * returns true once per cycle, and reportStatistics starts a new cycle.
 */
package com.oplus.gallery.videoeditorpage.video.viewmodel

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.ui.exposure.ViewExposureCount
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper

abstract class BaseEditorViewModel : ViewModel() {
    companion object {
        const val TAG = "BaseEditorViewModel"
        /**
         * A margin subtracted from the engine's total time when clickPlayButton decides whether
         * playback is near the end.
         */
        const val VIDEO_PLAY_END_CHECK_GAP = 100
    }

    var viewShowCount: ViewExposureCount? = null

    internal var videoEngineManager: IVideoEditAbility? = null

    fun getVideoEngineManager(): IVideoEditAbility? = videoEngineManager

    fun setVideoEngineManager(manager: IVideoEditAbility?) {
        videoEngineManager = manager
    }

    private var firstVisible: Boolean = true

    fun exposure(horizontalListView: RecyclerView) {
        viewShowCount?.exposure(horizontalListView)
    }

    fun getFirstVisibleState(): Boolean {
        // Returns true on the first call after construction or after reportStatistics, and false
        // on every later call.
        if (firstVisible) {
            firstVisible = false
            return true
        }
        return false
    }

    fun reportStatistics() {
        // Re-arms the flag before reporting, so the next cycle again detects its first visibility.
        firstVisible = true
        GLog.d(TAG, "startReportStatistics")
        // Nothing is tracked when no exposure counter has been set.
        viewShowCount?.let {
            VideoTrackHelper.trackVideoEditMenuExposureCommon(it.getExposureData())
        }
    }

}
