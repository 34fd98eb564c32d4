/*
 * Gives a fragment a system bar controller and hands every system bar call straight to it. The
 * fragment is also the style source and a change listener for that same controller. Unlike the
 * activity version, setup follows the view lifecycle: onViewCreated initialises the controller and
 * registers the fragment, and onDestroyView unregisters it. So a fragment whose view is rebuilt
 * runs that setup again for each new view. The interface adds mock navigation bar calls that the
 * activity version does not have.
 */
package com.oplus.gallery.foundation.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.oplus.gallery.foundation.ui.animator.WindowInsetsAnimator
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarController
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarController.ISystemBarStyleGetter
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.IFragmentSystemBarController
import com.oplus.gallery.foundation.ui.systembar.OnSystemBarChangeListener
import com.oplus.gallery.foundation.ui.systembar.SystemBarController

/**
 * The base fragment class that supports system bar controller.
 */
open class BaseUiFragment : Fragment(), IFragmentSystemBarController,
    ISystemBarStyleGetter, OnSystemBarChangeListener {
    /**
     * One controller per fragment instance. It outlives individual views, but
     * initSystemBarController runs again on every onViewCreated.
     */
    private val systemBarController = FragmentSystemBarController()

    /**
     * Builds a new style bound to this fragment on each call. Subclasses override it to change how
     * the bars look while the fragment is shown.
     */
    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return FragmentSystemBarStyle(this)
    }

    /**
     * Subclasses must call super, or the controller misses configuration changes.
     */
    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The controller sees the new configuration before the base Fragment handles it.
        onConfigChangedForSystemBar(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Subclasses must call super so the listener is removed along with the view.
     */
    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView and pairs with the registration in onViewCreated. The
        // fragment stops getting inset changes while it has no view.
        unregisterSystemBarChangeListener(this)
    }

    /**
     * Subclasses must call super. Without it the controller is never set up for this view and
     * onSystemBarChanged never fires.
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialisation waits for the view to exist, not for onCreate. Calls made before the
        // first onViewCreated reach a controller that is not yet set up.
        initSystemBarController(fragment = this, styleGetter = this)
        // Registers after initialisation. Because it runs once per view, any override of
        // onDestroyView must keep the matching unregister.
        registerSystemBarChangeListener(this)
    }

    /**
     * Empty hook called with the new insets while the view exists; subclasses override it and must
     * call super.
     */
    @CallSuper
    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        // Do nothing.
    }

    override fun animateNaviBar(animator: WindowInsetsAnimator?) {
        systemBarController.animateNaviBar(animator)
    }

    override fun bindWindowForSystemBarController(window: Window?) {
        systemBarController.bindWindowForSystemBarController(window)
    }

    override fun bottomNaviBarHeight(withIme: Boolean): Int {
        return systemBarController.bottomNaviBarHeight(withIme)
    }

    @ColorInt
    override fun getNaviBarColor(): Int {
        return systemBarController.getNaviBarColor()
    }

    override fun getStatusBarAppearance(): Boolean {
        return systemBarController.getStatusBarAppearance()
    }

    @ColorInt
    override fun getStatusBarColor(): Int {
        return systemBarController.getStatusBarColor()
    }

    @SystemBarController.Behavior
    override fun getSystemBarBehavior(): Int {
        return systemBarController.getSystemBarBehavior()
    }

    override fun hasVirtualKey(): Boolean {
        return systemBarController.hasVirtualKey()
    }

    override fun hideNaviBar() {
        systemBarController.hideNaviBar()
    }

    override fun hideStatusBar() {
        systemBarController.hideStatusBar()
    }

    override fun horizontalNaviBarHeight(withIme: Boolean): Int {
        return systemBarController.horizontalNaviBarHeight(withIme)
    }

    /**
     * Called from onViewCreated with this fragment for both arguments. An override must still
     * forward here, or the controller stays uninitialised.
     */
    override fun initSystemBarController(fragment: Fragment, styleGetter: ISystemBarStyleGetter) {
        systemBarController.initSystemBarController(fragment, styleGetter)
    }

    override fun isNaviBarVisible(): Boolean {
        return systemBarController.isNaviBarVisible()
    }

    override fun isStatusBarVisible(): Boolean {
        return systemBarController.isStatusBarVisible()
    }

    override fun leftNaviBarHeight(withIme: Boolean): Int {
        return systemBarController.leftNaviBarHeight(withIme)
    }

    override fun naviBarHeight(withIme: Boolean): Int {
        return systemBarController.naviBarHeight(withIme)
    }

    override fun onConfigChangedForSystemBar(config: Configuration) {
        systemBarController.onConfigChangedForSystemBar(config)
    }

    override fun registerSystemBarChangeListener(listener: OnSystemBarChangeListener) {
        systemBarController.registerSystemBarChangeListener(listener)
    }

    override fun rightNaviBarHeight(withIme: Boolean): Int {
        return systemBarController.rightNaviBarHeight(withIme)
    }

    override fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        systemBarController.setContentPadding(left, top, right, bottom)
    }

    override fun setImmersiveSystemBar() {
        systemBarController.setImmersiveSystemBar()
    }

    /**
     * The mock navigation bar calls (this one and the next two) exist only on the fragment
     * interface. They forward unchanged, and the controller alone decides what they draw.
     */
    override fun setMockNaviBarColor(@ColorInt color: Int) {
        systemBarController.setMockNaviBarColor(color)
    }

    override fun setMockNaviBarColorSmooth(@ColorInt color: Int) {
        systemBarController.setMockNaviBarColorSmooth(color)
    }

    override fun setMockNaviBarEnable(enabled: Boolean) {
        systemBarController.setMockNaviBarEnable(enabled)
    }

    override fun setNaviBarAppearance(lightNaviBarIcon: Boolean) {
        systemBarController.setNaviBarAppearance(lightNaviBarIcon)
    }

    override fun setNaviBarColor(@ColorInt color: Int) {
        systemBarController.setNaviBarColor(color)
    }

    override fun setStatusBarAppearance(lightStatusBarIcon: Boolean) {
        systemBarController.setStatusBarAppearance(lightStatusBarIcon)
    }

    override fun setStatusBarColor(@ColorInt color: Int) {
        systemBarController.setStatusBarColor(color)
    }

    override fun setSystemBarBehavior(@SystemBarController.Behavior behavior: Int) {
        systemBarController.setSystemBarBehavior(behavior)
    }

    override fun setSystemBarControllerTag(tag: String) {
        systemBarController.setSystemBarControllerTag(tag)
    }

    override fun showNaviBar() {
        systemBarController.showNaviBar()
    }

    override fun showStatusBar() {
        systemBarController.showStatusBar()
    }

    override fun statusBarHeight(withIme: Boolean): Int {
        return systemBarController.statusBarHeight(withIme)
    }

    /**
     * Only removes the given listener. onDestroyView covers this fragment itself, and any other
     * registrant must remove itself.
     */
    override fun unregisterSystemBarChangeListener(listener: OnSystemBarChangeListener) {
        systemBarController.unregisterSystemBarChangeListener(listener)
    }
}
