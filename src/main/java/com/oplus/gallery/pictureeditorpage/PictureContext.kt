/*
 * Declares what an editor page offers to the parts it hosts. PictureContextHost gathers the GL
 * root, state and split-menu managers, data manager, worker session, window and bar queries, and
 * the GL option-menu hooks. PictureContext adds the activity and the current app UI config on top.
 * Several getters return nullable types, so callers must handle their absence.
 */
package com.oplus.gallery.pictureeditorpage

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.ui.WhiteScreenLoadingHelper
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.collections.TransitionStore
import com.oplus.gallery.photoeditor.common.IOrientationManager
import com.oplus.gallery.photoeditor.common.MultiWindowModeManager
import com.oplus.gallery.photoeditor.gl.widget.GLRoot
import com.oplus.gallery.pictureeditorpage.gl.actionbar.IGLActionBarHelper
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu
import com.oplus.gallery.pictureeditorpage.splitmenu.ISplitMenuManager
import com.oplus.gallery.pictureeditorpage.state.StateManager
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

/**
 * interface PictureContext
 */
interface PictureContext : PictureContextHost {
    fun getActivity(): BaseActivity
    fun getCurrentAppUiConfig(): AppUiResponder.AppUiConfig
}

/**
 * The members of [PictureContext] that the page fragment implements itself: a Fragment's getActivity() is final and
 * BaseFragment holds the UI config as a property, so [BasePictureFragment] hands its
 * [BasePictureFragment.pictureContext] to the page's parts instead of itself.
 */
interface PictureContextHost {

    fun getAndroidContext(): Context
    fun getResources(): Resources
    fun getTransitionStore(): TransitionStore
    fun getWorkerSession(): PrioritySession
    fun getSplitMenuManager(): ISplitMenuManager
    fun getStateManager(): StateManager
    fun getDataManager(): DataManager
    /**
     * Nullable, so callers must check it before drawing or posting work. The white-screen helper,
     * multi-window manager and photo rect below are nullable in the same way.
     */
    fun getGLRoot(): GLRoot?
    fun getGLActionBarHelper(): IGLActionBarHelper
    fun getWhiteScreenLoadingHelper(): WhiteScreenLoadingHelper?
    fun getMultiWindowModeManager(): MultiWindowModeManager?
    fun getPhotoRect(originFilePath: String = ""): Rect?
    fun getOrientationManager(): IOrientationManager
    fun getStatusBarHeight(): Int
    fun getShowingSystemNavBarOrGestureBarHeight(): Int
    fun getAppPosition(): Int

    /**
     * Both conditions are folded into one Boolean, so a caller cannot tell which one was false.
     */
    fun isFloatingWindowModeAndAboveAndroidR(): Boolean
    fun isInUnfoldMode(): Boolean
    fun isNavBarOrGestureBarShowing(): Boolean
    fun isInMultiWindow() : Boolean

    /**
     * 获取页面的 ZoomWindowManager
     */
    fun requireZoomWindowManager(): ZoomWindowManager

    /**
     * 准备页面的 GLOptionMenu
     */
    fun onCreateGLOptionMenu(actionBar: GLActionBar?, splitMenu: GLSplitMenu?): Boolean

    /**
     * 刷新页面的 GLOptionMenu
     */
    fun invalidateGLOptionMenu()
}
