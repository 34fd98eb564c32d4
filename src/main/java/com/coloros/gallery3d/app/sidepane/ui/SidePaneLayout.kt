/*
 * Wraps the side navigation bar so that it reports one of three pane states (GONE, FLAT_OPEN,
 * FLAT_CLOSE), based on the screen style and the last open or close request, and keeps the content
 * view's start padding equal to the drawer's visible width. Once attached, it registers its own
 * drawer listener on the parent class and disables outside registration. Drawer state 2 starts
 * tracking an animation, slide callbacks update the padding and report progress, and state 0
 * reports the slide end and then a state change. Window-size and drawer-mode changes re-sync the
 * drawer, then a posted updateOnConfigChanged sets visibility and padding and notifies listeners.
 */
package com.coloros.gallery3d.app.sidepane.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.garberex.appcompat.sidenavigation.COUISideNavigationBar
import com.garberex.appcompat.sidepane.COUISidePaneUtils
import com.garberex.appcompat.uiutil.UIUtil
import com.oplus.gallery.basebiz.sidepane.ISidePaneSlideListener
import com.oplus.gallery.basebiz.sidepane.ISidePaneStateListener
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog

class SidePaneLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : COUISideNavigationBar(context, attrs, defStyle) {

    /** 状态监听器集合 */
    val stateListeners by lazy { mutableListOf<ISidePaneStateListener>() }

    /** 动画监听器集合 */
    private val slideListeners by lazy { mutableListOf<ISidePaneSlideListener>() }

    /** 当前状态 */
    private var currentState = state

    /** 目标状态 */
    private var targetState: SidePaneState? = null

    /** 是否在动画中 */
    private var isAnimating = false

    /** 动画是否被拦截 */
    private var isIntercepted = false

    /** 是否第一次布局 */
    private var isFirstLayout = true

    /**
     * 调用 [openDrawer] / [closeDrawer] 时记录的打开/关闭状态，
     * 侧边栏不可见时不记录
     */
    private var userState: SidePaneState? = null

    /**
     * 需要在系统布局完成之后再将 ContentView 左侧设置padding
     * 这里使用标志位来标识是否需要设置
     */
    private var needsContentPadding = true

    /** 当前侧边栏状态 */
    val sidePaneState: SidePaneState get() = state

    /**
     * 目标状态，
     * 如果[targetState]存在，则返回其值
     * 否则，返回当前状态[state]
     */
    private val finalState: SidePaneState get() = targetState ?: state

    /** 是否为大屏或中屏样式 */
    private val isIPad get() = COUISidePaneUtils.isLargeScreenStyle(context) || (context as? Activity)?.let { COUISidePaneUtils.isMediumScreenStyle(it) } == true

    /**
     * 侧边栏打开时返回DrawerView的宽度，否则为0
     */
    val sidePaneSlideWidth
        get() = if (state.isOpen()) {
            drawerViewWidth
        } else {
            0
        }

    /** 当前 SidePaneLayout 的状态 */
    internal val state: SidePaneState
        get() {
            // A phone-style screen gives GONE whatever userState holds; on a large screen,
            // userState FLAT_OPEN gives FLAT_OPEN, and a null or closed userState gives
            // FLAT_CLOSE.
            val isOpen = userState?.isOpen() == true
            return when {
                !isIPad -> SidePaneState.GONE
                isOpen -> SidePaneState.FLAT_OPEN
                else -> SidePaneState.FLAT_CLOSE
            }
        }

    /**
     * 状态发生改变时，通知已注册的所有监听者
     * 动画结束及配置发生变化时调用
     */
    private fun notifyStateChanged() {
        val newState = state
        GLog.d(TAG, "notifyStateChanged: $currentState->$newState")
        // Listeners are notified even when the new and old states are equal, and currentState is
        // updated only after all of them have run.
        stateListeners.forEach {
            it.onSidePaneStateChanged(newState, currentState)
        }
        currentState = newState
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentState = state
        GLog.d(TAG, "onAttachedToWindow: $currentState")
        // Calls super because this class's own override ignores listeners.
        super.addSideNavigationBarListener(object :
            COUISideNavigationBar.COUISideNavigationBarListener {
            override fun onDrawerClosed(drawerView: View?) {
                GLog.d(TAG, "onDrawerClosed")
            }

            override fun onDrawerModeChanged(drawerMode: Int) {
                GLog.d(TAG, "onDrawerModeChanged  drawerMode=$drawerMode, state=${state}, isAnimating=$isAnimating")
                refreshDrawerState()
                //需要在系统布局完成之后再将ContentView左侧设置padding
                if (needsContentPadding && state != SidePaneState.GONE) {
                    contentView?.setPaddingRelative(drawerViewWidth, 0, 0, 0)
                    needsContentPadding = false
                }
                // Posted so that visibility, padding and notification run after the current mode
                // change has been handled.
                post { updateOnConfigChanged(this@SidePaneLayout) }
            }

            override fun onDrawerOpened(drawerView: View?) {
                GLog.d(TAG, "onDrawerOpened")
            }

            override fun onDrawerSlide(
                drawerView: View, slideOffset: Float, slideOffsetPixels: Int, slideEdge: Int
            ) {
                // Ignores slides that are not part of a tracked automatic animation, such as user
                // drags (state 1), which never set isAnimating.
                if (isIntercepted || !isAnimating) return
                updateContentPadding()
                val finalState = finalState

                slideListeners.forEach {
                    it.onSidePaneSliding(finalState, slideOffset)
                }
            }

            /**
             * @param newState 0 — 侧边栏完全闭合或打开，无动画进行。
             *                 1 — 用户正在拖动侧边栏。
             *                 2 — 侧边栏正在自动完成打开或关闭的动画。
             */
            override fun onDrawerStateChanged(newState: Int) {
                GLog.d(TAG, "onDrawerStateChanged  state:$newState")
                when (newState) {
                    // 空闲：动画结束
                    0 -> {
                        GLog.d(TAG, "onPanelAnimEnd:  state= $currentState -> $targetState, isAnimating=$isAnimating, isIntercept=$isIntercepted")
                        // An open or close issued during an animation sets isIntercepted, and this
                        // end event is then dropped.
                        if (isIntercepted || !isAnimating) {
                            GLog.d(TAG, "onPanelAnimEnd  animation blocking")
                            return
                        }
                        // Padding is synced to the drawer's final position before listeners hear
                        // of the slide end and the state change.
                        updateContentPadding()
                        isAnimating = false
                        val finalState = finalState

                        slideListeners.forEach {
                            it.onSidePaneSlideEnd(finalState)
                        }
                        notifyStateChanged()
                    }

                    // 自动完成打开或关闭：动画开始
                    2 -> onPanelAnimStart()
                }
            }

            override fun onDrawerWidthChanged(oldWidth: Int, newWidth: Int, drawerMode: Int) {
                // Posted so the padding is computed from the drawer position after the new width
                // is applied.
                post {
                    GLog.d(TAG, "onDrawerWidthChanged  oldWidth=$oldWidth, newWidth=$newWidth, drawerMode=$drawerMode")
                    updateContentPadding()
                }
            }
        })
    }

    /** 捕获父类布局时的异常，仅记录日志 */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            super.onLayout(changed, l, t, r, b)
        } catch (e: Throwable) {
            GLog.e(TAG, "onLayout error. $e")
        }
    }

    /**
     * Empty on purpose, so callers cannot add listeners that bypass this class's state tracking.
     */
    override fun addSideNavigationBarListener(listener: COUISideNavigationBar.COUISideNavigationBarListener?) {
        //空代码 隐藏父类方法
    }

    /**
     * UI刷新
     * 刷新侧边栏的打开/关闭状态
     */
    private fun refreshDrawerState() {
        val screenSideBarState = state
        when {
            // Cases are checked in order and only the first match acts; on a phone-style screen an
            // open drawer is closed without animation.
            !isIPad -> {
                // 非大屏/中屏样式 确保侧边栏关闭
                if (isDrawerOpening) {
                    val drawerView = drawerView
                    closeDrawer(drawerView, false)
                }
            }

            isFirstLayout -> {
                // 首次布局时，若记录的状态为GONE则打开侧边栏
                if (currentState == SidePaneState.GONE) {
                    val drawerView = drawerView
                    openDrawer(drawerView, false)
                }
                isFirstLayout = false
            }

            // Brings the actual drawer in line with the remembered state, without animation.
            screenSideBarState.isOpen() && !isDrawerOpening -> {
                val drawerView = drawerView
                openDrawer(drawerView, false)
            }

            screenSideBarState.isClose() && isDrawerOpening -> {
                val drawerView = drawerView
                closeDrawer(drawerView, false)
            }
        }
    }

    /**
     * 调整ContentView的padding
     */
    internal fun updateContentPadding() {
        // xOff is how far the drawer reaches from its start edge: its right edge in LTR, or the
        // width minus its left edge in RTL.
        val xOff = if (drawerView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            width - drawerView.left
        } else {
            drawerView.right
        }
        val paddingLeft =
            if (state != SidePaneState.GONE && drawerViewWidth != 0) (drawerViewWidth * (xOff.toFloat() / drawerViewWidth)).toInt() else 0
        contentView?.setPaddingRelative(paddingLeft, 0, 0, 0)
    }

    private fun onPanelAnimStart() {
        GLog.d(TAG, "onPanelAnimStart:  currentState=$currentState , isIntercept=$isIntercepted")
        isIntercepted = false
        val drawerViewState = state
        /** 打开/关闭动画的终点为当前状态 */
        targetState = drawerViewState

        slideListeners.forEach {
            it.onSidePaneSlideStart(drawerViewState)
        }
        // Set after the listeners run, so slide callbacks are only forwarded once the start has
        // been reported.
        isAnimating = true
    }

    /**
     * 注册动画监听
     * @param slideListener 监听器
     */
    fun addSlideListener(slideListener: ISidePaneSlideListener) {
        if (!slideListeners.contains(slideListener)) {
            slideListeners.add(slideListener)
        }
    }

    /**
     * 注册状态监听
     * @param stateListener 监听器
     * @see notifyStateChanged 状态变化通知
     */
    fun addStateListener(stateListener: ISidePaneStateListener) {
        if (!stateListeners.contains(stateListener)) {
            stateListeners.add(stateListener)
        }
    }

    /**
     * 移除动画监听
     * @param slideListener 待移除监听器
     */
    fun removeSlideListener(slideListener: ISidePaneSlideListener) {
        slideListeners.remove(slideListener)
    }

    /**
     * 移除状态监听
     * @param stateListener 待移除监听器
     */
    fun removeStateListener(stateListener: ISidePaneStateListener) {
        stateListeners.remove(stateListener)
    }

    /** 移除所有监听 */
    fun removeAllListener() {
        stateListeners.clear()
        slideListeners.clear()
    }

    /**
     * 窗口宽度或高度发生变化时回调
     */
    fun updateConfigChanged(uiConfig: AppUiResponder.AppUiConfig) {
        // Only window width or height changes trigger the re-sync; other config changes are
        // ignored.
        if (uiConfig.windowWidth.isChanged() || uiConfig.windowHeight.isChanged()) {
            refreshDrawerState()
            post { updateOnConfigChanged(this) }
        }
    }

    /**
     * 将DrawerView的顶部padding设置为状态栏高度
     */
    fun updateDrawerViewPadding() {
        val paddingTop = UIUtil.getStatusBarHeight(context)
        drawerView?.setPadding(0, paddingTop, 0, 0)
    }

    /**
     * 获取当前DrawerView中设置的padding
     */
    val drawerViewPaddingTop
        get() = drawerView?.paddingTop

    /** 初始化Drawer布局 */
    fun initDrawerLayout() {
        setParentChildHierarchy(false)
        // Any state other than GONE opens the drawer, so a large screen with no userState yet
        // (FLAT_CLOSE) opens and records FLAT_OPEN.
        val initState = state
        GLog.d(TAG, "initDrawerLayout  state=$initState ")
        when (initState) {
            SidePaneState.GONE -> closeDrawer(drawerView, false)
            else -> openDrawer(drawerView, false)
        }
    }

    /** 是否动画中 */
    fun isSliding(): Boolean {
        return isAnimating
    }

    override fun closeDrawer(drawerView: View, animated: Boolean) {
        GLog.d(TAG, "closeDrawer Close Drawer")
        val state = SidePaneState.FLAT_CLOSE
        // Not recorded while GONE, so a forced close on a phone-style screen keeps the user's
        // earlier choice for when the screen grows again.
        if (this.state != SidePaneState.GONE) {
            this.userState = state
        }
        // A new request during an animation calls onPanelAnimStart again, which re-records
        // targetState and re-sends the slide start.
        if (isAnimating) {
            this.isIntercepted = true
            this.onPanelAnimStart()
        }
        super.closeDrawer(drawerView, animated)
    }

    override fun openDrawer(drawerView: View, animated: Boolean) {
        GLog.d(TAG, "openDrawer Open Drawer")
        val state = SidePaneState.FLAT_OPEN
        if (this.state != SidePaneState.GONE) this.userState = state
        if (this.isAnimating) {
            this.isIntercepted = true
            this.onPanelAnimStart()
        }
        super.openDrawer(drawerView, animated)
    }

    companion object {
        private const val TAG = "SidePaneLayout"

        /**
         * Run posted from both a drawer-mode change and a window-size change; it hides the drawer
         * only when the state is GONE.
         */
        internal fun updateOnConfigChanged(layout: SidePaneLayout) = with(layout) {
            val newState = state
            GLog.d(TAG, "updateSidePaneOnConfigChanged  state: $currentState -> $newState")
            drawerView.visibility = when (newState) {
                SidePaneState.GONE -> View.GONE
                else -> View.VISIBLE
            }
            //配置发生变化时，会根据不同的状态打开或关闭侧边栏
            //此方法调用是为了同步ContentView的左侧padding值
            updateContentPadding()
            //通知状态变化，提供给用户
            notifyStateChanged()
        }
    }

}
