package com.oplus.gallery.foundation.ui.systembar

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.oplus.aiunit.vision.MultiListenerAdapter
import com.oplus.aiunit.vision.MultiModeAnimatorUpdateListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The system bar controller of a fragment: the bar calls go to a [SystemBarController] on the fragment's window;
 * the fragment's [FragmentSystemBarStyle] is set up on init, every window insets change of the fragment's view goes
 * to the style and then to the registered [OnSystemBarChangeListener]s, and a configuration change updates the
 * style by force. It can also put a [MockNavigationBar] of a chosen colour at the bottom of the page.
 */
class FragmentSystemBarController private constructor(
    private val controller: SystemBarController
) : IFragmentSystemBarController, ISystemBarController by controller {

    constructor() : this(SystemBarController())

    private var fragment: Fragment? = null
    private var style: FragmentSystemBarStyle? = null
    private var lastInsets: WindowInsetsCompat? = null
    private val listeners = CopyOnWriteArrayList<OnSystemBarChangeListener>()
    private var mockNaviBar: MockNavigationBar? = null
    private var mockNaviBarColor = Color.TRANSPARENT
    private var colorAnimator: ValueAnimator? = null

    /**
     * Gives the style of the fragment's bars.
     */
    fun interface ISystemBarStyleGetter {
        fun getSystemBarStyle(): FragmentSystemBarStyle
    }

    override fun initSystemBarController(fragment: Fragment, getter: ISystemBarStyleGetter) {
        this.fragment = fragment
        controller.bindWindowForSystemBarController(fragment.activity?.window)
        style = getter.getSystemBarStyle().also { it.onInit() }
        fragment.view?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view, MultiListenerAdapter(this, KIND_FRAGMENT_CONTROLLER))
            ViewCompat.requestApplyInsets(view)
        }
    }

    /**
     * New window insets: the style updates the bars, the mock navigation bar follows, then the listeners hear of it.
     */
    fun applyWindowInsets(windowInsets: WindowInsetsCompat) {
        lastInsets = windowInsets
        style?.onUpdate(windowInsets)
        mockNaviBar?.refreshLayout(windowInsets)
        listeners.forEach { it.onSystemBarChanged(windowInsets) }
    }

    override fun onConfigChangedForSystemBar(newConfig: Configuration) {
        lastInsets?.let { style?.onUpdate(it, true) }
        fragment?.view?.let { ViewCompat.requestApplyInsets(it) }
    }

    override fun registerSystemBarChangeListener(listener: OnSystemBarChangeListener) {
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    override fun unregisterSystemBarChangeListener(listener: OnSystemBarChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Pads the fragment's view, e.g. to keep it clear of the bars.
     */
    override fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        fragment?.view?.setPadding(left, top, right, bottom)
    }

    override fun setMockNaviBarColor(@ColorInt color: Int) {
        colorAnimator?.cancel()
        mockNaviBarColor = color
        mockNaviBar?.setBackgroundColor(color)
    }

    /**
     * Changes the mock navigation bar's colour with a short blend from the current one.
     */
    override fun setMockNaviBarColorSmooth(@ColorInt color: Int) {
        val bar = mockNaviBar
        if ((bar == null) || (color == mockNaviBarColor)) {
            setMockNaviBarColor(color)
            return
        }
        colorAnimator?.cancel()
        colorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = COLOR_ANIMATION_DURATION
            addUpdateListener(MultiModeAnimatorUpdateListener(bar, mockNaviBarColor, color, MODE_MOCK_NAVI_BAR_COLOR))
            start()
        }
        mockNaviBarColor = color
    }

    /**
     * Adds the mock navigation bar to the bottom of the page (the fragment's view when it is a FrameLayout, else
     * the activity's content), or removes it.
     */
    override fun setMockNaviBarEnable(enable: Boolean) {
        if (!enable) {
            colorAnimator?.cancel()
            mockNaviBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
            mockNaviBar = null
            return
        }
        if (mockNaviBar != null) return
        val host = fragment ?: return
        val container = (host.view as? FrameLayout)
            ?: host.activity?.findViewById<FrameLayout>(android.R.id.content)
            ?: return
        mockNaviBar = MockNavigationBar(container.context).also { bar ->
            bar.setBackgroundColor(mockNaviBarColor)
            container.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM))
            ViewCompat.setOnApplyWindowInsetsListener(bar, MultiListenerAdapter(bar, KIND_MOCK_NAVI_BAR))
            lastInsets?.let { bar.refreshLayout(it) }
            ViewCompat.requestApplyInsets(bar)
        }
    }

    private companion object {
        /**
         * Kinds of MultiListenerAdapter that hand insets to a FragmentSystemBarController and to a MockNavigationBar.
         */
        private const val KIND_FRAGMENT_CONTROLLER = 8
        private const val KIND_MOCK_NAVI_BAR = 9

        /**
         * Mode of MultiModeAnimatorUpdateListener that blends a MockNavigationBar's colour.
         */
        private const val MODE_MOCK_NAVI_BAR_COLOR = 0
        private const val COLOR_ANIMATION_DURATION = 300L
    }
}
