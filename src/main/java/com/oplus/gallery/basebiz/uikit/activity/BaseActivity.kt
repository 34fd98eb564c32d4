/*
 * Serves as a base activity that keeps a fragment stack, forwards every IFragmentStack call and
 * most key events to it, and saves that stack into the instance state bundle so onCreate can
 * rebuild the stack and each fragment's parent links after recreation. Lifecycle callbacks also
 * drive a per-activity PrioritySession: it is raised on resume, lowered on pause and terminated on
 * destroy. The same callbacks turn auto backlight off while resumed and back on when paused, and
 * log temperature and battery in background coroutines. An AppUiResponder, created at the start of
 * onCreate, sends window layout changes to its observers. This activity is one of them: it
 * refreshes screen metrics and stops casting when it enters a floating or multi window. Touch
 * downs and key events first go to the registered interaction listeners, and touch-down
 * interceptors can swallow a gesture before the view tree sees it.
 */
package com.oplus.gallery.basebiz.uikit.activity

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper
import com.oplus.gallery.addon.view.WindowManagerWrapper
import com.oplus.gallery.basebiz.app.IGalleryController
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentStack
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentState
import com.oplus.gallery.basebiz.uikit.fragment.base.IFragmentStack
import com.oplus.gallery.basebiz.uikit.fragment.base.StackEntry
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.foundation.ui.BaseUiActivity
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.DensityUtils
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.cast.ICastAbility
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.search.ISearchAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileDescriptor
import java.io.PrintWriter
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.oplus.gallery.foundation.ui.R as FoundationR
import com.oplus.gallery.basebiz.R as BasebizR

/**
 * 所有Activity的基类。
 */
@Suppress("TooManyFunctions")
open class BaseActivity : BaseUiActivity(), IFragmentStack, IGalleryController,
    IAppUiResponder, IAppUiObserver, ZoomWindowManager.ZoomWindowState {

    /**
     * 相机打开页面
     */
    var isFromCamera: Boolean = false

    /**
     * 是否今天第一次冷启动
     */
    var isFirstColdStartToday = false

    /**
     * Assigned at the start of onCreate, before super.onCreate, and every IFragmentStack member of
     * this class delegates to it. onCreate and onSaveInstanceState cast it to FragmentStack to
     * reach its backing list, so it must stay a FragmentStack.
     */
    private lateinit var fragmentStack: IFragmentStack

    /**
     * Hook for subclasses to replace the base context. By default it builds a configuration
     * context whose display size and text size handling follow the two isSupport flags for the
     * given context, with the third argument fixed to false.
     */
    open fun onAttachBaseContext(context: Context): Context {
        return DensityUtils.createConfigurationContext(
            context, isSupportDisplaySizeChange(context),
            false, isSupportTextSizeChange(context)
        )
    }

    /**
     * Final, so subclasses change the base context only through onAttachBaseContext. It runs
     * before onCreate, so overrides must not touch state that onCreate sets up.
     */
    final override fun attachBaseContext(context: Context) {
        super.attachBaseContext(onAttachBaseContext(context))
    }

    /**
     * 是否在锁屏上显示
     */
    var isDisplayOnLock = false

    /**
     * Created in onCreate from the same fragment manager and stateMap as the per-fragment states
     * restored there.
     */
    var fragmentState: FragmentState? = null

    /**
     * Weak reference to this activity, set in onCreate and null before that.
     */
    var activityRef: WeakReference<Activity>? = null
        private set

    companion object {
        const val TAG: String = "BaseActivity"
        /**
         * 用于保存和获取Fragment 堆栈
         */
        const val KEY_FRAGMENT_STACK = "fragmentStack.key"

        /**
         *  当FragmentStack的第一个Fragment 弹出，就要关闭当前Activity
         */
        const val FINISH_FRAGMENT_STACK_SIZE = 1
    }

    /**
     * Created in onCreate, then released and set to null in onDestroy, so callers must handle null
     * outside that span.
     */
    var intentSenderNotifier: IntentSenderNotifier? = null
        private set

    /**
     * 设置一个充满窗口的Fragment容器作为内容视图
     */
    fun setContentView() {
        // The container gets the base_fragment_container id so it can be passed to startFragment
        // as containerViewId. The call goes through the overridden two-argument setContentView, so
        // theme overlays are applied as well.
        setContentView(FrameLayout(this).apply {
            id = BasebizR.id.base_fragment_container
        }, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * 添加一个指定id且充满窗口的Fragment容器
     */
    fun addContentView(@IdRes id: Int = FoundationR.id.base_fragment_container2) {
        // Adds the container next to the existing content instead of replacing it. addContentView
        // is not overridden here, so theme overlays are not reapplied.
        addContentView(FrameLayout(this).apply {
            this.id = id
        }, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * Reads temperature, battery level and time on the CPU dispatcher inside lifecycleScope. The
     * calling lifecycle callback does not wait for it, and the work is cancelled if the activity
     * is destroyed first.
     */
    private fun logStatus(type: String) {
        lifecycleScope.launch(Dispatchers.CPU) {
            GLog.w(
                TAG, "$type: <$clazzSimpleName> currentTemperature = ${TemperatureUtil.getCurrentTemperature()}" +
                        ", batteryLevel = ${BatteryStatusUtil.getBatteryLevel(this@BaseActivity)}" +
                        ", currentTime = ${TimeUtils.getFormatDateTime()}"
            )
        }
    }

    /**
     * Each setContentView overload reapplies COUI theme overlays after the content is set, so
     * overlays apply whichever overload a subclass uses.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
    }

    /**
     * The responder, notifier, stack and restored stack entries are set up before super.onCreate,
     * so they already exist when anything triggered by super.onCreate reaches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        appUiResponder = AppUiResponder(this)
        intentSenderNotifier = IntentSenderNotifier(this)
        GTrace.traceBegin("BaseActivity.initFragmentStack")
        this.fragmentStack = FragmentStack(supportFragmentManager)
        this.fragmentState = FragmentState(supportFragmentManager, stateMap)
        // On recreation, the saved entries replace the contents of the new stack list. On a fresh
        // start the bundle is null and the stack stays empty.
        savedInstanceState?.getParcelableArrayList<StackEntry>(KEY_FRAGMENT_STACK)
            ?.let { states ->
                (this.fragmentStack as FragmentStack).stack.apply {
                    clear()
                    addAll(states)
                }
                for ((index, entry) in states.withIndex()) {
                    // An entry whose fragment the manager cannot find is skipped here but stays in
                    // the stack.
                    val fragment = entry.getFragment(supportFragmentManager) ?: continue
                    if (fragment.fragmentState == null) {
                        fragment.fragmentState = FragmentState(supportFragmentManager, stateMap)
                    }
                    // For saved tags [A, B, C]: A gets no parent and state STARTED, B gets parent
                    // A and STARTED, and C gets parent B and RESUMED. Only the top entry resumes,
                    // and every parent is held at STARTED.
                    val parentTag = states.getOrNull(index - 1)?.tag
                    fragment.fragmentState!!.setParent(
                        states[index].tag,
                        if (index < states.size - 1) Lifecycle.State.STARTED else Lifecycle.State.RESUMED,
                        parentTag,
                        Lifecycle.State.STARTED
                    )
                }
            }
        GTrace.traceEnd()
        super.onCreate(savedInstanceState)
        GTrace.traceBegin("BaseActivity.onCreate")
        GLog.d(TAG, "onCreate: <$clazzSimpleName>")
        activityRef = WeakReference(this)
        // Registers this activity as an observer of its own responder, tied to this lifecycle, so
        // onAppUiStateChanged below receives layout changes.
        registerAppUiObserver(this, this)

        GTrace.trace("BaseActivity.registerZoomWindowObserver") {
            zoomWindowManager.registerZoomWindowObserver(this)
        }

        // The tablet and fold flags are read once here and captured by the touch listener.
        val isTablet = ConfigAbilityWrapper.getBoolean("is_tablet")
        val isFold = ConfigAbilityWrapper.getBoolean("is_fold")

        // The listener is attached only when the window starts in flexible mode. The flexible
        // check is repeated on each outside touch, so a later configuration that is no longer
        // flexible does not finish the activity. Returning true consumes the outside touch.
        if (FlexibleWindowManagerWrapper.isFlexibleActivity(isTablet, isFold, resources.configuration)) {
            window.decorView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE &&
                    FlexibleWindowManagerWrapper.isFlexibleActivity(isTablet, isFold, resources.configuration)
                ) {
                    finish()
                    true
                } else {
                    false
                }
            }
        } else {
            GLog.w(TAG, "<registerFlexibleActivityOnOutsideTouchListener> is not FlexibleActivity")
        }

        // Applied only on API level 30 and above.
        if (OSVersionUtils.isAtLeast(30)) {
            WindowManagerWrapper.setDropSysAnimation(window, true)
        }

        GTrace.traceEnd()
    }

    open val pageType: PageType = PageType.DEFAULT

    /**
     * Default false, so display size changes are not applied. It is read at attach time, on resume
     * and on configuration change.
     */
    open fun isSupportDisplaySizeChange(context: Context): Boolean {
        return false
    }

    /**
     * Default true, so text size changes are applied. It is read at the same three points as
     * isSupportDisplaySizeChange.
     */
    open fun isSupportTextSizeChange(context: Context): Boolean {
        return true
    }

    /**
     * Undoes what onCreate and the lifecycle set up. It ends the session, drops every pending
     * handler callback, unregisters from zoom window updates, finishes the responder and releases
     * the notifier.
     */
    override fun onDestroy() {
        super.onDestroy()
        GLog.d(TAG, "onDestroy: <$clazzSimpleName>")
        this.session.terminal()
        handler.removeCallbacksAndMessages(null)
        zoomWindowManager.unregisterZoomWindowObserver(this)
        appUiResponder.finish()
        intentSenderNotifier?.release()
        intentSenderNotifier = null
    }

    private lateinit var appUiResponder: AppUiResponder

    /**
     * Reverses onResume: it re-enables auto backlight and sends the session to the back.
     */
    override fun onPause() {
        super.onPause()
        GTrace.traceBegin("BaseActivity.onPause")
        GLog.d(TAG, "onPause: <$clazzSimpleName>")
        setAutoBacklight(true)
        this.session.bringToBack()
        GTrace.traceEnd()
        logStatus("onPause")
    }

    /**
     * Each start submits an AnimationState job to the session, so the scan interrupt and the
     * search refresh run every time the activity starts.
     */
    override fun onStart() {
        GTrace.traceBegin("BaseActivity.onStart")
        super.onStart()
        GTrace.trace("BaseActivity.checkWideGamutColor") {
            // Wide colour gamut is requested only when the screen supports it, and nothing in this
            // class resets it.
            if (resources.configuration.isScreenWideColorGamut) {
                window.colorMode = ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
            }
        }
        session.submit(AnimationState())
        GTrace.traceEnd()
    }

    /**
     * 打断因亮屏而进行的扫描，并通知搜索模块后台采集数据已变化
     */
    class AnimationState : Job<Any> {
        /**
         * Runs on the activity's session. The search ability is closed by use after notifying, and
         * the job returns null because it has no result.
         */
        override fun call(jc: JobContext): Any? {
            ApiDmManager.getScanDM().interruptScanForReasonScreenOn()
            (ContextGetter.context as GalleryApplication).getAppAbility(ISearchAbility::class.java)?.use {
                it.notifyDataDirty(SearchSuggestionProviderUtil.BACKGROUND_COLLECT_URI)
            }
            return null
        }
    }

    /**
     * True until the first focus gain. The first gain only clears it; later gains refresh the
     * floating window mode.
     */
    private var isFirstWindowFocus = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // 首次获得焦点时不更新浮窗状态
            if (!isFirstWindowFocus) {
                zoomWindowManager.updateFloatingWindowModeOnWindowFocusChanged()
                GLog.d(TAG, "onWindowFocusChanged updateFloatingWindowModeOnWindowFocusChanged")
            }
            isFirstWindowFocus = false
        }
    }

    /**
     * On every resume, this reapplies the density and text size rules to the current resources and
     * brings the session to the front. It also refreshes the language off the main thread and
     * disables auto backlight, which onPause reverses.
     */
    override fun onResume() {
        super.onResume()
        logStatus("onResume")
        GTrace.trace("BaseActivity.onResume") {
            GLog.d(TAG, "onResume: <$clazzSimpleName>")
            DensityUtils.updateConfiguration(
                resources,
                isSupportDisplaySizeChange(this),
                isSupportTextSizeChange(this)
            )
            this.session.bringToFront()
            lifecycleScope.launch(Dispatchers.CPU) {
                ResourceUtils.setCurrentLanguage()
            }
            setAutoBacklight(false)
        }
    }

    /**
     * Runs on IO within lifecycleScope. If the hardware ability or its power member is missing,
     * nothing is changed.
     */
    private fun setAutoBacklight(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            GTrace.trace("BaseActivity.setAutoBacklight.$enabled") {
                (application.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IHardwareAbility::class.java)?.use {
                        it.power?.setAutoBacklightEnabled(enabled)
                    }
            }
        }
    }

    /**
     * Created lazily on first use and named after the concrete class. onDestroy terminates it,
     * which creates it if it was never used.
     */
    val session: PrioritySession by lazy {
        DefaultScheduler.scheduler.createPrioritySession(name = clazzSimpleName)
    }

    /**
     * Simple name of the runtime subclass, not of BaseActivity. It is used in logs and as the
     * session name.
     */
    val clazzSimpleName: String by lazy {
        this::class.java.simpleName
    }

    /**
     * Wraps routerName in a PostCard and hands it to the fragment manager's start helper, passing
     * onPause as startType. The anim array is used only when withAnim is true; otherwise four
     * zeros are passed.
     */
    fun startFragment(
        @IdRes containerViewId: Int,
        routerName: String,
        bundle: Bundle? = null,
        fragmentStack: IFragmentStack = this,
        onPause: Int? = null,
        withAnim: Boolean = false,
        anim: IntArray = intArrayOf(0, 0, 0, 0)
    ): Fragment? {
        val postCard = PostCard(routerName)
        return supportFragmentManager.start(
            startType = onPause,
            resId = containerViewId,
            postCard = postCard,
            data = bundle,
            fragmentStack = fragmentStack,
            anim = if (withAnim) anim else intArrayOf(0, 0, 0, 0)
        )
    }

    /**
     * With 3 entries, the stack handles back first and is popped only if backPressed returns true;
     * if the stack then holds 0 entries, it is dumped and the activity finishes. With 1 entry, the
     * activity's default back runs only if backPressed returns true. With 0 entries, the default
     * always runs.
     */
    override fun onBackPressed() {
        val size = fragmentStackSize()

        if (size > FINISH_FRAGMENT_STACK_SIZE) {
            if (backPressed()) {
                pop()
            }
            if (fragmentStackSize() == 0) {
                // The dump is read in an AppScope IO coroutine that is not tied to this activity,
                // so it can still log after finish.
                AppScope.launch(Dispatchers.IO) {
                    val dumpInfo = this@BaseActivity.dumpInfo
                    GLog.e(TAG) { "dump fragmentStack:$dumpInfo" }
                }
                GLog.e(TAG) { "Error, fragmentSize is 0,finish the activity." }
                finish()
            }
        } else {
            if (size < FINISH_FRAGMENT_STACK_SIZE || backPressed()) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Copies the stack list into an ArrayList for the bundle, and onCreate reads it back under the
     * same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList(KEY_FRAGMENT_STACK, ArrayList((fragmentStack as FragmentStack).stack))
        super.onSaveInstanceState(outState)
    }

    /**
     * 设置项中是否为正序
     */
    fun isPositiveOrder(): Boolean {
        return ApiDmManager.getSettingDM().isPositiveOrder()
    }

    /**
     * TOUCH is sent on each touch down, and KEY on every dispatched key event.
     */
    enum class InteractionType {
        TOUCH,
        KEY
    }

    interface OnUserInteractionListener {

        fun onUserInteraction(type: InteractionType)

    }

    enum class PageType {
        DEFAULT,
        MAIN
    }

    /**
     * Kept in the order added, with duplicates refused by addUserInteractionListener.
     */
    private val userInteractionListeners = ArrayList<OnUserInteractionListener>()

    fun addUserInteractionListener(listener: OnUserInteractionListener) {
        if (userInteractionListeners.contains(listener).not()) {
            userInteractionListeners.add(listener)
        }
    }

    fun removeUserInteractionListener(listener: OnUserInteractionListener) {
        userInteractionListeners.remove(listener)
    }

    /**
     * Every IFragmentStack member from here on forwards unchanged to fragmentStack.
     */
    override val stackClone: List<StackEntry>?
        get() = fragmentStack.stackClone

    override fun pop(tag: String, id: Int, animation: Boolean, animationReverse: Boolean): Boolean {
        return fragmentStack.pop(tag, id, animation, animationReverse)
    }

    override fun pop(tag: String, id: Int): Boolean {
        return fragmentStack.pop(tag, id)
    }

    override val stateMap: HashMap<String, FragmentState>
        get() = fragmentStack.stateMap

    override val dumpInfo: String
        get() = fragmentStack.dumpInfo

    override fun peek(index: Int): StackEntry? {
        return fragmentStack.peek(index)
    }

    override fun push(stackEntry: StackEntry) {
        fragmentStack.push(stackEntry)
    }

    override fun findFragment(tag: String): StackEntry? {
        return fragmentStack.findFragment(tag)
    }

    override fun isTopStackFragment(tag: String): Boolean {
        return fragmentStack.isTopStackFragment(tag)
    }

    override fun fragmentStackSize(): Int {
        return fragmentStack.fragmentStackSize()
    }

    override fun pop(): Boolean {
        return fragmentStack.pop()
    }

    override fun backPressed(): Boolean {
        return fragmentStack.backPressed()
    }

    override fun keyMultiple(keyCode: Int, repeatCount: Int): Boolean {
        return fragmentStack.keyMultiple(keyCode, repeatCount)
    }

    override fun keyUp(keyCode: Int): Boolean {
        return fragmentStack.keyUp(keyCode)
    }

    override fun keyDown(keyCode: Int): Boolean {
        return fragmentStack.keyDown(keyCode)
    }

    override fun keyLongPress(keyCode: Int): Boolean {
        return fragmentStack.keyLongPress(keyCode)
    }

    /**
     * The fragment stack gets the first chance at the key. The activity default runs only when the
     * stack does not consume it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return keyDown(keyCode) || super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return keyUp(keyCode) || super.onKeyUp(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        return keyLongPress(keyCode) || super.onKeyLongPress(keyCode, event)
    }

    /**
     * Unlike the other key hooks, this one has no fallback to the activity default.
     */
    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        return keyMultiple(keyCode, repeatCount)
    }

    /**
     * Handler on the main thread. onDestroy removes all of its callbacks and messages.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Moving from full screen into a floating window marks the floating flag as changed with
     * current true, so screen metrics are updated and any active cast is stopped. A change in
     * width alone only updates screen metrics.
     */
    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        val isFloatingWindowChanged = uiConfig.isInFloatingWindow.isChanged()
        val isMultiWindowChanged = uiConfig.isInMultiWindow.isChanged()
        val isWidthChanged = uiConfig.windowWidth.isChanged()
        val isCurrentWindowFloating = uiConfig.isInFloatingWindow.current
        val isCurrentWindowMulti = uiConfig.isInMultiWindow.current
        GLog.d(TAG) {
            "onAppUiStateChanged" +
                " isFloatingWindowChanged=$isFloatingWindowChanged" +
                " isMultiWindowChanged=$isMultiWindowChanged" +
                " isWidthChanged=$isWidthChanged" +
                " isCurrentWindowFloating=$isCurrentWindowFloating" +
                " isCurrentWindowMulti=$isCurrentWindowMulti"
        }

        if (isFloatingWindowChanged || isWidthChanged) {
            ScreenUtils.update(this, isCurrentWindowFloating)
        }

        // The cast check runs on the CPU dispatcher, and use closes the ability afterwards.
        lifecycleScope.launch(Dispatchers.CPU) {
            (applicationContext as? GalleryApplication)?.getAppAbility(ICastAbility::class.java)?.use {
                if (isFloatingWindowChanged || isMultiWindowChanged) {
                    if (isCurrentWindowFloating || isCurrentWindowMulti) {
                        // 进入多窗或浮窗时，需要停止投屏
                        if (it.castChannel?.isCasting() == true) {
                            it.castChannel?.stopCast(false, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * A HashSet, so the order in which dispatchTouchEvent consults interceptors is not defined.
     */
    private val interceptors = HashSet<OnTouchEventInterceptor>()

    fun addInterceptEventListener(eventListener: OnTouchEventInterceptor) {
        if (interceptors.contains(eventListener).not()) {
            interceptors.add(eventListener)
        }
    }

    fun removeInterceptEventListener(eventListener: OnTouchEventInterceptor) {
        interceptors.remove(eventListener)
    }

    /**
     * Only ACTION_DOWN notifies listeners and consults interceptors. The first interceptor that
     * returns true consumes the down, so it never reaches the window's views. Later events of that
     * gesture still go to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            userInteractionListeners.forEach {
                it.onUserInteraction(InteractionType.TOUCH)
            }
            interceptors.forEach {
                if (it.shouldInterceptTouchEvent(ev)) {
                    GLog.d(TAG, "dispatchTouchEvent: the intercept listener is ${it.javaClass.simpleName}")
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        userInteractionListeners.forEach {
            it.onUserInteraction(InteractionType.KEY)
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Prints the shared scheduler's state before the standard activity dump.
     */
    override fun dump(prefix: String, fd: FileDescriptor?, writer: PrintWriter, args: Array<out String>?) {
        DefaultScheduler.scheduler.dump(writer)
        super.dump(prefix, fd, writer, args)
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle
        {
            return ImmersiveActivitySystemBarStyle(this)
        }

    /**
     *  获取应用的抽象布局信息
     */
    final override fun getCurrentAppUiConfig(): AppUiResponder.AppUiConfig {
        return appUiResponder.getCurrentAppUiConfig()
    }

    /**
     * Final, so every registration goes through the responder created in onCreate. A call before
     * onCreate hits an uninitialised lateinit and throws.
     */
    final override fun registerAppUiObserver(owner: LifecycleOwner, observer: IAppUiObserver) {
        GTrace.trace("BaseActivity.registerAppUiObserver") {
            appUiResponder.registerAppUiObserver(owner, observer)
        }
    }

    final override fun unregisterAppUiObserver(observer: IAppUiObserver) {
        appUiResponder.unregisterAppUiObserver(observer)
    }

    /**
     * Resets the theme and overlays and reapplies the density and text rules. It then passes the
     * responder a copy of the resulting resources configuration, so observers see the adjusted
     * values.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setTheme(FoundationR.style.CommonDefaultTheme)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        DensityUtils.updateConfiguration(
            resources,
            isSupportDisplaySizeChange(this),
            isSupportTextSizeChange(this)
        )

        appUiResponder.onActivityConfigurationChanged(Configuration(resources.configuration))
    }

    /**
     * Built on first access from the package name and the runtime class name. Registering the zoom
     * observer in onCreate creates it unless a subclass reached it earlier.
     */
    private val zoomWindowManagerLazy by lazy {
        ZoomWindowManager(packageName, javaClass.name)
    }

    override fun getZoomWindowManager(): ZoomWindowManager = zoomWindowManagerLazy

    override fun isFloatingWindowMode(): Boolean = zoomWindowManager.isFloatingWindowMode

    /**
     * Empty by default; subclasses override it to react to floating window changes.
     */
    override fun onFloatingWindowStateChanged(isFloatingWindow: Boolean) {
    }
}
