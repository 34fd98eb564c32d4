/*
 * Provides an abstract base fragment that gives subclass pages shared page chrome: a toolbar bound
 * to the host activity, an empty-state view placed under the app bar, a lazily created bottom
 * navigation menu, and toolbar tint switching run by a light/night animation driver. Subclasses
 * customise it through open hooks such as empty-page resources, the bottom menu id and callbacks,
 * tint elements and the side pane listener, rather than by rewriting the flows. doViewCreated
 * wires the toolbar, window-focus listening and side pane listeners, and onDestroy releases them
 * along with the tint elements and the fade animator. The tint state in toolbarTinted changes only
 * inside checkToolbarTint, and only while the fragment is resumed.
 */
package com.oplus.gallery.basebiz.uikit.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.theme.COUIThemeUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessor
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessorGetter
import com.oplus.gallery.basebiz.sidepane.ISidePaneListener
import com.oplus.gallery.basebiz.sidepane.ISidePaneWithViewStateAdjust
import com.oplus.gallery.basebiz.sidepane.ToolBarMarginAdjust
import com.oplus.gallery.basebiz.sidepane.getSlideWidth
import com.oplus.gallery.basebiz.sidepane.isFlat
import com.oplus.gallery.basebiz.sidepane.isOpen
import com.oplus.gallery.basebiz.sidepane.slideWidth
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.ui.systembar.toolbar.LightNightAnimationDriver
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 类似模板功能的Fragment。
 */
abstract class TemplateFragment : BaseFragment(), IClickSelectedTabAgainCallback, ISidePaneAccessorGetter {
    companion object {
        private const val TAG = "TemplateFragment"
    }

    /**
     * Toolbar设置接口
     */
    interface IToolbarSetter {
        /**
         * Values for the redDot argument of setRedDot; RED_DOT_HIDE is also that argument's
         * default.
         */
        companion object {
            /**
             * 不显示小红点
             */
            const val RED_DOT_HIDE = -1

            /**
             * 显示小红点
             */
            const val RED_DOT_SHOW = 0
        }

        /**
         * 重新绑定Activity
         */
        fun rebindActivity()

        /**
         * 设置标题
         */
        fun setTitle(title: CharSequence?)

        /**
         * 设置副标题
         */
        fun setSubtitle(subtitle: CharSequence?)

        /**
         * 是否选择模式
         *
         * @param isSelect true为选择模式，相反为非选择模式；
         */
        fun setSelectionMode(isSelect: Boolean)

        /**
         * Toolbar菜单项是否可用
         */
        fun setMenuEnable(id: Int, enable: Boolean)

        /**
         * 设置Toolbar某项的小红点[id]
         */
        fun setRedDot(id: Int, redDot: Int = RED_DOT_HIDE)

        /**
         * 监听列表的滚动位置
         */
        fun setListScrollPosition(position: Int)

        /**
         * 当列表滚动状态为停止滚动时，区分子模块的列表滚动后执行的方法
         *
         * @param view            当前列表控件
         * @param lastScrollState 上一次列表控件状态
         */
        fun setListScrollStateIdle(view: View, lastScrollState: Int)

        /**
         * 是否展示顶部分割线
         *
         * @param visible true 展示分割线 false 不展示
         */
        fun setDividerVisible(visible: Boolean)

        /**
         * 设置大标题是否居中
         *
         * @param isCenter true 标题居中 false: 标题不居中
         */
        fun setIsTitleCenterStyle(isCenter: Boolean)
    }

    /**
     * Gives every IToolbarSetter method an empty body, so a subclass overrides only the calls it
     * needs to react to.
     */
    open class ToolbarSetter : IToolbarSetter {
        override fun rebindActivity() {
        }

        override fun setTitle(title: CharSequence?) {
        }

        override fun setSubtitle(subtitle: CharSequence?) {
        }

        override fun setSelectionMode(isSelect: Boolean) {
        }

        override fun setMenuEnable(id: Int, enable: Boolean) {
        }

        override fun setRedDot(id: Int, redDot: Int) {
        }

        override fun setListScrollPosition(position: Int) {
        }

        override fun setListScrollStateIdle(view: View, lastScrollState: Int) {
        }

        override fun setDividerVisible(visible: Boolean) {
        }

        override fun setIsTitleCenterStyle(isCenter: Boolean) {
        }
    }

    /**
     * Assigned in doViewCreated when the layout contains R.id.toolbar; toolbarFadeAnimator wraps
     * this view, so it must be set before that property is first read.
     */
    var toolbar: COUIToolbar? = null
    /**
     * Created once by createBottomMenuIfNeed; read it through getBottomMenuBar, which refreshes
     * the menu while the bar is hidden.
     */
    internal var bottomMenuBar: BottomNavigationView? = null
    /**
     * Created lazily by showEmptyPageView and kept across hide and show calls; only a recreate
     * request drops it.
     */
    var emptyPageView: COUIEmptyStateView? = null
        private set
    var scrollPositionToImmersive: Int = 0
    /**
     * Turned on by checkToolbarTint once it sees positive animation progress; after that, tint
     * changes animate whenever updateUi is also true.
     */
    var enterNeedAnimation: Boolean = false
    var isSupportImmersive: Boolean = false
    /**
     * Last tint state applied by checkToolbarTint; comparing it with currentShouldToolbarTint
     * restarts the light/night transition only when the state flips.
     */
    private var toolbarTinted: Boolean = false
    var currentShowTopTranslucent: Boolean = false

    /**
     * Closure that removes the listener from the exact ViewTreeObserver it was added to, captured
     * at registration time.
     */
    private var windowFocusUnregister: (() -> Unit)? = null

    /**
     * Kept as a single instance so the same object that was added can later be removed.
     */
    internal val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        onWindowFocusChanged(hasFocus)
    }
    var isOpenedFromSearchActivity = false

    open fun onWindowFocusChanged(hasFocus: Boolean) {}

    /**
     * Same as assigning toolbarSetter directly; passing null detaches the current receiver.
     */
    fun bindToolbarSetter(iLockToolbarSetter: IToolbarSetter?) {
        toolbarSetter = iLockToolbarSetter
    }

    /**
     * Toolbar接受者
     */
    var toolbarSetter: IToolbarSetter? = null

    /**
     * A lazy is evaluated once: if toolbar is still null on first access, null is stored and the
     * animator stays null even after toolbar is set later.
     */
    private val toolbarFadeAnimatorLazy = lazy {
        toolbar?.let {
            ToolbarFadeInFadeOutAnimator(it)
        }
    }
    val toolbarFadeAnimator: ToolbarFadeInFadeOutAnimator? by toolbarFadeAnimatorLazy

    /**
     * 亮暗颜色联动效果
     */
    private val lightNightDriverLazy = lazy {
        LightNightAnimationDriver()
    }
    /**
     * Created on first read, which is either checkToolbarTint or the cancel call in onDestroy.
     */
    private val lightNightDriver by lightNightDriverLazy

    /**
     * toolbar等元素颜色变化元素
     */
    val lightNightElementList: MutableList<DirectionAnimationElement> = mutableListOf()

    override var needRoundBackgroundOnAnimation: Boolean = true

    /**
     * Toolbar标题等上下间距调整接受者
     */
    var toolBarMarginAdjust: ISidePaneWithViewStateAdjust? = null
    /**
     * Kept so onDestroy can unregister the same listener instance that doViewCreated registered.
     */
    private var sidePaneListener: ISidePaneListener? = null

    @StringRes
    open fun getEmptyPageTitleRes(): Int = R.string.base_no_photo_or_video_tips

    /**
     * -1 means no subtitle; showEmptyPageView then sets empty text instead of loading a string.
     */
    @StringRes
    open fun getEmptyPageSubtitleRes(): Int = -1

    /**
     * -1 means no button text; showEmptyPageView then sets empty action text.
     */
    @StringRes
    open fun getEmptyPageButtonTextRes(): Int = -1

    /**
     * Applied only when the empty view is first inserted into the content view, not on later
     * refreshes.
     */
    open fun getEmptyPageIconAnimRes(): Int = R.raw.base_empty_view_normal

    open fun isShowEmptyPageSubtitle(): Boolean = false

    open fun isShowEmptyPageButton(): Boolean = false

    open fun showEmptyPageView(recreate: Boolean = false) {
        // Returns before creating anything when the page opts out or has no context, because
        // requireContext below would throw without one.
        if (!isSupportEmptyPage() || isDetached || context == null) {
            GLog.d(
                TAG,
                "showEmptyPageView. <$clazzSimpleName>, skip, support=${isSupportEmptyPage()}" +
                    ", detached=$isDetached, context=$context"
            )
            return
        }

        // Removes the old view from the content and forgets it, so a fresh view is built, inserted
        // again and plays its animation anew.
        if (recreate) {
            hideEmptyPageView()
            emptyPageView = null
        }

        if (emptyPageView == null) {
            emptyPageView = COUIEmptyStateView(requireContext())
        }

        // Texts are rewritten on every call, even when the view is already attached.
        emptyPageView?.run {
            val titleRes = getEmptyPageTitleRes()
            val title = if (titleRes == -1) "" else getString(getEmptyPageTitleRes())
            setTitleText(title)

            val subtitleRes = getEmptyPageSubtitleRes()
            val subTitle = if (subtitleRes == -1) "" else getString(getEmptyPageSubtitleRes())
            setSubtitleText(subTitle)

            val buttonTextRes = getEmptyPageButtonTextRes()
            val buttonText = if (buttonTextRes == -1) "" else getString(getEmptyPageButtonTextRes())
            setActionText(buttonText)

            // If the content view is not a ViewGroup, the empty view is configured but never
            // shown.
            val content = getContentView() as? ViewGroup
            if (content != null) {
                // On first insertion the view goes in at index 0, so it is drawn behind the other
                // children, and the icon animation is set and played; a view that is already
                // attached only gets its margin refreshed.
                if (content.indexOfChild(this) == -1) {
                    setAnimRes(getEmptyPageIconAnimRes())
                    content.addView(
                        this,
                        0,
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    )
                    onEmptyPageViewShown(this)
                    playAnimation()
                } else {
                    onEmptyPageViewShown(this)
                }
            }
        }
    }

    /**
     * Scans only the direct children of the content view, and if several are AppBarLayouts the
     * last one wins.
     */
    open fun onEmptyPageViewShown(emptyView: COUIEmptyStateView) {
        val contentView = getContentView() as? ViewGroup
        var appbarLayout: AppBarLayout? = null
        contentView?.run {
            repeat(childCount) {
                val view = getChildAt(it)
                if (view is AppBarLayout) {
                    appbarLayout = view
                }
            }
        }

        // The top margin equals the app bar height, e.g. a 168px bar gives a 168px margin; without
        // an app bar the margin is reset to 0.
        emptyView.updateMargin(top = appbarLayout?.height ?: 0)
        appbarLayout?.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Tracks later app bar layouts: a bar laid out from top 0 to bottom 200 sets a 200px top
     * margin on the empty view.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
        val height = bottom - top
        emptyPageView?.updateMargin(top = height)
    }

    /**
     * Only detaches the view; emptyPageView stays set, so the next showEmptyPageView reuses it and
     * re-adds it with its animation replayed.
     */
    open fun hideEmptyPageView() {
        if (!isSupportEmptyPage()) {
            return
        }

        emptyPageView?.run {
            (getContentView() as? ViewGroup)?.removeView(this)
        }
    }

    /**
     * 是否支持空界面
     */
    open fun isSupportEmptyPage() = false

    /** Whether media dragged from another window may be dropped on this page. */
    open fun isSupportDrop(): Boolean = false

    /** Page info that the album navigation tracking reports for this page. */
    open var trackAlbumPageInfo: String? = null

    override fun doViewCreated(view: View, bundle: Bundle?) {
        super.doViewCreated(view, bundle)
        // 屏蔽当前页面的辅助功能
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        // The field is overwritten only when the layout has a toolbar, so a toolbar assigned
        // earlier is kept otherwise.
        val toolbar = view.findViewById<COUIToolbar>(R.id.toolbar)
        if (toolbar != null) {
            this.toolbar = toolbar
        }

        arguments?.run {
            isOpenedFromSearchActivity = getBoolean("from_search_activity", false)
            GLog.d(TAG, "doViewCreated: isOpenedFromSearchActivity is $isOpenedFromSearchActivity")
        }

        // Hides the found toolbar but leaves it in the field, so later toolbar calls still act on
        // the hidden view.
        if (arguments?.getBoolean("hide_internal_toolbar") == true) {
            this.toolbar?.visibility = View.GONE
        }

        // 窗口附着时注册焦点监听，分离时注销
        view.doOnAttach {
            // doOnAttach runs at once if the view is already attached; the detach hook is added
            // inside it so removal pairs with that attach, and each hook runs only once.
            doRegisterWindowFocusListener(it)
            it.doOnDetach {
                doUnRegisterWindowFocusListener()
            }
        }

        // 注册侧滑监听
        if (this.isSidePaneEnabled()) {
            // Needs both the subclass opt-in and an activity implementing ISidePaneAccessorGetter;
            // one listener object receives both slide and state events, and the margin adjuster is
            // created even when no listener is supplied.
            getSidePaneAccessor()?.let {
                sidePaneListener = createSidePaneListener()?.also { listener ->
                    it.registerSlideListener(listener)
                    it.registerStateListener(listener)
                }
                activity?.let { activity ->
                    toolBarMarginAdjust = ToolBarMarginAdjust(activity, this, it)
                }
            }
        }

        // On tablets, responsive padding is turned off and the end padding is fixed to the
        // expanded menu dimension; setPaddingRelative takes its third value as end padding.
        if (ConfigAbilityWrapper.getBoolean("is_tablet")) {
            this.toolbar?.let { toolbar ->
                toolbar.setUseResponsivePadding(false)
                val paddingRight = toolbar.context.resources.getDimensionPixelOffset(
                    com.support.appcompat.R.dimen.toolbar_normal_menu_padding_right_expanded,
                )
                toolbar.setPaddingRelative(
                    toolbar.paddingLeft,
                    toolbar.paddingTop,
                    paddingRight,
                    toolbar.paddingBottom,
                )
            }
        }
    }

    private fun doRegisterWindowFocusListener(view: View) {
        val watcher = view.viewTreeObserver
        watcher.addOnWindowFocusChangeListener(windowFocusListener)
        windowFocusUnregister = {
            watcher.removeOnWindowFocusChangeListener(windowFocusListener)
        }
    }

    /**
     * Invoking and then clearing the closure makes a second call do nothing.
     */
    private fun doUnRegisterWindowFocusListener() {
        windowFocusUnregister?.invoke()
        windowFocusUnregister = null
    }

    /**
     * 绑定Toolbar到Activity
     */
    fun bindToolbarToActivity(onClick: (() -> Unit)? = { activity?.onBackPressed() }) {
        // Options menu callbacks reach the fragment through the toolbar, now the action bar;
        // toolBarMarginAdjust exists only after doViewCreated, so call this afterwards. A null
        // onClick makes navigation clicks do nothing, while the default presses back.
        setHasOptionsMenu(true)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        toolbar?.run {
            setNavigationOnClickListener { onClick?.invoke() }
            toolBarMarginAdjust?.bindView(this)
        }
    }

    open fun supportTopTranslucent() = true

    /**
     * The up arrow changes only when the host is an AppCompatActivity with a support action bar;
     * the navigation listener is set on the toolbar field either way.
     */
    fun setDisplayHomeAsUpEnabled(
        enabled: Boolean,
        onClick: (() -> Unit)? = { activity?.onBackPressed() },
    ) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
        toolbar?.setNavigationOnClickListener { onClick?.invoke() }
    }

    /**
     * setDisplayHomeAsUpEnabled first gives the toolbar field the default back action, then the
     * passed toolbar gets onClick; when both are the same view, onClick is the listener that
     * remains.
     */
    fun setSupportActionBar(
        toolbar: COUIToolbar?,
        onClick: (() -> Unit)? = { activity?.onBackPressed() },
    ) {
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        setDisplayHomeAsUpEnabled(true)
        toolbar?.run {
            setNavigationOnClickListener { onClick?.invoke() }
            toolBarMarginAdjust?.bindView(this)
        }
    }

    /**
     * 是否显示Toolbar副标题。默认显示
     */
    open fun showToolbarSubtitle() = true

    override fun onClickSelectedTabAgain() {}

    /**
     * Creates the menu only if a menu id is defined; the bottom margin lifts the bar above the
     * gesture bar, which is 0 when virtual keys are present.
     */
    open fun showBottomMenuBar() {
        createBottomMenuIfNeed()
        getBottomMenuBar()?.run {
            updateMargin(bottom = getCurrentGestureBarHeight())
            show(true)
            setMockNaviBarColor(
                this@TemplateFragment.context?.getColor(com.support.appcompat.R.color.coui_color_bottom_bar) ?: 0
            )
        }
    }

    /**
     * With virtual keys the mock navigation bar fades to the card background colour; otherwise it
     * becomes transparent.
     */
    open fun hideBottomMenuBar() {
        getBottomMenuBar()?.hide(true)
        if (hasVirtualKey()) {
            setMockNaviBarColorSmooth(
                COUIThemeUtils.getThemeAttrColor(
                    context,
                    com.support.appcompat.R.attr.couiColorBackgroundWithCard,
                ),
            )
        } else {
            setMockNaviBarColor(Color.TRANSPARENT)
        }
    }

    open fun onBottomMenuHeightChanged(newBottomMenuHeight: Int) {}

    open fun onBottomMenuLayoutChanged() {}

    open fun onCreateBottomBarMenu(navigationView: BottomNavigationView) {}

    open fun onBottomMenuBarItemClicked(menuItem: MenuItem) {}

    /**
     * 0 means no bottom menu, so createBottomMenuIfNeed does nothing.
     */
    open fun getBottomBarMenuId(): Int = 0

    /**
     * 创建底部导航菜单
     */
    fun createBottomMenuIfNeed() {
        if (getBottomBarMenuId() == 0) {
            return
        }
        if (getBottomMenuBar() != null) {
            return
        }
        // Starts GONE so showBottomMenuBar decides when it appears; it is added as the last child
        // of the fragment's root view, which must be a ViewGroup.
        val bottomNavigationView = BottomNavigationView(context)
        bottomNavigationView.visibility = View.GONE
        (view as ViewGroup).addView(bottomNavigationView)
        // The subclass hook runs before the menu is inflated and before any listener is set.
        onCreateBottomBarMenu(bottomNavigationView)

        bottomNavigationView.inflateMenu(getBottomBarMenuId())
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            onBottomMenuBarItemClicked(item)
            true
        }
        bottomNavigationView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onBottomMenuLayoutChanged()
        }
        // Stored only after setup, so getBottomMenuBar returns null until the bar is fully
        // configured.
        bottomMenuBar = bottomNavigationView
        GLog.d(TAG, "createBottomMenuIfNeed.")
    }

    /**
     * Passes the current menu id to inflateMenuIfChanged only while the bar is GONE, never while
     * it is visible.
     */
    fun getBottomMenuBar(): BottomNavigationView? {
        return bottomMenuBar?.apply {
            if (this.visibility == View.GONE) {
                this.inflateMenuIfChanged(getBottomBarMenuId())
            }
        }
    }

    open fun isRecycleViewAnimating(): Boolean = false

    /**
     * Height 0 from a bar that has not been laid out yet is returned as it is; only a missing bar
     * uses the fallback, e.g. a 56px menu dimension plus a 24px gesture bar gives 80.
     */
    fun getBottomMenuHeight(): Int {
        return getBottomMenuBar()?.height
            ?: (
                ((context?.resources?.getDimensionPixelSize(R.dimen.common_bottom_navigation_menu_height)) ?: 0) +
                    getCurrentGestureBarHeight()
                )
    }

    /**
     * Counts the gesture bar only when there are no virtual keys; with virtual keys this returns
     * 0.
     */
    fun getCurrentGestureBarHeight(): Int {
        return if (!hasVirtualKey()) bottomNaviBarHeight() else 0
    }

    /**
     * Subtracts the side pane width only when the pane is enabled, flat and open, e.g. a 2400px
     * window with a 640px open flat pane gives 1760, while a pane that is not flat leaves the full
     * 2400.
     */
    open fun getContentWidth(): Int {
        val sidePaneAccessor = if (isSidePaneEnabled()) {
            getSidePaneAccessor()?.takeIf { accessor ->
                accessor.isFlat && accessor.isOpen
            }
        } else {
            null
        }
        return currentAppUiConfig.windowWidth.current - (sidePaneAccessor?.slideWidth ?: 0)
    }

    /**
     * Reports a new bottom menu height only when the config changed and the bar is visible.
     */
    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        if (uiConfig.isChanged()) {
            getBottomMenuBar()?.let {
                if (it.visibility == View.VISIBLE) {
                    onBottomMenuHeightChanged(getBottomMenuHeight())
                }
            }
        }
    }

    /**
     * Reading toolbarFadeAnimator and lightNightDriver here evaluates their lazies if they were
     * never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        toolbarFadeAnimator?.removeAnimation()
        lightNightElementList.clear()
        lightNightDriver.cancel()
        // 取消侧滑监听
        if (this.isSidePaneEnabled()) {
            // The listener is removed from the accessor the activity returns now, which has to be
            // the one it was registered with.
            getSidePaneAccessor()?.let {
                sidePaneListener?.let { listener ->
                    it.unregisterSlideListener(listener)
                    it.unregisterStateListener(listener)
                }
                sidePaneListener = null
            }
        }
    }

    /**
     * Clears list, then fills it depth first with every descendant the content view reports for
     * accessibility and marks each NO; keep the list and pass it to restoreAccessibility. On
     * failure the error is logged, and views already changed stay changed.
     */
    @Suppress("CheckResult")
    fun disableAccessibility(contentView: ViewGroup?, list: MutableList<View>) {
        GTrace.traceBegin("TemplateFragment - disableAccessibility")
        list.clear()
        runCatching {
            collectAccessibleChildren(contentView, list)
            list.forEach { child ->
                child.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }.onFailure {
            GLog.w(TAG) { "[disableAccessibility] failed to disable. cause=$it" }
        }
        GTrace.traceEnd()
    }

    /**
     * Sets YES rather than each view's earlier value, so a view that was AUTO before disabling
     * ends up YES.
     */
    fun restoreAccessibility(list: List<View>) {
        GTrace.traceBegin("TemplateFragment - restoreAccessibility")
        runCatching {
            list.forEach { child ->
                child.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
        }.onFailure {
            GLog.w(TAG) { "[restoreAccessibility] failed to restore. cause=$it" }
        }
        GTrace.traceEnd()
    }

    /**
     * addChildrenForAccessibility adds direct children that are important for accessibility and
     * looks inside unimportant groups for theirs; each collected group is then recursed into so
     * deeper views are gathered as well.
     */
    private fun collectAccessibleChildren(group: ViewGroup?, children: MutableList<View>) {
        val touchableChildren = ArrayList<View>()
        group?.addChildrenForAccessibility(touchableChildren)
        touchableChildren.forEach { child ->
            children.add(child)
            (child as? ViewGroup)?.let { viewGroup ->
                collectAccessibleChildren(viewGroup, children)
            }
        }
        touchableChildren.clear()
    }

    /**
     * toolbar高亮状态
     */
    open fun currentShouldToolbarTint(): Boolean = toolbarTinted

    /**
     * 沉浸模式亮暗状态
     */
    fun checkToolbarTint(animationProgress: Int, belowToolbar: Boolean = false, updateUi: Boolean = true) {
        // Ignored while the fragment is not resumed, so neither the tint state nor
        // enterNeedAnimation changes then.
        if (!isResumed) {
            return
        }
        val shouldTintColor = currentShouldToolbarTint()
        // belowToolbar forces a rebuild and restart even when the tint state is unchanged; the
        // driver is cancelled before the subclass rebuilds the element list, so no running
        // transition acts on elements that are being replaced.
        if (toolbarTinted != shouldTintColor || belowToolbar) {
            toolbarTinted = shouldTintColor
            val needAnim = enterNeedAnimation && updateUi
            lightNightDriver.cancel()
            onCreateTintElementsIfNeed(lightNightDriver, lightNightElementList)

            GLog.d(TAG, 5) {
                "checkToolbarTint. shouldTint=$shouldTintColor, needAnim=$needAnim, fragment=$this"
            }
            if (GProperty.DEBUG_PERSONAL_FILTER) {
                GLog.printTrack(TAG)
            }
            // With no elements registered, the tint state is still recorded but nothing is
            // animated.
            if (lightNightElementList.size > 0) {
                context?.let {
                    lightNightDriver.start(it, !shouldTintColor, needAnim)
                }
            }
        }
        // Positive progress enables animation for later tint changes; this call already used the
        // earlier value when computing needAnim.
        if (animationProgress > 0) {
            enterNeedAnimation = true
        }
    }

    /**
     * 子类需要重载此方法，创建高亮状态需要变化的[DirectionAnimationElement]
     */
    open fun onCreateTintElementsIfNeed(
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>,
    ) {
        // Unregisters and clears the previous elements; overrides call this first and then add new
        // elements to the list.
        elementList.forEach {
            it.unregister()
        }
        elementList.clear()
    }

    /**
     * Null unless the host activity implements ISidePaneAccessorGetter.
     */
    override fun getSidePaneAccessor(): ISidePaneAccessor? {
        return (activity as? ISidePaneAccessorGetter)?.getSidePaneAccessor()
    }

    /**
     * 创建针对当前模块的侧边栏事件监听
     *
     * 此方法默认返回null，如有需要请自行重载
     */
    open fun createSidePaneListener(): ISidePaneListener? {
        return null
    }

    fun exitCurrentFragment() {
        // lifecycleScope cancels the coroutine if the fragment is destroyed first; back is pressed
        // only if the fragment is still resumed when the coroutine runs, and only for a
        // BaseActivity host.
        lifecycleScope.launch(Dispatchers.UI) {
            GLog.d(TAG, "exitCurrentFragment, ${this@TemplateFragment} isResumed=$isResumed")
            onExitCurrentFragment()

            if (isResumed) {
                (activity as? BaseActivity)?.onBackPressed()
            }
        }
    }

    open fun onExitCurrentFragment() {}

    fun isPositiveOrder(): Boolean {
        return ApiDmManager.getSettingDM().isPositiveOrder()
    }

    open fun isSidePaneEnabled(): Boolean = false

    /**
     * 为true表示状态栏为浅色外观：toolbar未着色且非夜间模式
     */
    fun isStatusBarLightAppearance(): Boolean {
        // Night mode counts as false without a context, so an untinted fragment with no context
        // reports a light appearance.
        val isNightMode = context?.let { COUIDarkModeUtil.isNightMode(it) } ?: false
        return !currentShouldToolbarTint() && !isNightMode
    }
}
