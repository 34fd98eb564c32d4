/*
 * Ties one activity's SidePaneLayout to the activity lifecycle and app UI changes. Construction
 * adds the accessor as a lifecycle observer. When the activity is an IAppUiResponder, it also
 * registers an observer that pushes each new AppUiConfig into the layout. Width, state and sliding
 * queries and listener add or remove calls go straight to the layout. onDestroy clears the
 * layout's listeners and removes the UI observer.
 */
package com.coloros.gallery3d.app.sidepane

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.coloros.gallery3d.R
import com.coloros.gallery3d.app.sidepane.ui.SidePaneLayout
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessor
import com.oplus.gallery.basebiz.sidepane.ISidePaneSlideListener
import com.oplus.gallery.basebiz.sidepane.ISidePaneStateListener
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Side pane accessor bound to one activity; forwards side pane queries and listeners to the [SidePaneLayout].
 */
class SidePaneAccessor(
    private val sidePaneLayout: SidePaneLayout,
    private val ivExpand: ImageView,
    private val activity: ComponentActivity
) : DefaultLifecycleObserver, ISidePaneAccessor {

    /**
     * Read from config on the first isSupportSidePane call and kept for the accessor's lifetime.
     */
    private val supportSidePaneLazy = lazy { ConfigAbilityWrapper.getBoolean("feature_is_support_side_pane") }
    /**
     * Reading appUiObserverLazy.value in both init and onDestroy yields the same object, so the
     * responder is asked to unregister exactly the observer it was given.
     */
    private val appUiObserverLazy = lazy {
        object : IAppUiObserver {
            override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
                GLog.d(TAG, "notifyAppConfigChanged")
                sidePaneLayout.updateConfigChanged(uiConfig)
            }
        }
    }

    init {
        // Registering in the constructor means onDestroy runs automatically when the activity is
        // destroyed; no caller has to release the accessor.
        activity.lifecycle.addObserver(this)
        (activity as? IAppUiResponder)?.registerAppUiObserver(activity, appUiObserverLazy.value)
    }

    override fun getSidePaneSlideWidth() = sidePaneLayout.sidePaneSlideWidth

    override fun getSidePaneState(): SidePaneState = sidePaneLayout.sidePaneState

    override fun isSliding() = sidePaneLayout.isSliding()

    override fun isSupportSidePane() = supportSidePaneLazy.value

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Listeners added through registerSlideListener and registerStateListener are released
        // here, so callers need not unregister them at destroy.
        sidePaneLayout.removeAllListener()
        (activity as? IAppUiResponder)?.unregisterAppUiObserver(appUiObserverLazy.value)
    }

    override fun registerSlideListener(slideListener: ISidePaneSlideListener) {
        sidePaneLayout.addSlideListener(slideListener)
    }

    override fun registerStateListener(stateListener: ISidePaneStateListener) {
        sidePaneLayout.addStateListener(stateListener)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setControlIconTint(isLight: Boolean) {
        // The tag holds the last tint applied. On a view without the tag, getTag returns null,
        // which never equals a Boolean, so the first call always sets the image. Later calls
        // reload the drawable only when isLight flips, for example from true to false.
        if (ivExpand.getTag(R.id.tag_is_light) != isLight) {
            ivExpand.setTag(R.id.tag_is_light, isLight)
            ivExpand.setImageResource(
                if (isLight) R.drawable.app_ic_side_pane_control else R.drawable.app_ic_side_pane_control_dark
            )
        }
    }

    override fun unregisterSlideListener(slideListener: ISidePaneSlideListener) {
        sidePaneLayout.removeSlideListener(slideListener)
    }

    override fun unregisterStateListener(stateListener: ISidePaneStateListener) {
        sidePaneLayout.removeStateListener(stateListener)
    }

    private companion object {
        private const val TAG = "SidePaneAccessor"
    }
}
