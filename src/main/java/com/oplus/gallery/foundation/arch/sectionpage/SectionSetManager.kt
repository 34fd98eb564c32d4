package com.oplus.gallery.foundation.arch.sectionpage

import android.content.Intent
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder

/**
 * Section 集合管理类
 *
 * @param sectionPage Section 的所在的页面的 [ISectionPage] 的实现对象
 * @see [ISectionSet]
 */
open class SectionSetManager(
    protected val sectionPage: ISectionPage<*, *>,
) : ISectionSet, LifecycleEventObserver {

    /**
     * Read once at construction, so sections added later are never dispatched to. Dispatch order
     * follows this map's iteration order.
     */
    protected val sectionMap: Map<Class<out ISection>, ISection> = sectionPage.onRegisterSections()

    /**
     * 通过 SectionSetManager 对象分发 App 折叠或展开事件给该 Page 上的所有的 section
     */
    fun fireOnAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        sectionMap.values.forEach { it.notifyAppUiStateChanged(appUiConfig) }
    }

    /**
     * 通过 SectionSetManager 对象分发的 onBackPressed 事件给该 Page 上的所有 section
     *
     * 先调用所有 section 的 [ISection.notifyInterceptBackPressed] 方法，
     * 任意 section 返回结果为 true，则直接返回 true，不再分发 onBackPressed 事件。
     */
    fun fireOnBackPressedEvent(): Boolean {
        // Phase one stops at the first section that intercepts. Phase two calls every section,
        // because `or` does not short-circuit. Example: results false, true, false give the second
        // section false, the third true, and the fold returns true.
        return if (sectionMap.values.any { it.notifyInterceptBackPressed() }) return true else sectionMap.values.fold(false) { isHandled, section ->
            isHandled or section.notifyBackPressed(isHandled)
        }
    }

    /**
     * 通过 SectionSetManager 对象分发 onCreate 事件给该 Page 上的所有 section
     */
    fun fireOnCreateEvent() {
        sectionMap.values.forEach { it.notifyCreate() }
    }

    /**
     * 通过 SectionSetManager 对象分发 onDestroy 事件给该 Page 上的所有 section
     */
    fun fireOnDestroyEvent() {
        sectionMap.values.forEach { it.notifyDestroy() }
    }

    /**
     * 通过 SectionSetManager 对象分发 onKeyDown 事件给该 Page 上的所有 section
     *
     * 当一个 Section 的 [ISection.notifyKeyDown] 方法消费一次按键点击事件，后续 Section 不会再收到该事件调用。
     */
    fun fireOnKeyDownEvent(keyCode: Int): Boolean {
        // `any` stops at the first section returning true, which is what keeps later sections from
        // seeing a consumed key.
        return sectionMap.values.any { it.notifyKeyDown(keyCode) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onKeyLongPress 事件给该 Page 上的所有 section
     *
     * 当一个 Section 的 [ISection.notifyKeyLongPress] 方法消费一次长按按键事件，后续 Section 不会再收到该事件调用。
     */
    fun fireOnKeyLongPress(keyCode: Int): Boolean {
        return sectionMap.values.any { it.notifyKeyLongPress(keyCode) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onKeyMultiple 事件给该 Page 上的所有 section
     *
     * 当一个 Section 的 [ISection.notifyKeyMultiple] 方法消费一次多重点击事件，后续 Section 不会再收到该事件调用。
     */
    fun fireOnKeyMultipleEvent(keyCode: Int, repeatCount: Int): Boolean {
        return sectionMap.values.any { it.notifyKeyMultiple(keyCode, repeatCount) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onKeyUp 事件给该 Page 上的所有 section
     *
     * 当一个 Section 的 [ISection.notifyKeyUp] 方法消费一次触摸按键事件，后续 Section 不会再收到该事件调用。
     */
    fun fireOnKeyUpEvent(keyCode: Int): Boolean {
        return sectionMap.values.any { it.notifyKeyUp(keyCode) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onPause 事件给该 Page 上的所有 section
     */
    fun fireOnPauseEvent() {
        sectionMap.values.forEach { it.notifyPause() }
    }

    /**
     * 通过 SectionSetManager 对象分发 onRecentAndHomeKeyEvent 事件给该 Page 上的所有 section
     */
    fun fireOnRecentAndHomeKeyEvent(reason: String) {
        sectionMap.values.forEach { it.notifyRecentAndHomeKeyEvent(reason) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onResponsePageResult 事件给该 Page 上的所有 section
     */
    fun fireOnResponsePageResultEvent(requestCode: Int, resultCode: Int, data: Intent?) {
        sectionMap.values.forEach { it.notifyResponsePageResult(requestCode, resultCode, data) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onResume 事件给该 Page 上的所有 section
     */
    fun fireOnResumeEvent() {
        sectionMap.values.forEach { it.notifyResume() }
    }

    /**
     * 通过 SectionSetManager 对象分发 onStart 事件给该 Page 上的所有 section
     */
    fun fireOnStartEvent() {
        sectionMap.values.forEach { it.notifyStart() }
    }

    /**
     * 通过 SectionSetManager 对象分发 onStop 事件给该 Page 上的所有 section
     */
    fun fireOnStopEvent() {
        sectionMap.values.forEach { it.notifyStop() }
    }

    /**
     * 通过 SectionSetManager 对象分发 onViewCreated 事件给该 Page 上的所有 section
     */
    fun fireOnViewCreatedEvent(contentView: View) {
        sectionMap.values.forEach { it.notifyViewCreated(contentView) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onViewDestroyed 事件给该 Page 上的所有 section
     */
    fun fireOnViewDestroyedEvent() {
        sectionMap.values.forEach { it.notifyViewDestroy() }
    }

    /**
     * 通过 SectionSetManager 对象分发 onWindowFocusChanged 事件给该 Page 上的所有 section
     */
    fun fireOnWindowFocusChangedEvent(hasFocus: Boolean) {
        sectionMap.values.forEach { it.notifyWindowFocusChanged(hasFocus) }
    }

    /**
     * 通过 SectionSetManager 对象分发 onWindowInsetsChanged 事件给该 Page 上的所有 section
     */
    fun fireOnWindowInsetsChangedEvent(insets: WindowInsetsCompat) {
        sectionMap.values.forEach { it.notifyWindowInsetsChanged(insets) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ISection> get(sectionClass: Class<out T>): T? {
        // The lookup uses the exact registered class as the key. Passing a superclass or interface
        // returns null.
        return sectionMap[sectionClass] as? T
    }

    override fun iterator(): Iterator<ISection> {
        return sectionMap.values.iterator()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Other events such as ON_ANY are ignored.
            Lifecycle.Event.ON_CREATE -> {
                fireOnCreateEvent()
            }

            Lifecycle.Event.ON_START -> {
                fireOnStartEvent()
            }

            Lifecycle.Event.ON_RESUME -> {
                fireOnResumeEvent()
            }

            Lifecycle.Event.ON_PAUSE -> {
                fireOnPauseEvent()
            }

            Lifecycle.Event.ON_STOP -> {
                fireOnStopEvent()
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Sections get onDestroy first. Only then is the observer removed and the view
                // model's lifecycle reference dropped, so the view model does not hold a destroyed
                // lifecycle.
                fireOnDestroyEvent()
                sectionPage.pageLifecycle.removeObserver(this)
                val pageViewModel = sectionPage.pageViewModel
                if (pageViewModel is IPageViewModel) {
                    pageViewModel.pageLifecycle = null
                }
            }

            else -> {
                // no op
            }
        }
    }

    /**
     * Runs after sectionMap is filled, so sections exist before any event arrives. Adding an
     * observer to a lifecycle already past CREATED replays the missed events, so sections still
     * get onCreate and onStart.
     */
    init {
        sectionPage.pageLifecycle.addObserver(this)
        val pageViewModel = sectionPage.pageViewModel
        if (pageViewModel is IPageViewModel) {
            // Set here and cleared to null at ON_DESTROY.
            pageViewModel.pageLifecycle = sectionPage.pageLifecycle
        }
    }
}
