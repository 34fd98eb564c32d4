package com.oplus.gallery.opensdk.wm

import android.app.Activity
import android.content.Context

import com.itgsa.opensdk.wm.MultiWindowTrigger

/**
 * @Description 用来控制进出分屏的类（MultiWindowTrigger包装类）
 * @Tag MultiWindowController
 */
class MultiWindowTriggerWrapper {

    /**
     * Construction is tried only once; if it throws, the holder stays null for the life of this
     * object and every call below becomes a no-op.
     */
    private val triggerHolder: MultiWindowTrigger? by lazy {
        runCatching { MultiWindowTrigger() }.getOrNull()
    }

    fun getTrigger(): MultiWindowTrigger? {
        return triggerHolder
    }

    /**
     * 判断当前设备是否支持分屏能力
     *
     * @return true：支持分屏。 false：不支持分屏
     */
    fun isDeviceSupport(context: Context): Boolean? {
        // Null means no trigger is available, which differs from false, where the device reports
        // no split-screen support.
        return getTrigger()?.isDeviceSupport(context)
    }

    /**
     * 注册ActivityMultiWindowAllowance变化监听器
     * @param activity 需要监听的Activity
     * @param observer ActivityMultiWindowAllowance变化监听器
     */
    fun registerActivityMultiWindowAllowanceObserver(
        activity: Activity, observer: ActivityMultiWindowAllowanceObserverWrapper?
    ) {
        // A null wrapper is passed on as a null platform observer.
        getTrigger()?.registerActivityMultiWindowAllowanceObserver(activity, observer?.observer)
    }

    /**
     * 退出分屏
     *
     * @param activity 进行操作的Activity
     * @return 是否成功触发 true：成功触发；（因为倒计时No active task，可能直接退出） false：没有成功触发
     */
    fun requestSwitchToFullScreen(activity: Activity): Boolean? {
        return getTrigger()?.requestSwitchToFullScreen(activity)
    }

    /**
     * 请求进入分屏
     *
     * @param activity 进行操作的Activity
     * @param splitScreenParamsWrapper 进入分屏所需要的参数，SplitScreenParams包装类
     *
     * @return 是否成功触发 true: 成功触发（但不保证一定成功，因为用户可以操作取消此动作） false：没有成功触发（较大可能可以直接不分屏）
     */
    fun requestSwitchToSplitScreen(
        activity: Activity,
        splitScreenParamsWrapper: SplitScreenParamsWrapper.BuilderWrapper
    ): Boolean? {
        // The platform params are built from the wrapper's inner builder at the moment of the
        // call.
        return getTrigger()?.requestSwitchToSplitScreen(
            activity,
            splitScreenParamsWrapper.builder.build()
        )
    }

    /**
     * 解注册ActivityMultiWindowAllowance变化监听器
     * @param activity 需要解注册ActivityMultiWindowAllowance变化监听器的Activity
     * @param observer ActivityMultiWindowAllowance变化监听器
     */
    fun unregisterActivityMultiWindowAllowanceObserver(
        activity: Activity, observer: ActivityMultiWindowAllowanceObserverWrapper?
    ) {
        // Unregistering works because the lazy observer is the same instance that was passed at
        // registration.
        getTrigger()?.unregisterActivityMultiWindowAllowanceObserver(activity, observer?.observer)
    }
}
