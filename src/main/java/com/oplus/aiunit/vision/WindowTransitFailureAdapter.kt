/*
 * Adapts a WindowLoadingStrategy to TransitFailureStrategy by forwarding each failure event to
 * doHandleTransitFailure and returning its FailureAction unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.strategy.windowstrategy.FailureAction
import com.oplus.gallery.photopager.strategy.windowstrategy.TransitFailureStrategy
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStateEvent

/**
 * Keeps no state of its own, so the wrapped loading strategy alone decides the action.
 */
class WindowTransitFailureAdapter(
    private val loadingStrategy: WindowLoadingStrategy,
) : TransitFailureStrategy {
    override fun handleFailure(event: WindowStateEvent): FailureAction {
        return loadingStrategy.doHandleTransitFailure(event)
    }
}
