/*
 * Wraps one LensApi for one adapter and tracks two flags. The ready flag comes from an
 * availability check started at construction, and the enabled flag is set by the caller. Lens
 * counts as enabled only when both are true. Whenever that combined value flips, from either flag,
 * the adapter hears it through onLensEnableStateChanged. Resume and pause events reach the LensApi
 * once the wrapper is added as an observer.
 */
package com.oplus.gallery.framework.abilities.sharingability.channel

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.lens.sdk.LensApi
import com.oplus.gallery.framework.abilities.sharing.channel.ILensAdapter

/**
 * Lens识图的数据提供者封装类
 * 用于维护lens的状态与生命周期
 *
 */
class LensWrapper(context: Context, internal val adapter: ILensAdapter) : LifecycleEventObserver {
    /**
     * The availability check starts during construction, so isEnabled stays false until its
     * callback reports LENS_READY.
     */
    private val lensApi: LensApi = LensApi(context).apply {
        // 查询lens是否可用，结果记录在ready中
        checkLensAvailability { status ->
            val oldEnabled = this@LensWrapper.isEnabled()
            ready = status == LensApi.LensAvailabilityStatus.LENS_READY
            // Notifies only on a real change. For example, if enabled is false and ready turns
            // true, the combined value stays false and no callback is sent.
            if (this@LensWrapper.isEnabled() != oldEnabled) {
                adapter.onLensEnableStateChanged(this@LensWrapper.isEnabled())
            }
        }
    }

    @Volatile
    internal var ready: Boolean = false

    @Volatile
    private var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled && ready

    /**
     * Lifecycle events other than resume and pause are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> lensApi.onResume()
            Lifecycle.Event.ON_PAUSE -> lensApi.onPause()
            else -> {}
        }
    }


    fun setEnabled(enabled: Boolean) {
        val oldEnabled = isEnabled()
        this.enabled = enabled
        // Uses the same combined comparison, so for instance setEnabled(true) while not ready
        // sends no callback.
        if (isEnabled() != oldEnabled) {
            adapter.onLensEnableStateChanged(isEnabled())
        }
    }

    fun startLens(): Boolean {
        // Short-circuits, so the adapter's bitmap is requested only when lens is enabled; the
        // result is whether the launch succeeded.
        return isEnabled() && lensApi.launchLensActivityWithBitmap(adapter.onGetLensBitmap())
    }

}
