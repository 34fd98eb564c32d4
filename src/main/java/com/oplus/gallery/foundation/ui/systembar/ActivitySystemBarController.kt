package com.oplus.gallery.foundation.ui.systembar

import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.aiunit.vision.MultiListenerAdapter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The system bar controller of an activity: the bar calls go to a [SystemBarController] on the activity's window;
 * the activity's [ActivitySystemBarStyle] is set up on init and on every configuration change, and every window
 * insets change of the decor view goes to the style and then to the registered [OnSystemBarChangeListener]s.
 */
class ActivitySystemBarController private constructor(
    private val controller: SystemBarController
) : IActivitySystemBarController, ISystemBarController by controller {

    constructor() : this(SystemBarController())

    private var activity: AppCompatActivity? = null
    private var styleGetter: ISystemBarStyleGetter? = null
    private var style: ActivitySystemBarStyle? = null
    private var lastInsets: WindowInsetsCompat? = null
    private val listeners = CopyOnWriteArrayList<OnSystemBarChangeListener>()

    /**
     * Gives the style of the activity's bars; read again on every configuration change.
     */
    fun interface ISystemBarStyleGetter {
        fun getSystemBarStyle(): ActivitySystemBarStyle
    }

    override fun initSystemBarController(activity: AppCompatActivity, getter: ISystemBarStyleGetter) {
        this.activity = activity
        styleGetter = getter
        controller.bindWindowForSystemBarController(activity.window)
        style = getter.getSystemBarStyle().also { it.onInit() }
        val decorView = activity.window.decorView
        ViewCompat.setOnApplyWindowInsetsListener(decorView, MultiListenerAdapter(this, KIND_ACTIVITY_CONTROLLER))
        ViewCompat.requestApplyInsets(decorView)
    }

    /**
     * New window insets: the style updates the bars, then the listeners hear of it.
     */
    fun applyWindowInsets(windowInsets: WindowInsetsCompat) {
        lastInsets = windowInsets
        style?.onUpdate(windowInsets)
        listeners.forEach { it.onSystemBarChanged(windowInsets) }
    }

    override fun onConfigChangedForSystemBar(newConfig: Configuration) {
        // The style may follow the configuration (night mode, orientation): it is read and set up again.
        style = styleGetter?.getSystemBarStyle()?.also { it.onInit() }
        lastInsets?.let { style?.onUpdate(it) }
        activity?.window?.decorView?.let { ViewCompat.requestApplyInsets(it) }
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
     * Pads the activity's content view, e.g. to keep it clear of the bars.
     */
    override fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        activity?.findViewById<View>(android.R.id.content)?.setPadding(left, top, right, bottom)
    }

    private companion object {
        /**
         * The kind of MultiListenerAdapter that hands insets to an ActivitySystemBarController.
         */
        private const val KIND_ACTIVITY_CONTROLLER = 7
    }
}
