/*
 * Forwards each brighten callback to target only when target implements the interface that
 * declares it, found by a safe cast. Otherwise the call is dropped, and hasTriggerBurnInWarn
 * answers false. isDelegatingBrightenInstance tells callers whether target is a full
 * IBrightenCallback or only takes some of the callbacks. With a null target, every call does
 * nothing.
 */
package com.oplus.gallery.business.renderer.brighten

import com.oplus.gallery.business.renderer.IMonitorHomeAndRecentEvent
import com.oplus.gallery.business.renderer.IPageBrightenEventCallback
import com.oplus.gallery.business.renderer.IPageBrightenValidCallback
import com.oplus.gallery.business.renderer.IPageScreenBurnPreventer
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback

/**
 * Hands the brighten callbacks on to [target] for each callback interface it implements; the
 * others are dropped. It delegates a brighten instance when the target takes all of them.
 */
class BrightenCallbackProxy(private val target: Any?) : IBrightenCallbackProxy {

    override fun isDelegatingBrightenInstance(): Boolean = target is IBrightenCallback

    override fun onPageBrightenValidChange(valid: Boolean) {
        (target as? IPageBrightenValidCallback)?.onPageBrightenValidChange(valid)
    }

    /**
     * Content enable changes go through IPageBrightenValidCallback, the same interface as
     * onPageBrightenValidChange. A target without it loses both.
     */
    override fun onContentBrightenEnableStateChange(enabled: Boolean, requestRender: Boolean) {
        (target as? IPageBrightenValidCallback)?.onContentBrightenEnableStateChange(enabled, requestRender)
    }

    override fun onChannelStateChanged(newChannelState: IBrightenSession.ChannelState) {
        (target as? IBrightenSessionCallback)?.onChannelStateChanged(newChannelState)
    }

    /**
     * A target that is not an IPageScreenBurnPreventer counts as never having triggered a burn-in
     * warning.
     */
    override fun hasTriggerBurnInWarn(): Boolean = (target as? IPageScreenBurnPreventer)?.hasTriggerBurnInWarn() ?: false

    /**
     * onForceRefreshStateChange and updateEdrParams both depend on IPageBrightenEventCallback.
     */
    override fun onForceRefreshStateChange(isForceRefresh: Boolean) {
        (target as? IPageBrightenEventCallback)?.onForceRefreshStateChange(isForceRefresh)
    }

    override fun updateEdrParams() {
        (target as? IPageBrightenEventCallback)?.updateEdrParams()
    }

    override fun notifyHomeAndRecentKeyEvent(reason: String) {
        (target as? IMonitorHomeAndRecentEvent)?.notifyHomeAndRecentKeyEvent(reason)
    }
}
