/*
 * Base fragment for a picture page drawn through a GLRootView, and the common host for its parts.
 * The action bar, split menu, state manager and various window managers are built lazily, on first
 * use, around pictureContext. pictureContext is an object that delegates back to this fragment.
 * Lifecycle, configuration, click, back and activity-result events are forwarded to the
 * StateManager, mostly while holding the render lock through runOnGLThread. The start-up resume
 * runs once, guarded by hasStarted, from whichever of onStart or onResume first sees the needed
 * permission. A window focus listener is added in onStart and removed in onStop through
 * stopCallback.
 */
package com.oplus.gallery.pictureeditorpage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.ui.WhiteScreenLoadingHelper
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.systembar.WindowInsetsUtils
import com.oplus.gallery.foundation.util.collections.TransitionStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.RefreshRateUtils
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.IOrientationManager
import com.oplus.gallery.photoeditor.common.MultiWindowModeManager
import com.oplus.gallery.photoeditor.gl.widget.GLRootView
import com.oplus.gallery.photoeditor.gl.widget.GLView
import com.oplus.gallery.pictureeditorpage.common.OrientationManager
import com.oplus.gallery.pictureeditorpage.gl.actionbar.GLActionBarHelper
import com.oplus.gallery.pictureeditorpage.gl.actionbar.IGLActionBarHelper
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu
import com.oplus.gallery.pictureeditorpage.splitmenu.ISplitMenuManager
import com.oplus.gallery.pictureeditorpage.splitmenu.SplitMenuManager
import com.oplus.gallery.pictureeditorpage.state.ActivityState
import com.oplus.gallery.pictureeditorpage.state.StateManager
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.Lazy

/**
 * Subclasses supply afterViewCreated, which runs once glRootView is assigned. This class receives
 * clicks from both the GL action bar and the split menu.
 */
abstract class BasePictureFragment :
    BaseFragment(),
    PictureContextHost,
    GLView.OnGLItemClickListener {
    /**
     * Stays null until doViewCreated finds the view, so any runOnGLThread call made before that
     * does nothing.
     */
    protected var glRootView: GLRootView? = null
    /**
     * Once true, later onResume calls only report window focus instead of resuming states and data
     * again.
     */
    internal var hasStarted = false
    /**
     * Built on first access. onCreate is the first caller, when it sets the click listener, so
     * pictureContext must already be usable then.
     */
    private val splitMenuLazy: Lazy<GLSplitMenu> = lazy {
        GLSplitMenu(pictureContext)
    }
    private val actionBarLazy: Lazy<GLActionBar> = lazy {
        GLActionBar(pictureContext)
    }

    @SuppressLint("NewApi")
    override fun getStatusBarHeight(): Int = if (ApiLevelUtil.isAtLeastAndroidR()) {
            activity?.window?.let {
                WindowInsetsUtils.getStatusBarHeightCompat(it)
            } ?: 0
        } else { // For belows Android 11
            // In floating window mode this picks the collage toolbar top margin; otherwise it
            // picks the default top padding.
            val id = when (requireZoomWindowManager().isFloatingWindowMode && !ApiLevelUtil.isAtLeastAndroidR()) {
                true -> R.dimen.picture3d_gl_action_bar_menu_items_collage_toolbar_layout_margin_top
                false -> R.dimen.picture3d_gl_action_bar_menu_items_default_top_padding
            }
            resources.getDimensionPixelSize(id)
        }

    override fun getSystemBarStyle(): FragmentSystemBarStyle
        = BasePictureFragmentSystemBarStyle(this)

    // Removes the window focus listener registered in onStart
    private var stopCallback: (() -> Unit)? = null

    /**
     * Called at the end of doViewCreated, once the GL root view is set up.
     */
    abstract fun afterViewCreated(view: View)

    /**
     * The window managers are given to the root view before afterViewCreated runs, and glRootView
     * is stored first, so subclass code there can already rely on the render lock.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        GLog.d(TAG, "doViewCreated")
        COUIThemeOverlay.getInstance().applyThemeOverlays(view.context)

        val backGroundView = view.findViewById<View>(R.id.back_ground_view)
        val glRootView = view.findViewById<GLRootView>(R.id.picture_gl_root_view).apply {
            setMultiWindowManager(this@BasePictureFragment.getMultiWindowModeManager())
            setOrientationManager(this@BasePictureFragment.getOrientationManager())

            setBackground(backGroundView)
            // Keeps the latest insets in windowInsets and returns them unchanged, so they are not
            // consumed here.
            setOnApplyWindowInsetsListener { _, insets ->
                windowInsets = insets
                insets
            }
        }
        this.glRootView = glRootView
        afterViewCreated(view)
    }

    /**
     * Rebuilds the menu from the lazily created bar and split menu. Neither is null here, so the
     * null check in onCreateGLOptionMenu does not throw on this path.
     */
    override fun invalidateGLOptionMenu() {
        val bar = getGLActionBar()
        val splitMenu = getGLSplitMenu()
        onCreateGLOptionMenu(bar, splitMenu)
    }

    /**
     * Landscape outside unfold mode always hides the status bar. Otherwise the bar is shown only
     * while the action bar is showing, and left alone if it is not. For example, landscape in
     * LARGE screen mode with the action bar showing shows the status bar.
     */
    open fun toggleStatusBarByOrientation() {
        val orientation = resources.configuration.orientation
        when {
            orientation == Configuration.ORIENTATION_LANDSCAPE && !isInUnfoldMode() -> {
                hideStatusBar()
            }

            getGLActionBar().isShowing -> {
                showStatusBar()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val inMultiWindowMode = pictureContext.getActivity().isInMultiWindowMode()
        getGLActionBarHelper().updateGLActionAndStatusBarHeight()
        // The bar and split menu are laid out again only when the multi-window manager reports
        // that the app's position changed.
        val appPositionChanged = getMultiWindowModeManager().updateAppPositionInMultiMode(inMultiWindowMode, newConfig)
        if (appPositionChanged) {
            getGLActionBar().requestLayout()
            getGLSplitMenu().requestLayout()
        }
        // States hear of the new configuration after the bar heights and positions are updated.
        // The status bar is toggled only after that.
        getStateManager().onConfigurationChange(newConfig)
        toggleStatusBarByOrientation()
        RefreshRateUtils.updateSupportedRefreshRate(pictureContext.getActivity())
    }

    override fun onGLItemClick(item: GLView) {
        getStateManager().itemSelected(item)
    }

    override fun onGLItemLongPress(item: GLView): Boolean = getStateManager().onItemLongPress(item)

    open fun afterDoResume() = Unit
    /**
     * On the first resume with permission, the states resume, the data resumes and focus is set,
     * all inside one render-lock block. Later resumes only pass focus true to the states. Without
     * permission nothing happens.
     */
    override fun onResume() {
        super.onResume()
        val hasPermission = RuntimePermissionUtils.isNecessaryPermissionGranted(pictureContext.getActivity())
        GLog.d(TAG, "onResume, hasPermission=$hasPermission")
        if (hasPermission) {
            if (!hasStarted) {
                runOnGLThread {
                    getStateManager().resume()
                    dataManager.resume()
                    getStateManager().focusChange(true)
                }
                // Set outside the locked block, so it becomes true even when glRootView is null
                // and the block is skipped.
                hasStarted = true
                afterDoResume()
            } else {
                getStateManager().onWindowFocusChanged(true)
            }
        }
    }

    /**
     * Only reports the loss of focus. The actual pause of the states happens in onStop.
     */
    override fun onPause() {
        super.onPause()
        GLog.d(TAG, "onPause")
        runOnGLThread {
            getStateManager().focusChange(false)
        }
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        getStateManager().onAppUiStateChanged(config)
    }

    /**
     * Runs the function on the calling thread while holding the root view's render lock, not on a
     * separate GL thread. Exceptions are logged and swallowed, and the lock is always released in
     * finally. Does nothing while glRootView is null.
     */
    protected fun runOnGLThread(function: () -> Unit) {
        glRootView?.let {
            it.lockRenderThread()
            try {
                function.invoke()
            } catch (e: Exception) {
                GLog.e(TAG, "runOnGLThread: exception=$e")
            } finally {
                it.unlockRenderThread()
            }
        }
    }

    /**
     * Registering this fragment on both menus routes their item clicks to onGLItemClick and
     * onGLItemLongPress, and from there to the StateManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inMultiWindowMode = pictureContext.getActivity().isInMultiWindowMode()
        getGLActionBar().setOnGLItemClickListener(this)
        getMultiWindowModeManager().updateAppPositionInMultiMode(inMultiWindowMode, resources.configuration)
        getGLSplitMenu().setOnGLItemClickListener(this)
        RefreshRateUtils.updateSupportedRefreshRate(pictureContext.getActivity())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        GLog.d(TAG, "onActivityResult: ")
        runOnGLThread {
            getStateManager().notifyActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The states are destroyed under the lock before the bar and split menu are recycled. The root
     * view's finish flag stays true only when the activity itself is finishing; otherwise it is
     * set back to false.
     */
    override fun onDestroy() {
        super.onDestroy()
        GLog.v(TAG, "onDestroy this = $this")
        runOnGLThread {
            getStateManager().destroy()
        }
        getGLActionBar().recycle()
        getGLSplitMenu().recycle()
        glRootView?.apply {
            setFinish(true)
            if (!pictureContext.getActivity().isFinishing) {
                setFinish(false)
            }
        }
    }

    /**
     * Only forwards to the top state, if there is one, and always returns false.
     */
    override fun onBackPressed(): Boolean {
        GLog.d(TAG, "onBackPressed, stateCount=" + getStateManager().getStateCount())
        getStateManager().getTopState()?.onBackPressed()
        return false
    }

    internal fun getGLActionBar(): GLActionBar = actionBarLazy.value
    fun getGLSplitMenu(): GLSplitMenu = splitMenuLazy.value

    /**
     * The current state is read before the null check. The split menu is made visible only when it
     * exists and the state at index 0 is not an EditablePhotoPage; otherwise it is made INVISIBLE.
     */
    override fun onCreateGLOptionMenu(bar: GLActionBar?, menu: GLSplitMenu?): Boolean {
        GLog.d(TAG, "onCreateGLOptionMenu")
        val state: ActivityState? = getStateManager().getCurrentState(0)
        if (bar == null || menu == null) {
            throw IllegalArgumentException("onCreateGLOptionMenu, glActionBar and glSplitMenu can not be null!")
        }
        getSplitMenuManager().setSplitMenuVisibility(
            if (getSplitMenuManager().isSplitMenuExist() && state !is EditablePhotoPage) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            },
        )
        return getStateManager().createGLOptionsMenu(bar, menu)
    }

    /**
     * The app position is updated with multi-window passed as false here, unlike onCreate and
     * onConfigurationChanged, which pass the activity's real multi-window mode.
     */
    override fun onStart() {
        super.onStart()
        GLog.d(TAG, "onStart")
        val configuration = resources.configuration
        val appPositionChange = getMultiWindowModeManager().updateAppPositionInMultiMode(false, configuration)
        if (appPositionChange) {
            getGLActionBar().requestLayout()
            getGLSplitMenu().requestLayout()
        }
        val view = view
        if (view != null) {
            val viewTreeObserver = view.viewTreeObserver
            if (viewTreeObserver != null) {
                // The removal is captured with this same observer, so onStop detaches from the
                // observer the listener was added to.
                viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
                stopCallback = {
                    viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
                }
            }
        }
        runOnGLThread {
            getStateManager().start()
            val havePermission = RuntimePermissionUtils.isNecessaryPermissionGranted(pictureContext.getActivity())
            GLog.d(TAG, "onStart, force resume, havePermission :$havePermission")
            // hasStarted is set here and in onResume, so the start-up resume runs at most once
            // per instance, and only once the permission is granted.
            if (havePermission && !hasStarted) {
                getStateManager().resume()
                // Here the data resume runs in a coroutine on the CPU dispatcher, outside the
                // render lock, while onResume calls it directly inside the lock.
                lifecycleScope.launch(Dispatchers.CPU) {
                    dataManager.resume()
                }
                hasStarted = true
                afterDoResume()
            }
        }
        // The root view is resumed after the states have started and possibly resumed.
        glRootView?.onResume()
    }

    /**
     * Passes every window focus change straight to the StateManager while registered between
     * onStart and onStop.
     */
    internal val windowFocusListener: ViewTreeObserver.OnWindowFocusChangeListener =
        ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            getStateManager().onWindowFocusChanged(hasFocus)
        }

    override fun onStop() {
        super.onStop()
        GLog.d(TAG, "onStop")
        if (getStateManager().getStateCount() != 0) {
            getStateManager().getTopState()
        }
        // Invoked once and then cleared, so a second onStop without an onStart does not remove the
        // listener again.
        stopCallback?.invoke()
        stopCallback = null
        GLog.d(TAG, "doStop")
        // The states are paused under the lock before the root view itself is paused.
        runOnGLThread {
            getStateManager().pause()
        }
        glRootView?.onPause()
    }

    /**
     * Passes 0 to both menus when visible is true, and 1 otherwise.
     */
    fun setGLActionBarGLSplitMenuVisible(visible: Boolean) {
        getGLActionBar().setVisibility(if (visible) 0 else 1)
        getGLSplitMenu().setVisibility(if (visible) 0 else 1)
    }

    companion object {
        const val TAG = "BasePictureFragment"
        const val EMPTY_COUNT = 0
    }

    /**
     * The super call and saveState both run inside the lock block. When glRootView is null neither
     * runs, and an exception from either is logged and swallowed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        runOnGLThread {
            super.onSaveInstanceState(outState)
            getStateManager().saveState(outState)
        }
    }

    /**
     * Holds CONSUMED until the root view's insets listener first fires.
     */
    @SuppressLint("NewApi")
    internal var windowInsets: WindowInsets = WindowInsets.CONSUMED

    /**
     * Depends on the action bar, so reading it creates the action bar too if that has not happened
     * yet.
     */
    private val actionBarHelperLazy: Lazy<GLActionBarHelper> = lazy {
        GLActionBarHelper(pictureContext, getGLActionBar())
    }

    /**
     * Refers to the DataManager object itself, so every page shares the same instance.
     */
    internal val dataManager: DataManager = DataManager

    private val splitMenuManagerLazy: Lazy<SplitMenuManager> = lazy {
        SplitMenuManager(pictureContext, getGLSplitMenu())
    }

    private val appPositionLazy: Lazy<Int> = lazy {
        getMultiWindowModeManager().appPosition
    }

    /**
     * One StateManager per fragment. Every lifecycle forward above goes through this single
     * instance.
     */
    private val stateManagerLazy: Lazy<StateManager> = lazy {
        StateManager(pictureContext)
    }

    /**
     * Needs the activity, so it must not be read before the fragment is attached; doViewCreated is
     * the first caller.
     */
    private val orientationManagerLazy: Lazy<OrientationManager> = lazy {
        OrientationManager(requireActivity())
    }

    /**
     * The cast throws if the host activity is not a BaseActivity.
     */
    private val activityLazy: Lazy<BaseActivity> = lazy {
        requireActivity() as BaseActivity
    }

    private val transitionStoreValue: TransitionStore = TransitionStore()

    private val multiWindowManagerLazy: Lazy<MultiWindowModeManager> = lazy {
        MultiWindowModeManager(getAndroidContext())
    }

    /**
     * This page as the [PictureContext] its parts are made with: the fragment itself, with the activity as a BaseActivity.
     */
    val pictureContext: PictureContext = object : PictureContext, PictureContextHost by this {
        // Cached by activityLazy, so later calls return the first activity seen.
        override fun getActivity(): BaseActivity = activityLazy.value
        override fun getCurrentAppUiConfig(): AppUiResponder.AppUiConfig = currentAppUiConfig
    }

    /**
     * Falls back to the process-wide context once the fragment is detached, and throws if that
     * context is null.
     */
    override fun getAndroidContext(): Context =
        if (isAdded) {
            requireContext()
        } else {
            ContextGetter.getContext()!!
        }

    override fun getGLActionBarHelper(): IGLActionBarHelper = actionBarHelperLazy.value

    override fun getWorkerSession(): PrioritySession = session

    /**
     * R and later use the bottom navigation bar height. Older versions report 0 in floating window
     * mode, and otherwise take the multi-window manager's value.
     */
    override fun getShowingSystemNavBarOrGestureBarHeight(): Int = if (ApiLevelUtil.isAtLeastAndroidR()) {
            bottomNaviBarHeight()
        } else if (!requireZoomWindowManager().isFloatingWindowMode) {
            getMultiWindowModeManager().showingSystemNavBarOrGestureBarHeight
        } else {
            0
        }

    override fun isFloatingWindowModeAndAboveAndroidR(): Boolean = requireZoomWindowManager().isFloatingWindowMode && ApiLevelUtil.isAtLeastAndroidR()

    /**
     * Reads the current value of the app UI config, not a value cached in this fragment.
     */
    override fun isInMultiWindow(): Boolean = currentAppUiConfig.isInMultiWindow.current

    override fun isNavBarOrGestureBarShowing(): Boolean = getMultiWindowModeManager().isNavBarOrGestureBarShowing

    override fun getAppPosition(): Int = getMultiWindowModeManager().appPosition

    override fun getDataManager(): DataManager = dataManager

    override fun getStateManager(): StateManager = stateManagerLazy.value

    override fun getSplitMenuManager(): ISplitMenuManager = splitMenuManagerLazy.value

    override fun getGLRoot(): GLRootView? = glRootView

    override fun getOrientationManager(): IOrientationManager = orientationManagerLazy.value

    /**
     * At this level this returns null for every token; subclasses may override it.
     */
    override fun getPhotoRect(pageToken: String): Rect? = null

    override fun getTransitionStore(): TransitionStore = transitionStoreValue

    /**
     * Unfold mode means the current screen mode is LARGE; toggleStatusBarByOrientation uses it to
     * keep the status bar in landscape.
     */
    override fun isInUnfoldMode(): Boolean = currentAppUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE

    override fun getMultiWindowModeManager(): MultiWindowModeManager = multiWindowManagerLazy.value

    /**
     * Taken from the activity on every call, through pictureContext.
     */
    override fun requireZoomWindowManager(): ZoomWindowManager = pictureContext.getActivity().getZoomWindowManager()

    /**
     * Created from the activity on first access, so the fragment must be attached by then.
     */
    private val whiteScreenHelperLazy = lazy {
        WhiteScreenLoadingHelper(requireActivity())
    }
    override fun getWhiteScreenLoadingHelper(): WhiteScreenLoadingHelper = whiteScreenHelperLazy.value
}
