/*
 * Hosts the photo page as a fragment that lazily builds a PhotoViewModel and a SectionSetManager,
 * then forwards lifecycle, key, focus, window-inset, activity-result and back events to the
 * registered sections. SectionSelector chooses those sections from the fragment arguments when
 * onRegisterSections runs. It wires in a PhotoMenuExecutor that shares the view model and a
 * PhotoFragmentMenuScope. In onCreate, the input arguments are collected into the view model
 * before super.onCreate runs; if saved state is present, they are first restored from it.
 * onSaveInstanceState exports them under the same key. An exiting flag, set by exit,
 * short-circuits back presses and repeats the exit if the page resumes partway through.
 */
package com.oplus.gallery.photo_page.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.view.WindowManagerWrapper
import com.oplus.gallery.foundation.arch.sectionpage.ISection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.arch.sectionpage.SectionSetManager
import com.oplus.gallery.foundation.ui.systembar.ISystemBarController
import com.oplus.gallery.foundation.uikit.broadcast.bus.HomeRecentListener
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoIsolationFragment
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.emptyIntent
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuExecutor
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.PhotoTrackConstant
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.PhotoTrackEnterEvent
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 图片页面的 Fragment。
 *
 * 承载图片页的各个功能模块（Section），页面的状态管理和数据操作
 * 由 PhotoViewModel 负责，本类主要处理 View 创建、生命周期和模块调度。
 */
@RouterNormal(path = "router://picture3d/picture_fragment")
class PhotoFragment :
    PhotoIsolationFragment(),
    ISectionPage<PhotoFragment, PhotoViewModel> {

    /**
     * The view model comes from this fragment's own ViewModelStore. If it implements
     * LifecycleObserver, it is attached to the fragment lifecycle; otherwise only an error is
     * logged and the instance is still returned.
     */
    override val pageViewModel: PhotoViewModel by lazy {
        val viewModel: ViewModel = ViewModelProvider(this).get(PhotoViewModel::class.java)
        // ViewModel 需要跟随页面生命周期
        if (viewModel !is LifecycleObserver) {
            GLog.e(
                "ViewModelExt",
                IllegalStateException(
                    "[getWithLifecycle] viewModel(${viewModel.javaClass}) must implements LifecycleObserver"
                )
            )
        } else {
            // The lazy block runs once, so the observer is added at most once per fragment
            // instance.
            lifecycle.addObserver(viewModel)
        }
        viewModel as PhotoViewModel
    }

    override val sections: SectionSetManager by lazy {
        SectionSetManager(this)
    }

    internal val exitExecutor: PhotoExitExecutor by lazy {
        PhotoExitExecutor(this, pageViewModel)
    }

    /**
     * Built on its first use, in onRegisterSections. The lambda supplies the menu section built
     * from the top and bottom menus and the value the selector passes in.
     */
    private val sectionSelector: SectionSelector by lazy {
        val prioritySession = session
        SectionSelector(
            requireActivity(),
            this,
            PhotoMenuExecutor(
                this,
                prioritySession,
                pageViewModel,
                PhotoFragmentMenuScope(this)
            )
        ) {
            PhotoMenuSection(this, topMenu, bottomMenu, it)
        }
    }

    override fun startType() = 0

    /**
     * Only the two listed reasons reach the sections. It is registered in doViewCreated and
     * unregistered in onDestroyView.
     */
    private val homeRecentListener: HomeRecentListener by lazy {
        HomeRecentListener(reasons = arrayOf("recentapps", "homekey")) { reason ->
            sections.fireOnRecentAndHomeKeyEvent(reason)
        }
    }

    /**
     * Slot overlay records collected from all photo sections.
     */
    internal val slotOverlayScratch: PhotoSlotOverlayScratch by lazy {
        // The records are gathered once, on first access, so sections registered after that point
        // do not contribute.
        PhotoSlotOverlayScratch(
            sectionPage = this,
            slotOverlayRecords = collectPhotoSlotOverlayRecords()
        )
    }

    /**
     * Sections that are not AbstractPhotoSection are skipped; if none match, the result is an
     * empty list.
     */
    private fun collectPhotoSlotOverlayRecords(): List<PhotoSlotOverlayScratch.PhotoSlotOverlayRecord> {
        return sections
            .filterIsInstance<AbstractPhotoSection>()
            .flatMap { section ->
                section.slotOverlayRecords
            }
    }

    private var needRoundBackground = false

    override val pageContext: Context?
        get() = context

    override val pageLifecycle: Lifecycle
        get() = lifecycle

    override val pageInstance: PhotoFragment
        get() = this

    override val needClearViewModelStoreOnDestroy: Boolean
        get() = false

    internal val systemBarController: ISystemBarController
        get() = this

    override fun <T : View> bindView(id: Int): T = requireView().findViewById(id)

    /**
     * 窗口高度不小于 360dp 时才可以显示系统栏。
     */
    fun couldShowSystemBar(): Boolean {
        // For example, a window height of 359dp returns false and 360dp returns true.
        return currentAppUiConfig.windowHeightDp.current >= 360
    }

    override fun getUserActionCurPage(curPage: String?): String {
        return when {
            // Anything that PhotoDataHelper does not classify as a preview falls through to
            // "photo_page".
            PhotoDataHelper.isPreviewType(arguments) -> "preview_photo_page"
            else -> "photo_page"
        }
    }

    override fun onRegisterSections(): Map<Class<out ISection>, ISection> {
        return sectionSelector.chooseSuitableSections(arguments)
    }

    override fun needIterceptDrop(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sections // first access -> create the section manager
        // Tracking is started before the first enter event is recorded, so ON_ATTACH is logged
        // against a started session.
        pageViewModel.track.startEnterTracking()
        trackEnterEvent(PhotoTrackEnterEvent.ON_ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored arguments replace the current ones, so after recreation the view model collects
        // the same input it exported in onSaveInstanceState.
        if (savedInstanceState != null) {
            savedInstanceState.getBundle(KEY_SAVED_INPUT_ARGUMENTS)?.let {
                arguments = it
            }
        }
        // Collection holds this fragment's monitor. A missing intent or missing arguments fall
        // back to emptyIntent() and Bundle.EMPTY instead of null.
        synchronized(this) {
            val activity = requireActivity()
            val intent = activity.intent ?: emptyIntent()
            val bundle = arguments ?: Bundle.EMPTY
            pageViewModel.inputArguments.collect(activity, intent, bundle)
        }
        trackEnterEvent(PhotoTrackEnterEvent.ON_CREATE)
        val transitionState = pageViewModel.pageManagement.transitionState
        // combineTransform runs on each emission from either flow but emits only while the
        // transition state is PRESENTED. distinctUntilChanged then drops a repeated value, such as
        // the same data re-emitted after leaving and re-entering PRESENTED.
        val diffedFocusViewData =
            pageViewModel.dataLoading.diffedFocusViewData.combineTransform(transitionState) { value, state ->
                if (state == PhotoPageManagementViewModel.PageTransitionState.PRESENTED) {
                    emit(value)
                }
            }.distinctUntilChanged()
        // This runs in lifecycleScope, so collection follows the fragment's lifetime rather than
        // the ViewModel's or its view's.
        lifecycleScope.launch(Dispatchers.Main) {
            diffedFocusViewData.collect {
                GLog.d(TAG, "trackEnter: focus view data presented")
            }
        }
        // The theme is set before super.onCreate, so it is in place before the base class
        // continues creation.
        applyTheme()

        activity?.window?.let {
            // This applies only on Android R and later; onDestroy sets the flag back to true under
            // the same check.
            if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.R)) {
                WindowManagerWrapper.setDropSysAnimation(it, false)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        // The base class asks for the layout id right before inflating, which is why INFLATE_START
        // is recorded here.
        trackEnterEvent(PhotoTrackEnterEvent.INFLATE_START)
        return R.layout.photo_fragment
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        /*
         * 若 view 已完成布局，直接记录 LAYOUT_FINISH，否则等待下一次布局回调
         */
        trackEnterEvent(PhotoTrackEnterEvent.INFLATE_FINISH)
        trackEnterEvent(PhotoTrackEnterEvent.VIEW_CREATED)
        // The listener removes itself on its first callback, so LAYOUT_FINISH is recorded exactly
        // once on either branch.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    trackEnterEvent(PhotoTrackEnterEvent.LAYOUT_FINISH)
                }
            })
        } else {
            trackEnterEvent(PhotoTrackEnterEvent.LAYOUT_FINISH)
        }
        // Sections receive the view-created event only after the base class has finished its own
        // view setup.
        super.doViewCreated(view, savedInstanceState)
        sections.fireOnViewCreatedEvent(view)

        // Registration is skipped when there is no context, and onDestroyView skips unregistering
        // under the same condition.
        pageContext?.also { homeRecentListener.register(it) }

        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            GLog.d(TAG, "onStateChanged: $event")
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val appInResumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        // Sections see focus only when the window has it and the fragment is at least RESUMED; for
        // example, focus gained while only STARTED is reported as false.
        sections.fireOnWindowFocusChangedEvent(hasFocus && appInResumed)
    }

    override fun onBackPressed(): Boolean {
        // While exiting, this returns true without asking the sections; otherwise it returns the
        // negation of the sections' result.
        return isExiting || !sections.fireOnBackPressedEvent()
    }

    override fun onResume() {
        super.onResume()
        logDeviceStatus("onResume")
        if (isExiting) {
            // 退出过程中又被恢复，再次执行退出
            GLog.e(TAG, "onResume and exiting")
            // exit sets the flag again and re-dispatches the activity back press.
            exit()
        }
    }

    internal fun exit() {
        // The flag is set before dispatching, so any back press that reaches this fragment returns
        // through the isExiting branch.
        isExiting = true
        (activity as? ComponentActivity)?.onBackPressed()
    }

    fun logDeviceStatus(logTag: String) {
        // The work runs on the CPU dispatcher inside lifecycleScope. It is skipped if the fragment
        // has no activity by the time it runs.
        lifecycleScope.launch(Dispatchers.CPU) {
            activity?.let {
                val temperature: Float = TemperatureUtil.getCurrentTemperature()
                val batteryLevel: Int = BatteryStatusUtil.getBatteryLevel(it)
                val time = TimeUtils.getFormatDateTime()
                GLog.w(
                    TAG,
                    "$logTag: currentTemperature = $temperature, batteryLevel = $batteryLevel" +
                        ", currentTime = $time"
                )
            }
        }
    }

    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        // Sections are updated before the theme is re-evaluated for the new configuration.
        sections.fireOnAppUiStateChanged(appUiConfig)
        applyTheme()
    }

    fun applyTheme() {
        val features = pageViewModel.inputArguments.features.value
        // Only an explicit false switches the theme; null features or true leave it unchanged.
        if (features?.isShowedOnDefaultDisplay == false) {
            val activity = activity ?: return
            activity.setTheme(com.oplus.gallery.basebiz.R.style.concise_main_ViewGalleryTheme)
            COUIThemeOverlay.getInstance().applyThemeOverlays(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        GLog.d(TAG, "onActivityResult requestCode=$requestCode, resultCode=$resultCode")
        // The request and result codes are passed through unchanged for sections to match against
        // their own requests.
        sections.fireOnResponsePageResultEvent(requestCode, resultCode, data)
    }

    override fun onKeyUp(keyCode: Int): Boolean {
        // The key-handling methods return the sections' result directly, with no handling of their
        // own.
        return sections.fireOnKeyUpEvent(keyCode)
    }

    override fun onKeyDown(keyCode: Int): Boolean {
        return sections.fireOnKeyDownEvent(keyCode)
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int): Boolean {
        return sections.fireOnKeyMultipleEvent(keyCode, repeatCount)
    }

    override fun onKeyLongPress(keyCode: Int): Boolean {
        return sections.fireOnKeyLongPress(keyCode)
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        // Sections receive the insets after the base class has processed them.
        sections.fireOnWindowInsetsChangedEvent(windowInsets)
    }

    override fun onPause() {
        super.onPause()
        logDeviceStatus("onPause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sections.fireOnViewDestroyedEvent()
        // Section view teardown runs before the home/recent listener is unregistered.
        pageContext?.also { homeRecentListener.unregister(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.let {
            if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.R)) {
                WindowManagerWrapper.setDropSysAnimation(it, true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val inputArgumentBundle = Bundle()
        // A fresh bundle is filled and stored under KEY_SAVED_INPUT_ARGUMENTS, the key onCreate
        // reads back.
        pageViewModel.inputArguments.exportCurrentInputArgumentsStatus(bundle = inputArgumentBundle)
        outState.putBundle(KEY_SAVED_INPUT_ARGUMENTS, inputArgumentBundle)
    }

    /**
     * 获取已注册的指定类型 Section
     */
    internal inline fun <reified T : ISection> requireSection() = sections.get(T::class.java)

    /**
     * A plain accessor over needRoundBackground, which starts as false.
     */
    override var needRoundBackgroundOnAnimation: Boolean
        get() = needRoundBackground
        set(needRoundBg) {
            needRoundBackground = needRoundBg
        }

    fun trackEnterEvent(photoTrackEnterEvent: PhotoTrackEnterEvent) {
        pageViewModel.track.trackEvent(PhotoTrackConstant.PhotoEnter.INSTANCE, photoTrackEnterEvent)
    }

    /**
     * Starts false and is set only by exit(); nothing shown here resets it.
     */
    private var isExiting = false

    companion object {

        private const val TAG = "PhotoFragment"

        private const val KEY_SAVED_INPUT_ARGUMENTS = "saved_input_arguments"
    }
}
