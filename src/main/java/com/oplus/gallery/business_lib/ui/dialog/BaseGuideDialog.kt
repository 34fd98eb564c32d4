/*
 * Base for bottom-sheet guide dialogs that fix their styling at construction and rebuild their
 * layout whenever the hosting activity's window size changes. The dialog observes the activity's
 * UI state only between onStart and onStop. It calls the subclass's updateDialogLayout after every
 * show and on each width or height change. The landscape helpers let subclasses choose between a
 * landscape and a portrait layout.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.annotation.SuppressLint
import android.content.res.Configuration

import androidx.annotation.StyleRes

import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.dialog.base.GalleryBottomSheetDialog
import com.oplus.gallery.foundation.ui.systembar.SystemBarController
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.util.display.ScreenUtils

@SuppressLint("RestrictedApi", "CustomViewStyleable")
abstract class BaseGuideDialog(
    val activity: BaseActivity,
    @StyleRes style: Int
) : GalleryBottomSheetDialog(activity, style), IAppUiObserver {

    init {
        COUIThemeOverlay.getInstance().applyThemeOverlays(context)
        SystemBarController(window).apply {
            setStatusBarAppearance(!COUIDarkModeUtil.isNightMode(context))
            setNaviBarColor(context.resources.getColor(R.color.common_navigation_bar_color, null))
        }
        // The sheet can be closed neither by tapping outside it nor by dragging it.
        setCanceledOnTouchOutside(false)
        behavior.setDraggable(false)
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        if (uiConfig.windowHeight.isChanged() || uiConfig.windowWidth.isChanged()) {
            updateDialogLayout()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering on start and unregistering on stop limits layout updates to the time the
        // dialog is visible.
        activity.registerAppUiObserver(activity, this)
    }

    override fun onStop() {
        super.onStop()
        activity.unregisterAppUiObserver(this)
    }

    override fun show() {
        super.show()
        updateDialogLayout()
    }

    abstract fun updateDialogLayout()

    fun isScreenLandscape(uiConfig: AppUiResponder.AppUiConfig): Boolean {
        return uiConfig.orientation.current == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * The landscape layout needs a landscape orientation on a narrow screen outside multi-window;
     * a landscape tablet or a split-screen window keeps the portrait layout.
     */
    fun useLandscapeLayout(uiConfig: AppUiResponder.AppUiConfig): Boolean {
        return isScreenLandscape(uiConfig) &&
            !ScreenUtils.isMiddleAndLargeScreenWidth(context) && !isMultiWindowMode()
    }

    fun getCurrentAppUiConfig(): AppUiResponder.AppUiConfig = activity.getCurrentAppUiConfig()

    fun isMultiWindowMode(): Boolean = activity.isInMultiWindowMode

    /**
     * OnBackClickListener interface.
     */
    fun interface OnBackClickListener {
        /**
         * onBackClick.
         */
        fun onBackClick()
    }
}
