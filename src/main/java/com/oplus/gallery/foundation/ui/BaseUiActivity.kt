/*
 * Gives an activity a system bar controller and hands every system bar call straight to it. The
 * activity is also the style source and a change listener for that same controller. In onCreate
 * the controller is set up first and the activity then registers itself, and onDestroy unregisters
 * it. Configuration changes go to the controller before the framework's own handling runs.
 * Subclasses change the bar look by overriding getSystemBarStyle, and react to inset changes by
 * overriding onSystemBarChanged.
 */
package com.oplus.gallery.foundation.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import com.oplus.gallery.foundation.ui.animator.WindowInsetsAnimator
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarController
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarController.ISystemBarStyleGetter
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.IActivitySystemBarController
import com.oplus.gallery.foundation.ui.systembar.OnSystemBarChangeListener
import com.oplus.gallery.foundation.ui.systembar.SystemBarController

/**
 * The base activity class that supports system bar controller.
 */
open class BaseUiActivity : AppCompatActivity(), IActivitySystemBarController, ISystemBarStyleGetter,
    OnSystemBarChangeListener {
    /**
     * One controller per activity, created with the instance. Every interface method below
     * forwards to it, so no call works as intended before initSystemBarController has run in
     * onCreate.
     */
    private val systemBarController = ActivitySystemBarController()

    /**
     * The controller reads the style through this getter, since the activity is passed as
     * styleGetter. Returns a default-built style; subclasses override it to supply their own.
     */
    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return ActivitySystemBarStyle()
    }

    /**
     * Subclasses must call super, or the controller misses configuration changes.
     */
    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The controller is told about the new configuration before super runs, so it has already
        // updated when the framework's handling proceeds.
        onConfigChangedForSystemBar(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Subclasses must call super, or the controller is never set up and the activity never
     * listens.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the activity is fully created when the controller binds to
        // it. The activity serves as both the host and the style getter.
        initSystemBarController(activity = this, styleGetter = this)
        // Registers only after initialisation, so the listener is attached to a controller that is
        // already set up.
        registerSystemBarChangeListener(this)
    }

    /**
     * Subclasses must call super so the registration made in onCreate is removed.
     */
    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; leaving it out keeps the activity held as a
        // listener after it is destroyed.
        unregisterSystemBarChangeListener(this)
    }

    /**
     * Empty hook called with the new insets; subclasses override it and must call super.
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
     * Called once from onCreate with this activity for both arguments. An override must still
     * forward here, or the controller stays uninitialised.
     */
    override fun initSystemBarController(activity: AppCompatActivity, styleGetter: ISystemBarStyleGetter) {
        systemBarController.initSystemBarController(activity, styleGetter)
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

    /**
     * Called from onConfigurationChanged before super; other callers can pass a configuration in
     * directly.
     */
    override fun onConfigChangedForSystemBar(config: Configuration) {
        systemBarController.onConfigChangedForSystemBar(config)
    }

    /**
     * Listeners other than this activity may register too; each must unregister itself, because
     * onDestroy only removes this activity.
     */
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

    override fun unregisterSystemBarChangeListener(listener: OnSystemBarChangeListener) {
        systemBarController.unregisterSystemBarChangeListener(listener)
    }
}
