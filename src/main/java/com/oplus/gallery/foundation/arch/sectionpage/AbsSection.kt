/*
 * Gives a page section a default base. It takes its lifecycle, context, views and view model from
 * the host page. Each final notify method required by ISection forwards one-to-one to an open on
 * hook. These hooks do nothing or return false by default, so subclasses override only the hooks
 * they need. SectionSetManager drives the notify methods for every section of a page.
 */
package com.oplus.gallery.foundation.arch.sectionpage

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.IdRes
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder

/**
 * 页面分段实现类，是接口 [ISection] 的默认空实现
 *
 * @param sectionPage 页面分段代理类的实现对象
 * @param PageArch 页面分段类容器所在的壳 Page
 * @param PageViewModel 页面所使用的 PageViewModel
 * @see [ISection]
 */
abstract class AbsSection<PageArch, PageViewModel>(
    override val sectionPage: ISectionPage<PageArch, PageViewModel>,
) : ISection, LifecycleEventObserver, LifecycleOwner {

    /**
     * Shares the page's own Lifecycle object, so observers added to a section follow the page's
     * state and are not tied to the section.
     */
    final override val lifecycle: Lifecycle = sectionPage.pageLifecycle

    /**
     * 获取页面分段对应的 View 组件的工具方法
     */
    fun <T> bindView(@IdRes id: Int): T? {
        // The page performs the lookup, and the caller chooses T through the type it expects.
        return sectionPage.bindView(id)
    }

    /**
     * 获取页面(如MainActivity)的上下文
     */
    val context: Context?
        get() = sectionPage.pageContext

    /**
     * 获取页面(如MainActivity)所使用的 ViewModel
     */
    val viewModel: PageViewModel
        get() = sectionPage.pageViewModel

    /**
     * Final and empty, so lifecycle callbacks reach subclasses only through the notify methods,
     * which SectionSetManager calls from its own observer.
     */
    final override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // no op
    }


    final override fun notifyAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        onAppUiStateChanged(appUiConfig)
    }

    /**
     * In SectionSetManager, isHandled is the OR of earlier results. If the second of three
     * sections returns true, the third receives true and the overall result stays true.
     */
    final override fun notifyBackPressed(isHandled: Boolean): Boolean {
        return onBackPressed(isHandled)
    }

    final override fun notifyCreate() {
        onCreate()
    }

    final override fun notifyDestroy() {
        onDestroy()
    }

    /**
     * SectionSetManager asks every section this first, and any true skips notifyBackPressed for
     * all sections.
     */
    final override fun notifyInterceptBackPressed(): Boolean {
        return onInterceptBackPressed()
    }

    /**
     * SectionSetManager stops at the first section that returns true, so later sections never see
     * that key event.
     */
    final override fun notifyKeyDown(keyCode: Int): Boolean {
        return onKeyDown(keyCode)
    }

    final override fun notifyKeyLongPress(keyCode: Int): Boolean {
        return onKeyLongPress(keyCode)
    }

    final override fun notifyKeyMultiple(keyCode: Int, repeatCount: Int): Boolean {
        return onKeyMultiple(keyCode, repeatCount)
    }

    final override fun notifyKeyUp(keyCode: Int): Boolean {
        return onKeyUp(keyCode)
    }

    final override fun notifyPause() {
        onPause()
    }

    final override fun notifyRecentAndHomeKeyEvent(reason: String) {
        onRecentAndHomeKeyEvent(reason)
    }

    final override fun notifyResponsePageResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onResponsePageResult(requestCode, resultCode, data)
    }

    final override fun notifyResume() {
        onResume()
    }

    final override fun notifyStart() {
        onStart()
    }

    final override fun notifyStop() {
        onStop()
    }

    final override fun notifyViewCreated(contentView: View) {
        onViewCreated(contentView)
    }

    final override fun notifyViewDestroy() {
        onViewDestroy()
    }

    final override fun notifyWindowFocusChanged(hasFocus: Boolean) {
        onWindowFocusChanged(hasFocus)
    }

    final override fun notifyWindowInsetsChanged(insets: WindowInsetsCompat) {
        onWindowInsetsChanged(insets)
    }

    /**
     * These lifecycle hooks run for each section whenever the page lifecycle reaches the matching
     * event.
     */
    open fun onCreate() {
        // no op
    }

    open fun onStart() {
        // no op
    }

    open fun onResume() {
        // no op
    }

    open fun onPause() {
        // no op
    }

    open fun onStop() {
        // no op
    }

    open fun onDestroy() {
        // no op
    }

    open fun onViewCreated(contentView: View) {
        // no op
    }

    open fun onViewDestroy() {
        // no op
    }

    open fun onWindowFocusChanged(hasFocus: Boolean) {
        // no op
    }

    open fun onWindowInsetsChanged(insets: WindowInsetsCompat) {
        // no op
    }

    /**
     * Returning false leaves the event unhandled unless another section handles it.
     */
    open fun onBackPressed(isHandled: Boolean): Boolean {
        return false
    }

    /**
     * Returning true consumes the back press before any section's onBackPressed runs.
     */
    open fun onInterceptBackPressed(): Boolean {
        return false
    }

    open fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        // no op
    }

    /**
     * Returning true consumes the key, and sections after this one are not called.
     */
    open fun onKeyDown(keyCode: Int): Boolean {
        return false
    }

    open fun onKeyLongPress(keyCode: Int): Boolean {
        return false
    }

    open fun onKeyUp(keyCode: Int): Boolean {
        return false
    }

    /**
     * Both values pass through from the caller unchanged.
     */
    open fun onKeyMultiple(keyCode: Int, repeatCount: Int): Boolean {
        return false
    }

    open fun onResponsePageResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // no op
    }

    open fun onRecentAndHomeKeyEvent(reason: String) {
        // no op
    }
}
