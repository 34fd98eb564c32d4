package com.oplus.gallery.foundation.arch.sectionpage

import android.content.Intent
import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder

/**
 * Section 接口，由宿主 Page 分发生命周期与事件
 */
interface ISection {

    /**
     * 获取注册该 Section 的 ISectionPage
     */
    val sectionPage: ISectionPage<*, *>

    /**
     * 在 [ISectionPage.onRegisterSections] 过程中注册 Section，在初始化时调用
     */
    fun notifyCreate()

    /**
     * 在宿主 App Page 处理 Create 时回调
     */
    fun notifyViewCreated(view: View)

    /**
     * Mirrors the host page's onStart. The interface itself enforces no order among the lifecycle
     * notifications.
     */
    fun notifyStart()

    /**
     * Forwards the host page's result unchanged; data may be null.
     */
    fun notifyResponsePageResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun notifyStop()

    fun notifyResume()

    fun notifyPause()

    /**
     * Separate from notifyViewDestroy, which pairs with notifyViewCreated.
     */
    fun notifyDestroy()

    /**
     * 在宿主 App Page 的 onHandleConfigurationChanged 中回调
     */
    fun notifyAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig)

    /**
     * 在宿主 App Page 的 onInterceptHandleBackPressed 中回调，要至在 notifyBackPressed 之前调用
     */
    fun notifyInterceptBackPressed(): Boolean

    /**
     * 在宿主 App Page 的 onHandleBackPressed 中回调，要至在 notifyInterceptBackPressed 之后调用
     */
    fun notifyBackPressed(superCall: Boolean): Boolean

    /**
     * 在宿主 App Page 的 onWindowFocusChanged 中回调
     */
    fun notifyWindowFocusChanged(hasFocus: Boolean)

    /**
     * 在宿主 App Page 的 onWindowsInsetsChanged 中回调
     */
    fun notifyWindowInsetsChanged(insets: WindowInsetsCompat)

    /**
     * 在宿主 App Page 的 onKeyDown 中回调，若直接拦截处理，需及时返回true，剩余结果默认返回 false
     */
    fun notifyKeyDown(keyCode: Int): Boolean

    /**
     * Returns a boolean like notifyKeyDown; true should mean the section consumed the key.
     */
    fun notifyKeyUp(keyCode: Int): Boolean

    fun notifyKeyLongPress(keyCode: Int): Boolean

    /**
     * repeatCount is passed through with the keyCode for repeated key events.
     */
    fun notifyKeyMultiple(keyCode: Int, repeatCount: Int): Boolean

    /**
     * Counterpart of notifyViewCreated, distinct from notifyDestroy.
     */
    fun notifyViewDestroy()

    /**
     * 通知Section当前系统最近任务按钮和Home键按下的状态
     *
     * @param status 当前系统返回的出发最近任务键或者Home键的状态
     */
    fun notifyRecentAndHomeKeyEvent(status: String)

}
