/*
 * Runs one of two timeline warm-up jobs, chosen by which public constructor built it. Mode 0
 * builds a day sliding-window config from the activity's current window size and preloads the
 * timeline with it, passing an incremental sync callback on the module. Mode 1 runs only when the
 * multi-view switch feature flag is on. It builds year and month sliding windows over the timeline
 * album model and then fetches the all-pictures selection cache. Both jobs do nothing when the
 * activity is not a BaseActivity.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelinePreLoader
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.timelinepage.TimelineModule
import com.oplus.gallery.timelinepage.TimelineTabConfig
import com.oplus.gallery.timelinepage.slidingwindow.BlockSlidingWindow
import java.util.Objects

class TimelineSetupRunnable private constructor(
    private val mode: Int,
    private val activity: Activity,
    private val module: TimelineModule,
) : Runnable {

    /** Preloads the day view of the timeline. */
    constructor(activity: Activity, module: TimelineModule) : this(0, activity, module)

    /** Prepares the year and month views of the timeline. */
    constructor(module: TimelineModule, activity: Activity) : this(1, activity, module)

    override public final fun run() {
        // The private constructor only receives 0 or 1, so any mode other than 0 means the year
        // and month path.
        when (mode) {
            0 -> {
                val baseActivity =
                    if (activity is BaseActivity) activity as BaseActivity
                    else null
                if (baseActivity != null) {
                    // Width and height are read from the current app UI config when the runnable
                    // executes, so the day config matches the window size at that moment.
                    val config = TimelineTabConfig.generateDaySWConfig(
                        baseActivity,
                        baseActivity.getCurrentAppUiConfig().windowWidth.current,
                        baseActivity.getCurrentAppUiConfig().windowHeight.current,
                    )
                    TimelinePreLoader.preload(module.app, config, TimelineModule.IncrementSyncCallback(module))
                }
            }
            else -> {
                Objects.requireNonNull(module)
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_timeline_page_multi_view_switch")) {
                    var result =
                        if (activity is BaseActivity) activity as BaseActivity
                        else null
                    result?.let { activity ->
                        val currentAppUiConfig: AppUiResponder.AppUiConfig = activity.getCurrentAppUiConfig()
                        val yearConfig = TimelineTabConfig.generateYearSWConfig(
                            activity,
                            currentAppUiConfig,
                        )
                        val monthConfig = TimelineTabConfig.generateMonthSWConfig(
                            activity,
                            currentAppUiConfig,
                        )
                        val model = DataRepository.getAlbumModel("/Local/TimelineAlbum")
                        // Both windows are built over the same album model, one for the year
                        // config and one for the month config.
                        BlockSlidingWindow(yearConfig, model)
                        BlockSlidingWindow(monthConfig, model)
                        SelectionModelCache.getAlbumCache("/Local/AllPicture")
                    }
                }
            }
        }
    }
}
