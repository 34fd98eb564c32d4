/*
 * Adapts the SDK's multi-window allowance callback into a callback that takes the plain
 * ActivityMultiWindowAllowanceWrapper data class. A subclass implements
 * onMultiWindowAllowanceChangedWrapper and passes itself to MultiWindowTriggerWrapper, which
 * registers the inner observer with the SDK. Each change is copied flag by flag into a new
 * wrapper.
 */
package com.oplus.gallery.opensdk.wm

import androidx.annotation.Keep

import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowanceObserver

/**
 * @Description 支持分屏相关能力回调包装类
 * @Tag MultiWindowController
 */
abstract class ActivityMultiWindowAllowanceObserverWrapper {

    /**
     * This is built once per wrapper instance on first access, so register and unregister hand the
     * SDK the same observer object.
     */
    val observer by lazy {
        object : ActivityMultiWindowAllowanceObserver() {
            override fun onMultiWindowAllowanceChanged(activityMultiWindowAllowance: ActivityMultiWindowAllowance?) {
                if (activityMultiWindowAllowance != null) {
                    this@ActivityMultiWindowAllowanceObserverWrapper
                        .onMultiWindowAllowanceChangedWrapper(
                            ActivityMultiWindowAllowanceWrapper(
                                allowSelfSplitToSplitScreen =
                                activityMultiWindowAllowance.allowSelfSplitToSplitScreen,
                                allowSwitchToFullScreen =
                                activityMultiWindowAllowance.allowSwitchToFullScreen,
                                allowSwitchToSplitScreen =
                                activityMultiWindowAllowance.allowSwitchToSplitScreen
                            )
                        )
                    return
                }
                // A null allowance is reported as a wrapper with all three flags false.
                this@ActivityMultiWindowAllowanceObserverWrapper.onMultiWindowAllowanceChangedWrapper(
                    ActivityMultiWindowAllowanceWrapper()
                )
            }
        }
    }

    @Keep
    abstract fun onMultiWindowAllowanceChangedWrapper(activityMultiWindowAllowanceWrapper: ActivityMultiWindowAllowanceWrapper)

}
