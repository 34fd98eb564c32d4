/*
 * Hosts the tab pages in a ViewPager2 and keeps the bottom navigation, the toolbar, selection mode
 * and the side pane in step with the selected page. Page changes go through pageChangeListener,
 * which updates the navigation selection, hands the toolbar setter to the visible page only, moves
 * the parent fragment state and records currentTabIndex. A tab requested by refresh before the
 * pager exists is stored in currentTabIndex and applied in doViewCreated. Selection mode is
 * entered through the current page, then mirrored here by setSelectionMode into the toolbar,
 * navigation bar colour, swipe and bottom menu. Lifecycle callbacks register the fragment with the
 * task manage ability and switch it between foreground and background.
 */
package com.coloros.gallery3d.app.tab

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.coloros.gallery3d.R
import com.coloros.gallery3d.app.sidepane.ISelectedPositionSetter
import com.garberex.appcompat.bottomnavigation.COUINavigationMenuView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.aiunit.vision.ListenerDispatcher
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.TabLayoutChangeListener
import com.oplus.gallery.basebiz.app.OnFragmentVisibilityChange
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.sidepane.BottomTabVisibilityAdjust
import com.oplus.gallery.basebiz.sidepane.ISidePaneListener
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.basebiz.sidepane.isSupportSidePane
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator
import com.oplus.gallery.basebiz.uikit.fragment.IClickSelectedTabAgainCallback
import com.oplus.gallery.basebiz.uikit.fragment.IFragmentCallback
import com.oplus.gallery.basebiz.uikit.fragment.ISelectionModeCallback
import com.oplus.gallery.basebiz.uikit.fragment.ITabContentFragment
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.helper.TimelineTrackHelper
import com.oplus.gallery.business_lib.helper.ToolbarAnimationHelper
import com.oplus.gallery.business_lib.helper.ToolbarHelper
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.gstartup.CPUIdleDetector
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.scene.limit.SceneDispatcher
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationReplaceAnimator

/**
 * Acts as the toolbar setter for its child pages, forwards selection-mode calls to the current
 * page, receives side pane callbacks and is registered as a load task owner.
 */
@RouterNormal(path = "router://main/tab_fragment")
class TabFragment : TemplateFragment(), TemplateFragment.IToolbarSetter,
    ISelectionModeCallback, IFragmentCallback, ISidePaneListener, ILoadTaskOwner {
    /**
     * Set in doViewCreated. onBackPressed and refresh check whether it is initialized, but
     * onPause, onResume and correctViewPagerPosition read it directly, so those must run only
     * after the view is created.
     */
    lateinit var viewPager: ViewPager2
    lateinit var fragmentAdapter: TabFragmentAdapter
    /**
     * Never assigned in this class. While it is null, updateMockNaviBarColor treats the screen as
     * having no navigation bar, and setSelectionMode skips the tab hide and show animation.
     */
    var navigationView: COUINavigationView? = null
    var navigationTabLayout: FrameLayout? = null
    private var dividerView: View? = null
    private var toolbarAnimationHelper: ToolbarAnimationHelper? = null
    /**
     * Changed only by setSelectionMode. BottomTabVisibilityAdjust and the mock navigation bar
     * colour read it.
     */
    internal var isSelectionMode = false
    /**
     * Last list scroll position reported by a page. It is replayed into
     * toolbarAnimationHelper.reset each time the options menu is rebuilt.
     */
    private var listScrollPosition = 0
    var titleView: TextView? = null
    var selectedPositionSetter: ISelectedPositionSetter? = null
    /**
     * Read by onPageSelected to choose between the click and scroll tracking events. Every
     * onPageScrolled callback clears it.
     */
    var isTabClick = false
    /**
     * Hidden when the menu is rebuilt in selection mode. Its alpha is driven by the toolbar fade
     * animator in setSelectionMode.
     */
    var toolbarLeftView: View? = null
    var toolbarRightView: View? = null
    // The search layout set into the toolbar: the search view, its animated hint and its content.
    var searchView: View? = null
    var inputAnimateView: TextView? = null
    var contentLayout: View? = null
    /**
     * Added to the toolbar's parent in doViewCreated and removed in onDestroy. It reapplies
     * toolbar padding and margins after every layout pass and ignores the reported bounds.
     */
    private val layoutChangeListener2 =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            updateToolbarLayout()
        }

    override fun isSidePaneEnabled() = getSidePaneAccessor().isSupportSidePane

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        this.dividerView = view.findViewById(R.id.divider)
        this.toolbarAnimationHelper = ToolbarAnimationHelper(view)
        this.navigationTabLayout = view.findViewById(com.oplus.gallery.basebiz.R.id.navigation_tab_layout)
        // 设置ViewPager的Adapter
        fragmentAdapter = TabFragmentAdapter(this.childFragmentManager, this.lifecycle)
        // The layout must contain view_pager, or the non-null assertion throws here.
        this.viewPager = view.findViewById(com.oplus.gallery.basebiz.R.id.view_pager)!!
        // Registered before the setCurrentItem call below, so a jump to a pending tab runs through
        // onPageSelected.
        viewPager.registerOnPageChangeCallback(pageChangeListener)
        this.viewPager.adapter = fragmentAdapter
        // Stops ViewPager2 from saving and restoring its own state, so after recreation the
        // current item comes from currentTabIndex and the adapter, not from a restored pager
        // state.
        this.viewPager.isSaveEnabled = false
        // Raising the limit to every page is deferred to the CPU-idle callback so neighbouring
        // pages are not built during the first show. onPause and onResume lower and restore it
        // again.
        CPUIdleDetector.doOnCPUIdle(requireActivity(), 400L) {
            viewPager.offscreenPageLimit = fragmentAdapter.itemCount
        }

        val selectedTabIndex = this.currentTabIndex
        // viewPager创建前可能已调用TabFragment.refresh(int, boolean)，需要切换到指定的Tab
        if (selectedTabIndex != -1) {
            // Cleared before the jump so that onPageSelected sees a change. For example, after
            // refresh(2, …) it compares -1 with 2, runs the full switch and stores 2 again.
            this.currentTabIndex = -1
            this.viewPager.setCurrentItem(selectedTabIndex, false)
        }

        // ViewPager2's first child is its internal RecyclerView. The edge glow is turned off and a
        // layout listener is attached to it.
        val recyclerView = viewPager.getChildAt(0)
        if (recyclerView is RecyclerView) {
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView
                .addOnLayoutChangeListener(TabLayoutChangeListener(this, 0))
        }

        // Inflated asynchronously with no parent, so the bottom navigation layout is not yet in
        // the hierarchy when this method returns.
        AsyncLayoutInflater(view.context).inflate(R.layout.main_tab_bottom_navigation_view, null,
            ListenerDispatcher(this, view, 2))
        with(ToolbarHelper) { setupToolbar(false, 2, null, null, null, true) }
        this.activity?.setTitle(com.oplus.gallery.basebiz.R.string.base_toolbar_default_title)
        this.toolbar?.let {
            val toolbar = it
            (toolbar.parent as? View)?.addOnLayoutChangeListener(this.layoutChangeListener2)
            this.context?.let { context ->
                AsyncLayoutInflater(context).inflate(R.layout.app_tab_search_layout, null,
                    ListenerDispatcher(this, toolbar, 1))
            }
        }
        if (this.isSidePaneEnabled()) {
            val sidePaneAccessor = getSidePaneAccessor()
            if (sidePaneAccessor != null) {
                // Swipe between pages is disabled while the side pane is visible. When the view is
                // not yet attached, the check waits for attachment, and the listener removes
                // itself so it runs once.
                if (view.isAttachedToWindow) {
                    this.viewPager.isUserInputEnabled = !sidePaneAccessor.isVisible
                } else {
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            v.removeOnAttachStateChangeListener(this)
                            viewPager.isUserInputEnabled = !sidePaneAccessor.isVisible
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                        }
                    })
                }
                this.navigationTabLayout?.let {
                    // The lambda reads isSelectionMode at call time, so the adjuster always sees
                    // the current mode and not the value at binding.
                    BottomTabVisibilityAdjust(
                        this,
                        sidePaneAccessor
                    ) { this.isSelectionMode }
                        .bindView(it)
                }
            }
        }
    }

    /**
     * Delegates to the current page. A page that is not a selection-mode callback, or that returns
     * -1, leaves this host unchanged and -1 is returned. Any other entry mode, for example 0,
     * turns host selection mode on and is passed back.
     */
    override fun enterSelectionMode(): Int {
        return (this.fragmentAdapter.getFragment(currentTabIndex) as? ISelectionModeCallback)?.enterSelectionMode()
            ?.also { entryMode ->
                if (entryMode != -1) {
                    setSelectionMode(true)
                }
            } ?: -1
    }

    /**
     * Host selection mode is always cleared, even when the current page does not handle selection
     * mode.
     */
    override fun exitSelectionMode() {
        (fragmentAdapter.getFragment(currentTabIndex) as? ISelectionModeCallback)?.exitSelectionMode()
        setSelectionMode(false)
    }

    override val id: String = TAB_ID

    /**
     * Holds ON_ANY until the observer added in onCreate receives the first lifecycle event. After
     * that it tracks the latest event for lifeCycleEvent.
     */
    private var lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_ANY

    override val lifeCycleEvent: Lifecycle.Event
        get() = lifeEvent

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : FragmentSystemBarStyle(this) {
            override fun onInit() {
                setMockNaviBarEnable(true)
                updateMockNaviBarColor()
            }

            override fun onUpdate(windowInsets: WindowInsetsCompat, isSystemBarResize: Boolean) {
                // 内容不绘铺到导航区
                setNaviBarColor(Color.TRANSPARENT)
                updateMockNaviBarColor()
                val naviInset = windowInsets.naviBarInsets()
                // The bottom inset is dropped only when the side pane is visible and there are no
                // virtual keys. For example, with a 48 px bottom inset under gesture navigation
                // and a visible side pane, the bottom padding is 0.
                setContentPadding(
                    naviInset.left, 0, naviInset.right, if (getSidePaneAccessor().isVisible
                        && !hasVirtualKey()
                    ) 0 else naviInset.bottom
                )
            }
        }
    }

    override val taskConfigStrategy: TaskConfigStrategy
        get() = taskStrategy

    /**
     * Does nothing unless the fragment is resumed. The bottom-bar colour is used in selection
     * mode, or when a navigation view exists and the side pane is hidden. Otherwise the colour
     * depends on whether virtual keys are present.
     */
    fun updateMockNaviBarColor() {
        if (!isResumed) {
            return
        }

        context?.let {
            val mockNaviColor =
                if (!isSelectionMode && !(navigationView != null && !getSidePaneAccessor().isVisible)) {
                    // 全面屏下颜色透明
                    if (hasVirtualKey()) COUIThemeUtils.getThemeAttrColor(
                        context,
                        2130970176
                    ) else Color.TRANSPARENT
                } else {
                    it.getColor(com.oplus.supertext.ostatic.R.color.coui_color_bottom_bar)
                }
            setMockNaviBarColor(mockNaviColor)
        }
    }

    fun setViewPagerUserInputEnabled(enabled: Boolean) {
        viewPager.isUserInputEnabled = enabled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 将onActivityResult分发到child
        for (child: Fragment in this.childFragmentManager.fragments) {
            child.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun isInSelectionMode(): Boolean {
        return this.isSelectionMode
    }

    /**
     * When the adapter exists, the current page is asked first. A page answering false makes this
     * return false; a page answering true, or no page, falls through to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (this::fragmentAdapter.isInitialized) {
            val curFragment = this.fragmentAdapter.getFragment(this.viewPager.currentItem)
            if (curFragment?.onBackPressed() == false) {
                return false
            }
        }
        return super.onBackPressed()
    }

    /**
     * Registers with the task manage ability before super.onCreate. Each ability handle obtained
     * here and in the other lifecycle methods is closed by use after the single call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (this.context?.applicationContext as? GalleryApplication)?.getAppAbility(
            ITaskManageAbility::class.java
        )?.use { it.register(this) }
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(LifecycleEventObserver { _, event -> lifeEvent = event })
        isSupportImmersive = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // While not resumed the menu is left as the base class built it, and the toolbar animation
        // is not reset.
        if (!this.isResumed) {
            return
        }

        // In selection mode the menu is not cleared and only the title style and left view change.
        // Otherwise the default tab menu replaces whatever the menu held.
        if (this.isSelectionMode) {
            this.toolbar?.let {
                it.setIsTitleCenterStyle(true)
                toolbarLeftView?.visibility = View.GONE
            }
        } else {
            toolbar?.let {
                it.setIsTitleCenterStyle(false)
                toolbarRightView?.alpha = 1.0f
                titleView?.alpha = 1.0f
            }

            (this.activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            menu.clear()
            inflater.inflate(com.oplus.gallery.basebiz.R.menu.main_tab_default_menu, menu)
        }

        toolbarAnimationHelper?.reset(listScrollPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        (this.context?.applicationContext as? GalleryApplication)?.getAppAbility(
            ITaskManageAbility::class.java
        )?.use { it.unregister(this) }
        (this.toolbar?.parent as? View)?.removeOnLayoutChangeListener(this.layoutChangeListener2)
        // The cast is unchecked, so the navigation view's first child must be the navigation menu
        // view or this throws during destroy.
        navigationView?.let { navigationView ->
            (navigationView.getChildAt(0) as COUINavigationMenuView).setOnHierarchyChangeListener(
                null
            )
        }
    }

    override fun onExitBySidePane() {
        if (isSelectionMode) {
            exitSelectionMode()
        }
    }

    override fun onPause() {
        super.onPause()
        // isActive starts true and is set to false only here within this class. The first resume
        // therefore leaves the page limit to the CPU-idle callback, and every resume after a pause
        // restores it.
        this.isActive = false
        // 恢复默认值，onResume时重新设置
        this.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        (this.context?.applicationContext as? GalleryApplication)?.getAppAbility(
            ITaskManageAbility::class.java
        )?.use { it.switchToBackground(this) }
        disableAccessibility(getView() as? ViewGroup?, accessibilityViews)
    }

    override fun onResume() {
        super.onResume()
        // Restores the full page limit that onPause dropped back to the default.
        if (!this.isActive) {
            this.viewPager.offscreenPageLimit = this.fragmentAdapter.itemCount
        }
        (this.context?.applicationContext as? GalleryApplication)?.getAppAbility(
            ITaskManageAbility::class.java
        )?.use { it.switchToForeground(this) }
        bindToolbarToActivity()
        updateMockNaviBarColor()
        // Marks the toolbar as important for accessibility again after onPause disabled
        // accessibility on the fragment's views.
        toolbar?.importantForAccessibility = 1
        restoreAccessibility(accessibilityViews)
        if (TimelineUtils.DRAW_DEBUG == 2) {
            TimelineUtils.refreshDebugCheckExtraWidthHeight()
        }
        SceneDispatcher.sendScene(1)
    }

    /**
     * Tints the side pane control icon to match what the current page wants for its toolbar at the
     * moment sliding begins.
     */
    override fun onSidePaneSlideStart(newState: SidePaneState) {
        if (this.isResumed) {
            val fragment = this.fragmentAdapter.getFragment(this.currentTabIndex)
            fragment?.let {
                getSidePaneAccessor().adjustControlIconColor(
                    this.context,
                    it.currentShouldToolbarTint()
                )
            }
        }
    }

    override fun onSidePaneSliding(newState: SidePaneState, range: Float) {
        // Only in right-to-left layouts is the pager re-scrolled on every sliding step.
        if (this.isResumed && this.context != null && ResourceUtils.isRTL(this.context)) {
            this.correctViewPagerPosition()
        }
    }

    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) {
        // Applies the same swipe rule as setSelectionMode: swiping is enabled only outside
        // selection mode with the side pane hidden.
        this.setViewPagerUserInputEnabled(!this.isSelectionMode && !newState.isVisible)
        this.correctViewPagerPosition()
        this.updateMockNaviBarColor()
    }

    override fun rebindActivity() {
        setSupportActionBar(toolbar)
    }

    /**
     * 需要判断viewPager是否创建，如果未创建，设置currentTabIndex的值，后续创建viewpager时使用currentTabIndex的值设置viewpager的CurrentItem
     */
    fun refresh(newIndex: Int, force: Boolean) {
        GLog.d(
            TAG,
            LogMessageBuilder.newLogBuilder("refresh: index:").append(currentTabIndex).append("->")
                .append(newIndex).append(" createViewPager=")
                .append(this::viewPager.isInitialized).toString()
        )
        // With the pager ready, a different index exits selection mode and jumps without
        // animation, and onPageSelected then updates currentTabIndex. The same index on a medium
        // or large screen, with the page visible and force false, asks the page to go back to its
        // initial view. Without the pager, the index is only stored.
        if (this::viewPager.isInitialized) {
            if (currentTabIndex != newIndex) {
                this.exitSelectionMode()
                this.viewPager.setCurrentItem(newIndex, false)
            } else {
                // If the fragment is detached, a repeated selection is ignored.
                val context = context ?: return
                val isMiddleAndLargeScreen = ScreenUtils.isMiddleAndLargeScreen(context)
                val isCurrentFragmentVisible =
                    fragmentAdapter?.getFragment(currentTabIndex)?.isVisible ?: false

                if (!force && isCurrentFragmentVisible && isMiddleAndLargeScreen) {
                    val clickSelectedTabAgainCallback =
                        fragmentAdapter?.getFragment(currentTabIndex) as? IClickSelectedTabAgainCallback
                    // 发现选择同一tab的时候，判断是否为中大屏，中大屏返回指定tab的初始界面
                    clickSelectedTabAgainCallback?.onClickSelectedTabAgain()
                }
            }
        } else {
            currentTabIndex = newIndex
        }
    }

    override fun setDividerVisible(visible: Boolean) {
        this.dividerView?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setIsTitleCenterStyle(centerStyle: Boolean) {
        this.toolbar?.setIsTitleCenterStyle(centerStyle)
    }

    override fun setListScrollPosition(position: Int) {
        this.listScrollPosition = position
        this.toolbarAnimationHelper?.onListScrolled(position)
    }

    override fun setRedDot(menuId: Int, show: Int) {
        // The red dot is set only when the toolbar menu already contains the item.
        if (toolbar?.menu?.findItem(menuId) == null) return
        toolbar?.setRedDot(menuId, show)
    }

    /**
     * The left view's padding is refreshed on every call. The toolbar margins are updated only
     * while the side pane is hidden; otherwise they keep their previous values.
     */
    fun updateToolbarLayout() {
        this.context ?: return
        GLog.d(TAG) {
            LogMessageBuilder.newLogBuilder("updateSearchView toolbar.paddingLeft:").append(
                toolbar?.paddingLeft
            ).append(" toolbar.paddingRight:")
                .append(toolbar?.paddingRight).toString()
        }
        toolbarLeftView?.let {
            val leftPaddingValue =
                it.resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_toobar_view_padding_start)
            val rightPaddingValue =
                it.resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_toobar_view_padding_end)
            it.setPaddingRelative(leftPaddingValue, it.paddingTop, rightPaddingValue, it.paddingBottom)
        }
        if (this.getSidePaneAccessor().isVisible) {
            return
        }
        val horizontalMarginValue =
            this.resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_toobar_view_margin_horizontal)
        val horizontalMarginValue2 =
            this.resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_toobar_view_margin_horizontal)
        this.toolbar?.updateMarginRelative(start = horizontalMarginValue, end = horizontalMarginValue2)
    }

    /**
     * Repeated calls with the current mode do nothing. The flag is stored first because
     * updateMockNaviBarColor and the animator listener read it.
     */
    override fun setSelectionMode(selectionMode: Boolean) {
        GLog.d(TAG) {
            LogMessageBuilder.newLogBuilder("setSelectionMode isSelectionMode:").append(this.isSelectionMode)
                .append(" selectionMode:").append(selectionMode).toString()
        }
        if (this.isSelectionMode != selectionMode) {
            this.isSelectionMode = selectionMode
            this.updateMockNaviBarColor()
            this.setViewPagerUserInputEnabled(!selectionMode && !this.getSidePaneAccessor().isVisible)
            if (selectionMode) {
                this.toolbar?.setTitleTextColor(Color.TRANSPARENT)
            } else {
                this.toolbar?.setIsTitleCenterStyle(false)
                setTitle("")
                (this.activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(
                    false
                )
            }

            // Any running fade is cancelled and the listener is replaced, so the callbacks capture
            // this call's selectionMode and not an earlier one.
            this.toolbarFadeAnimator?.let {
                it.cancelAnimation()
                it.setToolbarAnimationListener(object : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
                    override fun onUpdate(animator: ValueAnimator) {
                        this@TabFragment.toolbarLeftView?.alpha = animator.animatedValue as Float
                    }

                    override fun onSwitch() {
                        // Set when leaving selection mode, and cleared when entering it, at the
                        // point where the fade switches toolbars.
                        it.updateSelectionTitleLater = !selectionMode
                        if (this@TabFragment.fragmentAdapter.getFragment(this@TabFragment.currentTabIndex) as? ITabContentFragment != null) {
                            (this@TabFragment.fragmentAdapter.getFragment(this@TabFragment.currentTabIndex) as? ITabContentFragment)?.onToolbarFadeSwitch()
                        }
                        if (this@TabFragment.isResumed) {
                            bindToolbarToActivity()
                        }
                    }
                })
                it.start()
            }
            val curFragment = this.fragmentAdapter.getFragment(this.viewPager.currentItem)

            // The current page builds its bottom menu if it has none. The encrypt item in that
            // menu is then shown only when the safe box feature flag is on.
            curFragment?.createBottomMenuIfNeed()
            val navigationMenuView = curFragment?.getBottomMenuBar()
            val navigationItem =
                navigationMenuView?.menu?.findItem(com.oplus.gallery.photoeditor.R.id.action_encrypt)
            navigationItem?.isVisible =
                ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")
            // With the side pane visible the bottom tabs are not swapped for the page's menu.
            if (curFragment != null && this.isSidePaneEnabled() && this.getSidePaneAccessor().isVisible) {
                return
            }

            this.navigationView?.let {
                // The swap animation needs both the navigation view and the page's bottom menu.
                // When entering selection mode it hides the tabs, and when leaving it shows them.
                if (navigationMenuView != null) {
                    val animator = BottomNavigationReplaceAnimator(it, navigationMenuView)
                    if (selectionMode) {
                        animator.hideTab()
                    } else {
                        animator.showTab()
                    }
                }
            }
        }
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        this.toolbar?.subtitle = subtitle
    }

    override fun setTitle(title: CharSequence?) {
        GLog.d(TAG) { LogMessageBuilder.newLogBuilder("toolbar setTitle charSequence:").append(title).toString() }
        this.toolbar?.title = title
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Positions map to tabMenuIds by index, so only 0 to 2 are handled. For example,
            // position 3 is logged and nothing else is updated.
            if ((position < 0) || (position >= tabMenuIds.size)) {
                GLog.w(
                    TAG,
                    LogMessageBuilder.newBuilderWithInt(
                        "onPageSelected: position: ",
                        position,
                        " not in tabMenuIds.indices "
                    )
                        .append(tabMenuIds.indices).append(", viewpager size: ")
                        .append(viewPager.width)
                        .append(',').append(viewPager.height)
                        .toString()
                )
                return
            }
            enterNeedAnimation = false
            val navigationView = this@TabFragment.navigationView
            // The selected item is written only when it differs, so a selection that started from
            // the navigation bar is not written back to it.
            if (!(navigationView != null && navigationView.selectedItemId == tabMenuIds[position])) {
                navigationView?.selectedItemId = tabMenuIds[position]
            }

            if (this@TabFragment.isTabClick) {
                TimelineTrackHelper.trackSendOnTabClick(position.toString())
            } else {
                TimelineTrackHelper.trackSendOnTabScroll(position.toString())
            }

            // 更新各Fragment的可见度
            for (i in 0 until fragmentAdapter.itemCount) {
                val isVisible = i == position
                val fragment = fragmentAdapter.getFragment(i)
                fragment?.let {
                    // Only the selected page receives this fragment as its toolbar setter. Every
                    // other page loses the setter and its options menu.
                    it.bindToolbarSetter(if (isVisible) this@TabFragment else null)
                    if (!isVisible) {
                        it.setHasOptionsMenu(false)
                    }
                }
            }

            val currentTabIndex = this@TabFragment.currentTabIndex
            // Runs only on a real change. The old page's fragment state is detached and the page
            // is told it is hidden, while the new page is parented to this fragment in the RESUMED
            // state and told it is shown. The new page must have a tag, or the assertion throws.
            if (currentTabIndex != position) {
                val oldSelectedFragment = fragmentAdapter.getFragment(currentTabIndex)
                oldSelectedFragment?.also {
                    it.fragmentState?.removeParent()
                    if (it is OnFragmentVisibilityChange) {
                        getContentView()?.apply {
                            it.onVisibilityChange(false, this)
                        }
                    }
                }
                val newSelectedFragment = fragmentAdapter.getFragment(position)
                newSelectedFragment?.also {
                    it.fragmentState
                        ?.setParent(it.tag!!, Lifecycle.State.RESUMED, this@TabFragment.tag,
                            Lifecycle.State.RESUMED)
                    if (it is OnFragmentVisibilityChange) {
                        getContentView()?.apply {
                            it.onVisibilityChange(true, this)
                        }
                    }
                }
                this@TabFragment.currentTabIndex = position
                // The side pane's selected position is synced only while the side pane is hidden.
                if (!this@TabFragment.getSidePaneAccessor().isVisible) {
                    this@TabFragment.selectedPositionSetter?.syncTabSelectedPosition(
                        this@TabFragment.currentTabIndex
                    )
                }
            }
            // Always rebuilds the options menu, so onCreateOptionsMenu reflects the newly selected
            // page.
            this@TabFragment.activity?.invalidateOptionsMenu()
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Any scroll progress clears the click flag. A later selection is then tracked as a
            // scroll unless the flag is set again.
            isTabClick = false
        }

        override fun onPageScrollStateChanged(state: Int) {
            // do nothing
        }
    }

    override fun setMenuEnable(menuItemId: Int, enabled: Boolean) {
    }

    /**
     * Returning itself means the side pane callbacks above reach this fragment.
     */
    override fun createSidePaneListener(): ISidePaneListener {
        return this
    }

    override val affinities: Set<String>? = null

    override val container: String? = null

    override fun getLayoutId() = com.oplus.gallery.basebiz.R.layout.main_tab_layout

    override val linkages: Set<String>? = null

    override fun onEnterBySidePane() {
        // do nothing
    }

    override fun setListScrollStateIdle(recyclerView: View, newState: Int) {
        // do nothing
    }

    /**
     * Scrolls the pager's internal list back to the current item after side pane changes, so the
     * visible page matches currentItem.
     */
    fun correctViewPagerPosition() {
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView
        GLog.d(
            TAG,
            LogMessageBuilder.newLogBuilder("correctViewPagerPosition:cur=")
                .append(viewPager.currentItem)
                .append(",rv=").append(recyclerView).toString()
        )
        recyclerView?.scrollToPosition(viewPager.currentItem)
    }

    companion object {
        private const val TAG = "TabFragment"
        private const val TAB_ID = "Tab"
    }

    /**
     * Created on first access, and the same strategy instance is returned afterwards.
     */
    private val taskStrategy by lazy { TaskConfigStrategy() }
    /**
     * The index is the page position. Position 0 is timeline, 1 is all_album and 2 is explorer, so
     * the adapter's page order must match this list.
     */
    internal val tabMenuIds = listOf(R.id.timeline, R.id.all_album, R.id.explorer)
    /**
     * -1 means no page has been applied yet. Before the pager exists, it holds the index requested
     * by refresh.
     */
    var currentTabIndex = -1
    /**
     * The same list is passed to disableAccessibility in onPause and to restoreAccessibility in
     * onResume.
     */
    private var accessibilityViews = mutableListOf<View>()
    internal var isActive = true

}
