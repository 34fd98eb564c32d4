/*
 * Drives the views of the super-text selection page in the picture editor: it inflates a selection
 * layer, a title bar with a close button and a bottom navigation bar, and passes user actions on
 * to the EditorSuperTextState held as mEditorState. createView must run before the other methods,
 * since it fills the view fields they read, and destroyView detaches the listeners it added.
 * onUiConfigChanged recomputes sizes, margins and status-bar visibility on each window change and
 * cancels text selection when orientation flips. switchImmersiveMode and onEnterAdjustState hide
 * or show the title bar and system bars, and resume reads immersiveMode to decide whether to bring
 * them back.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.recognize

import android.animation.Animator
import android.content.res.Configuration
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.garberex.appcompat.bottomnavigation.COUINavigationItemView
import com.garberex.appcompat.bottomnavigation.COUINavigationMenuView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.google.android.material.navigation.NavigationBarView
import com.oplus.aiunit.vision.LayoutChangeDispatcher
import com.oplus.aiunit.vision.SuperTextUpdateRunnable
import com.oplus.aiunit.vision.TextFormatter
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.ui.helper.RippleHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.supertext.EditorBaseSuperTextUIController
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.basebiz.R as BaseBizR

class EditorSuperTextUIController(context: PictureContext, rootView: ViewGroup?, editorState: EditorBaseState?) : EditorBaseSuperTextUIController(context, rootView, editorState), View.OnClickListener, NavigationBarView.OnItemSelectedListener {

    private var navigationView: COUINavigationView? = null
    private var navigationMenuView: COUINavigationMenuView? = null
    private var titleBarView: View? = null
    private var closeButton: View? = null
    /**
     * Current immersive state; switchImmersiveMode changes it and resume reads it so that bars
     * hidden in immersive mode are not shown again.
     */
    private var immersiveMode = false
    /**
     * Orientation seen by the previous onUiConfigChanged call; it starts as portrait, so a first
     * call made in landscape counts as a change and cancels the text selection.
     */
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Kept as a single instance so the listener added in createView is the same object that
     * destroyView removes.
     */
    private val layoutChangeListener: View.OnLayoutChangeListener = LayoutChangeDispatcher(this, 18)

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return 0
    }

    override fun getToolBarContainerWidthDimenId(): Int {
        return R.dimen.picture3d_editor_toolbar_width_landscape
    }

    override fun getFunctionMenu(): EditorLinearListView? {
        return null
    }

    override fun getBottomTitleLayoutId(): Int {
        return R.layout.picture3d_editor_menu_bottom_action_bar_layout
    }

    override fun getDocConvertAnchorView(): View? {
        // Null until createView has found navigationView, or when that view has no convert item.
        return navigationView?.findViewById(R.id.navigation_super_text_convert)
    }

    override fun createView() {
        super.createView()
        // Inflated without a parent and then added at index 0 with match-parent size in both
        // directions, so it lies beneath every view already in mRootView.
        val rootView = LayoutInflater.from(mRootView.context)
            .inflate(R.layout.picture3d_super_text_selection, null, false) as ViewGroup
        mRootView.addView(rootView, 0, ViewGroup.LayoutParams(-1, -1))
        titleBarView = context.getActivity().layoutInflater.inflate(R.layout.picture3d_editor_super_text_title_bar_layout, root, false)
        mRootView.addView(titleBarView)
        // The title bar is added after the selection layer and brought to front so it draws above
        // it.
        titleBarView?.bringToFront()
        // closeButton is set only when an iv_close view is found in the title bar.
        titleBarView?.findViewById<ImageView>(R.id.iv_close)?.let {
            it.setOnClickListener(this)
            closeButton = it
            RippleHelper.setRippleBackgroundBorderless(it)
        }
        EditorAnimationUtils.startAlphaAnimation(closeButton, true, 0, 300, null)
        EditorAnimationUtils.startAlphaAnimation(bottomActionBar, true, 0, 300, null)
        navigationView = bottomActionBar?.findViewById(R.id.editor_id_menu)
        navigationView?.dividerView?.visibility = View.GONE
        navigationView?.setBackgroundColor(Color.TRANSPARENT)
        // Picks the first direct child that is a COUINavigationMenuView; if there is none it stays
        // null, and the menu text size and item enable and clickable calls then do nothing.
        navigationMenuView = (0 until (navigationView?.childCount ?: 0)).mapNotNull { navigationView?.getChildAt(it) as? COUINavigationMenuView }.firstOrNull()
        (mEditorState as EditorSuperTextState).attachView(rootView)
        // Item selections go to onNavigationItemSelected and layout changes to
        // layoutChangeListener; the layout listener is removed again in destroyView.
        navigationView?.setOnItemSelectedListener(this)
        navigationView?.addOnLayoutChangeListener(layoutChangeListener)
    }

    fun refreshIconPosition() {
        // Bottom offset is the bottom navigation-bar height plus a margin, e.g. a 48 px bar and a
        // 16 px margin give 64 px.
        val bottomCompensation = mPictureContext.getActivity().bottomNaviBarHeight() + context.getResources().getDimensionPixelSize(R.dimen.picture3d_super_text_icon_margin_bottom)
        val isLayoutRtl = ResourceUtils.isRTL(mPictureContext.getActivity())
        // In right-to-left layouts the side offset uses the left navigation-bar height instead of
        // the right one, then adds the icon margin.
        val rightCompensation = (if (isLayoutRtl) {
            mPictureContext.getActivity().leftNaviBarHeight()
        } else {
            mPictureContext.getActivity().rightNaviBarHeight()
        }) + mPictureContext.getActivity().resources.getDimensionPixelSize(BaseBizR.dimen.picture3d_super_text_icon_margin)
        (mEditorState as EditorSuperTextState).updateIconPosition(bottomCompensation, rightCompensation)
    }

    override fun onClick(v: View?) {
        // Only the close button triggers an action: it cancels through the state's clickCancel.
        if (v?.id == R.id.iv_close) {
            mEditorState.clickCancel(null)
        }
    }

    override fun resume(animOn: Boolean) {
        super.resume(animOn)
        // Bars are restored only outside immersive mode; the status bar is shown just when the
        // window is not landscape as isLandscape defines it.
        if (!immersiveMode) {
            val config = mPictureContext.getActivity().currentAppUiConfig
            if (!isLandscape(config)) {
                mPictureContext.getActivity().showStatusBar()
            }
            titleBarView?.visibility = View.VISIBLE
            mTitleBarContainer.visibility = View.VISIBLE
        }
        // Both backgrounds are set on every resume, whether immersive or not.
        mTitleBarContainer?.setBackgroundResource(R.color.picture3d_super_text_menu_bar_color)
        mToolBarContainer.setBackgroundResource(BaseBizR.color.common_transparent)
    }

    override fun onViewCreated() {}

    fun onEnterAdjustState() {
        // Clears the immersive flag without showing any bars, then hides the title bar and status
        // bar for the adjust state.
        immersiveMode = false
        titleBarView?.visibility = View.GONE
        mPictureContext.getActivity().hideStatusBar()
        mTitleBarContainer?.setBackgroundResource(R.color.picture3d_editor_title_bar_background)
    }

    override fun destroyView() {
        super.destroyView()
        closeButton?.setOnClickListener(null)
        navigationView?.setOnNavigationItemSelectedListener(null)
        navigationView?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    fun startEnterAnim() {
        // Fades in the title bar container and close button together in one set, with 150 and 0
        // passed as set duration and start delay just as in startExitAnim.
        EditorAnimationUtils.startAnimationSet(listOf(EditorAnimationUtils.createAlphaAnimator(mTitleBarContainer, true, 150, null, 0), EditorAnimationUtils.createAlphaAnimator(closeButton, true, 150, null, 0)), 150, 0, null)
    }

    fun startExitAnim(onAnimationListener: EditorAnimationUtils.OnEditorAnimationListener) {
        val arrayList = ArrayList<Animator>()
        val currentAppUiConfig = mPictureContext.getActivity().currentAppUiConfig
        val inMultiWindow = currentAppUiConfig.isInMultiWindow.current as Boolean
        val isInFloatingWindow = currentAppUiConfig.isInFloatingWindow.current as Boolean
        val windowWidthNotSmall = (currentAppUiConfig.windowWidthDp.current as Number).toInt() > 600
        // The inner mTitleBarView fades in multi-window, in a floating window or at widths up to
        // 600 dp; only a wider full window fades the whole mTitleBarContainer. A width of exactly
        // 600 dp counts as small because the test is strictly greater than 600.
        val animView: View? = if (inMultiWindow || isInFloatingWindow || !windowWidthNotSmall) {
            mTitleBarView
        } else {
            mTitleBarContainer
        }
        arrayList.add(EditorAnimationUtils.createAlphaAnimator(animView, false, 150, null, 0))
        arrayList.add(EditorAnimationUtils.createAlphaAnimator(closeButton, false, 150, null, 0))
        val duration: Int = 150
        val startDelay: Int = 0
        EditorAnimationUtils.startAnimationSet(arrayList, duration, startDelay, onAnimationListener)
    }

    /**
     * Returns true for every item, including ids not handled here; adjust is skipped silently if
     * mEditorState is not an EditorSuperTextState.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_super_text_adjust -> {
                (mEditorState as? EditorSuperTextState)?.enterAdjustState()
                PictureEditTrackHelper.trackSuperTextPageClick("adjust")
            }

            R.id.navigation_super_text_convert -> {
                showDocConvertDialog()
                PictureEditTrackHelper.trackSuperTextPageClick("converttext")
            }
        }
        return true
    }

    override fun onUiConfigChanged(activity: BaseActivity, which: Int, config: EditorAppUiConfig) {
        val navigationLayoutParams: RelativeLayout.LayoutParams?
        super.onUiConfigChanged(activity, which, config)
        (mEditorState as EditorSuperTextState).onUiConfigChanged(config.appUiConfig)
        // Landscape here means a window at least 600 dp wide and at most 360 dp tall, not the
        // device orientation.
        val isLandscape = isLandscape(config.appUiConfig)
        // In portrait the status bar follows the title bar's visibility; in landscape it is always
        // hidden.
        if (!isLandscape) {
            if (titleBarView?.visibility == View.VISIBLE) {
                mPictureContext.getActivity().showStatusBar()
            } else {
                mPictureContext.getActivity().hideStatusBar()
            }
        } else {
            mPictureContext.getActivity().hideStatusBar()
        }
        val inMultiWindow = config.appUiConfig.isInMultiWindow.current as Boolean
        // In portrait the status-bar height is added to the default height, e.g. 56 px + 24 px
        // gives 80 px.
        val titleBarHeight = if (isLandscape) {
            mPictureContext.getActivity().resources.getDimensionPixelSize(R.dimen.picture3d_super_text_title_bar_default_height)
        } else {
            mPictureContext.getActivity().resources.getDimensionPixelSize(R.dimen.picture3d_super_text_title_bar_default_height) + mPictureContext.getActivity().statusBarHeight()
        }
        titleBarView?.let {
            val layoutParams = it.layoutParams
            // The height is applied only when the params are margin params; requestLayout runs
            // either way.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.height = titleBarHeight
            }
            it.requestLayout()
        }
        // marginStart is a base margin plus a side offset: the start-side navigation-bar height
        // (right in RTL, left otherwise) when non-zero, else an extra margin only in a landscape
        // window that is not multi-window, else 0. E.g. LTR, left bar 0, full landscape gives base
        // plus the landscape margin; a 48 px left bar gives base plus 48 in any orientation.
        closeButton?.layoutParams.let {
            if (it is ViewGroup.MarginLayoutParams) {
                val inMultiWindowFillParentLandOffset = if (isLandscape && !inMultiWindow) {
                    mPictureContext.getActivity().resources.getDimensionPixelSize(R.dimen.picture3d_super_text_title_bar_close_margin_start_land)
                } else {
                    0
                }
                val isLayoutRtl = ResourceUtils.isRTL(mPictureContext.getActivity())
                val systemBarOffset = if (isLayoutRtl) {
                    mPictureContext.getActivity().rightNaviBarHeight().takeIf { height -> height != 0 } ?: inMultiWindowFillParentLandOffset
                } else {
                    mPictureContext.getActivity().leftNaviBarHeight().takeIf { height -> height != 0 } ?: inMultiWindowFillParentLandOffset
                }
                it.marginStart = mPictureContext.getActivity().resources.getDimensionPixelSize(R.dimen.picture3d_super_text_title_bar_close_margin_start) + systemBarOffset
            }
        }
        closeButton?.requestLayout()
        // Menu text size and bottom margin switch together between landscape and portrait values;
        // portrait uses a bottom margin of 0.
        val textDimension = if (isLandscape) {
            context.getResources().getDimensionPixelSize(R.dimen.picture3d_bottom_action_bar_menu_text_size_landscape)
        } else {
            context.getResources().getDimensionPixelSize(R.dimen.picture3d_bottom_action_bar_menu_text_size)
        }
        navigationMenuView?.setTextSize(textDimension)
        val marginBottom = if (isLandscape) {
            context.getResources().getDimensionPixelSize(R.dimen.picture3d_bottom_action_bar_menu_margin_bottom_landscape)
        } else {
            0
        }
        val layoutParams = navigationView?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            navigationLayoutParams = layoutParams
        } else {
            navigationLayoutParams = null
        }
        navigationLayoutParams?.bottomMargin = marginBottom
        navigationView?.requestLayout()
        // Re-run so the icon offsets follow the navigation-bar heights under the new config.
        refreshIconPosition()
        post(SuperTextUpdateRunnable(this, 0))
        // Orientation is read from the activity configuration, not from isLandscape, so a resize
        // without rotation keeps the text selection; lastOrientation is updated only after the
        // comparison.
        val orientation = activity.resources.configuration.orientation
        if (orientation != lastOrientation) {
            (mEditorState as EditorSuperTextState).cancelSelectText()
        }
        lastOrientation = orientation
    }

    /**
     * Called without an argument it toggles; a request equal to the current state returns at once
     * without touching any bar. Otherwise the title bars, status bar and navigation bar are hidden
     * or shown together, and the new state is stored and returned.
     */
    fun switchImmersiveMode(immersiveOn: Boolean = !immersiveMode): Boolean {
        if (immersiveOn == this.immersiveMode) {
            return immersiveMode
        }
        if (immersiveOn) {
            titleBarView?.visibility = View.GONE
            mTitleBarContainer.visibility = View.GONE
            mPictureContext.getActivity().hideStatusBar()
            mPictureContext.getActivity().hideNaviBar()
        } else {
            titleBarView?.visibility = View.VISIBLE
            mTitleBarContainer.visibility = View.VISIBLE
            mPictureContext.getActivity().showStatusBar()
            mPictureContext.getActivity().showNaviBar()
        }
        mPictureContext.getActivity().setSystemBarBehavior(2)
        return immersiveOn.also { immersiveMode = it }
    }

    override fun hideDialog(which: Int) {
        // Only logs for values other than 1; for 1 nothing is done.
        if (which != 1) {
            GLog.d("EditorSuperTextUIController", TextFormatter.concatStringInt("hideDialog: dost not contain this which:", which))
        }
    }

    override fun showDialog(which: Int) {
        // Same check as hideDialog: values other than 1 are only logged.
        if (which != 1) {
            GLog.d("EditorSuperTextUIController", TextFormatter.concatStringInt("showDialog: dost not contain this which:", which))
        }
    }

    fun setMenuViewItemClickable(clickable: Boolean) {
        // Only children that are COUINavigationItemView change; other children are skipped.
        if (navigationMenuView != null) {
            (0 until (navigationMenuView?.childCount ?: 0)).forEach { i ->
                (navigationMenuView?.getChildAt(i) as? COUINavigationItemView)?.isClickable = clickable
            }
        }
    }

    /**
     * Same walk as setMenuViewItemClickable but for the enabled state; with no menu view the range
     * is empty and nothing changes.
     */
    fun setMenuViewItemEnable(enable: Boolean) {
        (0 until (navigationMenuView?.childCount ?: 0)).forEach { i ->
            (navigationMenuView?.getChildAt(i) as? COUINavigationItemView)?.isEnabled = enable
        }
    }

    fun isLandscape(config: AppUiResponder.AppUiConfig): Boolean {
        // Both window sizes are converted with ScreenUtils.getToDp before comparing, e.g. 800 ×
        // 360 dp is landscape while 800 × 400 dp and 500 × 300 dp are not.
        return (ScreenUtils.getToDp((config.windowWidth.current as Number).toInt()) >= 600) && (ScreenUtils.getToDp((config.windowHeight.current as Number).toInt()) <= 360)
    }

    companion object
}
