/*
 * Runs one of two background jobs chosen by kind: kind 1 refreshes existing travel memories, and
 * kind 0 and every other kind detach an OnDrawListener from a view tree observer. target and extra
 * are cast to the types that kind expects, so a mismatched pair throws ClassCastException. run
 * returns null in every case.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.get
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.model.config.allowlist.GeoConfig
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper
import com.oplus.gallery.standard_lib.thread.ThreadPool

/**
 * 按kind在后台执行移除绘制监听或刷新旅行回忆等任务。
 */
class BackgroundTaskJob(private val target: Any, private val extra: Any, private val kind: Int) :
    ThreadPool.Job<Any?> {
    override fun run(jc: ThreadPool.JobContext): Any? {
        when (kind) {
            // Kind 0 detaches the listener from the navigation view's first child, not from the
            // navigation view itself; get(0) throws if that child is absent.
            0 -> (target as COUINavigationView)?.apply {
                (extra as ViewTreeObserver.OnDrawListener).also {
                    this[0].viewTreeObserver.removeOnDrawListener(it)
                }
            }

            1 -> (target as Context).apply {
                (extra as Context).also {
                    // The && short-circuits, so refreshExistTravel runs only when a refresh is
                    // needed. The locale and GeoConfig.currentVersion are stored, through extra,
                    // only when the refresh returns true.
                    if (MemoriesScannerHelper.needRefreshExistTravel(this) &&
                        MemoriesScannerHelper.refreshExistTravel(this)
                    ) {
                        BusinessLibHelper.setLastTravelLocale(it)
                        BusinessLibHelper.setLastAreaListConfigVersion(it, GeoConfig.currentVersion)
                    }
                }
            }

            else -> {
                (target as View).apply {
                    (extra as ViewTreeObserver.OnDrawListener).also {
                        viewTreeObserver.removeOnDrawListener(it)
                    }
                }
            }
        }
        return null
    }
}
