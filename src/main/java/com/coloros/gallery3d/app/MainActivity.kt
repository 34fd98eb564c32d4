/*
 * Hosts the gallery's main screen: onCreate picks a layout by whether the side pane feature is on,
 * builds the side pane accessor and controller in that case, and then passes the launching intent
 * to initializeByIntent. That routine either opens the shared-moments page for a notification
 * action, or shows the tab fragment and starts background update and sync work. Later intents
 * re-enter it with isOnNewIntent true, which skips starting the main fragment and the background
 * work. The activity registers on Bus, so the enter-gallery event can build a guide dispatcher
 * once, and that dispatcher may show the photo sort guide dialog. Back presses, window size
 * changes and the stop and destroy hooks coordinate the side pane controller, the guide
 * dispatcher, the background scan job and the region-gated event callback.
 */
package com.coloros.gallery3d.app

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.coloros.gallery3d.R
import com.coloros.gallery3d.app.sidepane.SidePaneAccessor
import com.coloros.gallery3d.app.sidepane.SidePaneController
import com.coloros.gallery3d.app.sidepane.ui.SidePaneFragment
import com.coloros.gallery3d.app.sidepane.ui.SidePaneLayout
import com.coloros.gallery3d.app.tab.TabFragment
import com.oplus.gallery.addon.osense.CpuFrequencyManager
import com.oplus.gallery.addon.osense.GalleryOsenseResEventClient
import com.oplus.gallery.basebiz.event.EnterGalleryEvent
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessor
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessorGetter
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.bus_lib.Bus
import com.oplus.gallery.bus_lib.annotations.Subscribe
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.business_lib.model.data.config.PhotoOrder
import com.oplus.gallery.business_lib.model.data.location.api.LocationGeocoder
import com.oplus.gallery.business_lib.model.data.memories.userprofile.UserProfileSettings
import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper
import com.oplus.gallery.business_lib.model.search.cloud.LabelCloudHelper
import com.oplus.gallery.business_lib.ui.dialog.SortGuideDialogBuilder
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.guide.GuideDispatchRule
import com.oplus.gallery.foundation.guide.GuideEvent
import com.oplus.gallery.foundation.guide.GuideEventDispatcher
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.valberen.sauaar.client.SauSelfUpdateAgent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered under a router path so it can be started through the router library; the
 * ISidePaneAccessorGetter method returns the accessor built in onCreate, which stays null when the
 * side pane feature is off.
 */
@RouterNormal(path = "router://app/main_activity")
class MainActivity : BasePermissionsActivity(), ISidePaneAccessorGetter {

    /**
     * The photo sort guide dialog that is open, or null; handlePhotoSort builds a new one only
     * while this is null, and the confirm listener clears it, so at most one guide dialog is
     * created at a time.
     */
    internal var sortGuideDialog: AlertDialog? = null

    private var sidePaneAccessor: ISidePaneAccessor? = null

    override fun getSidePaneAccessor(): ISidePaneAccessor? = sidePaneAccessor

    /**
     * Created only in onCreate when the side pane is supported; every use goes through a safe
     * call, so all side pane steps are skipped while it is null.
     */
    private var sidePaneController: SidePaneController? = null

    /**
     * Set on the first enter-gallery event that gets past the old hidden check and never cleared,
     * so later events do not build a second dispatcher.
     */
    private var guideEventDispatcher: GuideEventDispatcher? = null

    /**
     * Built on first use, which is the first onPause, onResume or enter-gallery event, so the
     * helper is not constructed during onCreate.
     */
    private val oldHiddenCollectionHelperLazy = lazy {
        OPOldHiddenCollectionHelper(this)
    }

    private val oldHiddenCollectionHelper: OPOldHiddenCollectionHelper
        get() = oldHiddenCollectionHelperLazy.value

    /**
     * Read once for each activity instance; the layout, the side pane objects and the back
     * handling all read this same value, so they cannot disagree.
     */
    private val supportSidePaneLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_side_pane")
    }

    private val isSupportSidePane: Boolean
        get() = supportSidePaneLazy.value

    /**
     * Read ahead on the IO dispatcher in onCreate, so that onStop usually finds the value already
     * computed.
     */
    private val brightnessEnhanceLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_open_image_brightness_enhance")
    }

    override val pageType: BaseActivity.PageType = BaseActivity.PageType.MAIN

    /**
     * Its callback is registered in onCreate and unregistered in onDestroy, in each case only when
     * the region lazy is true.
     */
    private val osenseResEventClient = GalleryOsenseResEventClient()

    /**
     * Both the register step and the unregister step for the event client read this one value, so
     * they agree on whether a callback was set up.
     */
    private val regionCnLazy = lazy {
        ConfigAbilityWrapper.getBoolean("is_region_cn")
    }

    /**
     * Called with false from onCreate and with true from onNewIntent. A notification action takes
     * priority over the normal flow and returns early; otherwise only the first call starts the
     * main fragment and the background work, so a repeated intent leaves the current screen as it
     * is.
     */
    @Suppress("LongMethod")
    private fun initializeByIntent(isOnNewIntent: Boolean) {
        // 若为通知跳入，则跳转指定页面，忽略正常流程
        if (intent?.action == "oplus.intent.action.SHARE_ATLAS_MOMENTS") {
            // On a cold start the fragments do not exist yet, so they are created without forcing
            // a tab position before the shared moments page opens.
            if (!isOnNewIntent) {
                startMainFragment(true)
            }
            if (ApiDmManager.getCloudSyncDM().isCloudSyncEnable()) {
                // Selects the side pane item that position 1 maps to in startMainFragment, keeping
                // the pane in step with the jump.
                sidePaneController?.selectItem(-2)
                ApiDmManager.getSharedAlbumPageDM().jumpToSharedMomentsPage(this, intent.extras)
                // Clearing the action keeps later calls that read this same intent from taking the
                // notification branch again.
                intent.action = null
                ApiDmManager.getPushDM()
                    .trackEvent(
                        this,
                        IPushDM.PushEvent.PUSH_CLICK,
                        IntentUtils.getStringExtra(intent, "message_id")
                    )
            } else {
                GLog.d(TAG, "initializeByIntent: cloudSyncEnable is false.")
                // With cloud sync off only a toast is shown, and in this branch the action is left
                // on the intent.
                ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.base_share_album_no_work)
            }
            return
        }
        if (!isOnNewIntent) {
            startMainFragment(false)
            // Runs on the activity's lifecycle scope, so this work is cancelled together with the
            // activity.
            lifecycleScope.launch(Dispatchers.CPU) {
                // The self-update check needs both the necessary permissions and open network use;
                // the sync task below runs either way.
                if (RuntimePermissionUtils.isNecessaryPermissionGranted(applicationContext) && NetworkPermissionManager.isUseOpenNetwork) {
                    val ssuBuilder = SauSelfUpdateAgent.SauSelfUpdateBuilder(
                        this@MainActivity,
                        com.oplus.sauaar.R.style.COUIAlertDialog_Center
                    )
                    val sauSelfUpdateAgent = ssuBuilder.build()
                    // The agent is built off the main thread, but the check itself is started on
                    // the UI dispatcher.
                    withContext(Dispatchers.UI) {
                        sauSelfUpdateAgent.sauCheckSelfUpdate()
                    }
                }

                ApiDmManager.getScanDM()
                    .startSyncTask(applicationContext)
            }
        }
    }

    /**
     * Starts the tab fragment in the base container and, when the side pane is supported, the side
     * pane fragment, then binds both to the controller. A null position keeps whatever tab the
     * fragment starts with; otherwise the tab index is set and the side pane selection is derived
     * from it.
     */
    private fun startMainFragment(isOnNewIntent: Boolean) {
        val setPosition = { position: Int? ->
            val tabFragment = supportFragmentManager.start(
                resId = R.id.base_fragment_container,
                postCard = PostCard("router://main/tab_fragment"),
                fragmentStack = this,
                addToBackStack = true
            ) as? TabFragment

            position?.let {
                tabFragment?.currentTabIndex = it
            }

            if (isSupportSidePane) {
                // Unlike the tab fragment, this one is not added to the back stack, so popping the
                // back stack does not remove it.
                val sidePaneFragment = supportFragmentManager.start(
                    resId = R.id.side_pane_container,
                    fragmentClass = SidePaneFragment::class.java,
                    localStack = this,
                    addToBackStack = false
                ) as? SidePaneFragment

                position?.let {
                    // Maps tab positions 0, 1 and 2 to side pane items -1, -2 and -3; any other
                    // position is logged and falls back to -1.
                    val itemType = when (it) {
                        0 -> -1
                        1 -> -2
                        2 -> -3
                        else -> {
                            GLog.d(TAG, "setSelectedPosition, pos unknown")
                            -1
                        }
                    }
                    sidePaneController?.selectItem(itemType)
                }

                // Either fragment may be null if the start call returned another type; the
                // controller receives them as they are, after selectItem has run.
                sidePaneController?.bindSidePaneFragment(sidePaneFragment)
                sidePaneController?.bindTabFragment(tabFragment)
            }

            GLog.d(TAG, "startMainFragment, isSupportSidePane=$isSupportSidePane")
        }

        // A new-intent start passes null so no tab is forced. A first start with sell mode on uses
        // position 1, giving tab index 1 and side pane item -2; with it off, position 0 gives
        // index 0 and item -1.
        if (isOnNewIntent) {
            setPosition(null)
        } else {
            // 销售模式下默认选中下标为1的页签
            setPosition(if (ConfigAbilityWrapper.getBoolean("feature_is_sell_mode")) 1 else 0)
        }
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        // Only a change in window width or height calls start on the dispatcher again; nothing
        // happens before the first enter-gallery event has built it.
        if (uiConfig.windowHeight.isChanged() || uiConfig.windowWidth.isChanged()) {
            guideEventDispatcher?.start()
        }
    }

    /**
     * With the side pane, each check in turn may consume the press: leaving side pane edit mode,
     * the content fragment handling it, moving the task back or finishing, and showing the tab
     * fragment. The default handling runs only when none of them applies, or when the side pane is
     * not supported.
     */
    override fun onBackPressed() {
        if (isSupportSidePane) {
            if (sidePaneController?.needExitSidePaneEditMode() == true) {
                return
            }
            val fragment = supportFragmentManager.findFragmentById(R.id.base_fragment_container) as? BaseFragment
            // A fragment that returns false has handled the press itself; a missing or
            // non-BaseFragment content fragment lets the checks continue.
            if (fragment != null && !fragment.onBackPressed()) {
                return
            }
            if (sidePaneController?.needMoveTaskToBack() == true) {
                // moveTaskToBack with false acts only for the task's root activity, so a non-root
                // instance finishes instead.
                if (!isTaskRoot) {
                    finish()
                    return
                }
                moveTaskToBack(false)
                return
            }
            if (sidePaneController?.needShowTabFragment() == true) {
                return
            }
        }
        super.onBackPressed()
    }

    @SuppressLint("ScreencaptureDetector")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so that later reads usually find the values already
        // computed; Kotlin lazy is synchronized by default, so a read racing with this one waits
        // instead of computing the value twice.
        AppScope.launch(Dispatchers.IO) {
            // 在 IO 线程提前读取配置
            regionCnLazy.value
            brightnessEnhanceLazy.value
        }
        // Requests the activity-start action from the CPU frequency manager before the heavier
        // setup below.
        CpuFrequencyManager.setAction(
            CpuFrequencyManager.Action.ACTIVITY_START,
            1000
        )
        // Registering before super.onCreate lets onEnterGallery receive events from the start;
        // onDestroy unregisters it.
        Bus.register(this, 0)
        super.onCreate(savedInstanceState)
        GTrace.traceBegin("MainActivity onCreate()")

        val layout = if (isSupportSidePane) {
            R.layout.app_activity_support_side_pane
        } else {
            R.layout.app_activity_not_support_side_pane
        }
        setContentView(layout)
        addContentView()

        if (isSupportSidePane) {
            // The non-null assertions rely on the side pane layout chosen above; the accessor must
            // exist before the controller, which takes it as an argument.
            val sidePane: SidePaneLayout = findViewById(R.id.side_pane)!!
            val ivExpand: ImageView = findViewById(R.id.iv_expand)!!
            sidePaneAccessor = SidePaneAccessor(sidePane, ivExpand, this)
            sidePaneController = SidePaneController(sidePane, ivExpand, this, sidePaneAccessor!!)
        }

        // Must run after the controller is set, because the side pane steps in this path use safe
        // calls and would be skipped silently while it is null.
        initializeByIntent(false)

        AppScope.launch {
            // Only this call asks for the OCR label check; the permission callback passes false.
            asyncCheckUpdate(true)
        }

        // Registration runs on the SINGLE_UN_BUSY dispatcher, as does unregistration in onDestroy;
        // the callback forwards each event to the exit tracking helper.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (regionCnLazy.value) {
                osenseResEventClient.registerEventCallback {
                    LaunchExitPopupTrackHelper.trackTerminate(it, null)
                }
            }
        }

        GTrace.traceEnd()
    }

    /**
     * Returns early without open network use; otherwise refreshes the user profile settings and,
     * when asked, the cloud OCR labels.
     */
    private fun asyncCheckUpdate(isCheckOcr: Boolean) {
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.d(TAG, "asyncCheckUpdate, isUseOpenNetwork=false")
            return
        }

        UserProfileSettings.checkUpdatePermanent()
        if (isCheckOcr) {
            LabelCloudHelper.checkUpdateCloudLabelOcr(applicationContext)
        }
    }

    /**
     * Reports through the callback whether the sort guide was confirmed: true only from the
     * confirm button, and false when the activity is ending, the guide flag is off, state is
     * already saved or show returns null. An unset order (NIL) is first replaced by DESC, and the
     * guide flag is set only when this is not the first enter. While a dialog is already open, no
     * callback is made here.
     */
    private fun handlePhotoSort(firstEnterGallery: Boolean, callback: (Boolean) -> Unit) {
        if (isFinishing || isDestroyed) {
            callback(false)
            return
        }
        val order = SPUtils.getInt(this, "pref_component", "pref_photo_order", PhotoOrder.NIL.value())
        GLog.d(
            TAG,
            "handlePhotoSort. firstEnter=$firstEnterGallery,order=$order,isState=${supportFragmentManager.isStateSaved}"
        )
        if (PhotoOrder.NIL.value() == order) {
            SPUtils.setInt(this, "pref_component", "pref_photo_order", PhotoOrder.DESC.value())
            if (!firstEnterGallery) {
                SPUtils.setBoolean(this, "pref_component", "pref_photo_order_guide_should_show", true)
            }
        }
        // After state is saved, the dialog is not shown and false is reported, but the flag stays
        // set, so the guide can appear on a later call.
        if (!supportFragmentManager.isStateSaved &&
            SPUtils.getBoolean(this, "pref_component", "pref_photo_order_guide_should_show", false)
        ) {
            if (sortGuideDialog == null) {
                val builder = SortGuideDialogBuilder(this)
                builder.setTitle(com.oplus.gallery.basebiz.R.string.base_photos_sort_guide_title)
                builder.setMessage(com.oplus.gallery.basebiz.R.string.base_photos_sort_guide_subtitle)
                builder.setConfirmListener(com.oplus.sauaar.R.string.dialog_ok) { _ ->
                    SPUtils.setBoolean(this, "pref_component", "pref_photo_order_guide_should_show", false)
                    sortGuideDialog = null
                    callback(true)
                }
                sortGuideDialog = builder.show()
                // A null from show counts as not shown and reports false, leaving the flag set for
                // a later try.
                if (sortGuideDialog == null) {
                    callback(false)
                }
                GLog.d(TAG, "showPhotoSortGuideDialog. dialog.show")
            }
        } else {
            GLog.d(TAG, "showPhotoSortGuideDialog PREF_PHOTO_ORDER_GUIDE false")
            callback(false)
        }
    }

    /**
     * The event client is unregistered only when the region flag allowed onCreate to register it;
     * dropping the bus subscription keeps enter-gallery events from reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (regionCnLazy.value) {
                osenseResEventClient.unregisterEventCallback()
            }
        }
        Bus.unregister(this)
        LocationGeocoder.getInstance().destroy()
    }

    /**
     * 进入相册时调用
     */
    @Subscribe(supportSticky = false, threadType = 1)
    fun onEnterGallery(event: EnterGalleryEvent) {
        // Events that arrive once the activity is ending are ignored.
        if (isFinishing || isDestroyed) {
            return
        }
        GLog.d(TAG, "onEnterGallery. ${event.firstEnterGallery}")

        // When the old hidden helper handles the event, the method returns without building a
        // dispatcher, so a later event can still build one.
        if (oldHiddenCollectionHelper.handleOldHidden()) {
            return
        }

        if (guideEventDispatcher != null) {
            return
        }

        // The photo sort event shows the guide dialog, and the second event only reports false
        // from the IO dispatcher; the single-event rule is set before start.
        guideEventDispatcher = GuideEventDispatcher()
            .addEvent(GuideEvent("PHOTO_SORT", event.firstEnterGallery)) { currentEvent, callback ->
                handlePhotoSort(currentEvent.firstEnterGallery, callback)
            }
            .addEvent(GuideEvent("GOOGLE_PHOTO", event.firstEnterGallery)) { _, callback ->
                lifecycleScope.launch(Dispatchers.IO) {
                    callback(false)
                }
            }
            .setRule(GuideDispatchRule.HandleSingleEvent)
            .start()
    }

    /**
     * setIntent must come before initializeByIntent, which reads the activity's intent property
     * and would otherwise see the previous intent.
     */
    override fun onNewIntent(intent: Intent?) {
        GLog.d(TAG, "onNewIntent")
        super.onNewIntent(intent)
        setIntent(intent)
        initializeByIntent(true)
    }

    /**
     * Runs the update check without OCR; the incremental media sync and the nomedia check are
     * queued only when the permissions were granted just now.
     */
    override fun onNecessaryPermissionOK(isGrantedJustNow: Boolean) {
        AppScope.launch {
            asyncCheckUpdate(false)
            if (isGrantedJustNow) {
                ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync()
                ApiDmManager.getMediaDBSyncDM().startNomediaCheckTask()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        oldHiddenCollectionHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        GTrace.trace("MainActivity.onResume") {
            oldHiddenCollectionHelper.onResume()
            ShareUtils.deleteShareItemsIfNecessary()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Captured before the launch, so the coroutine on AppScope, which can outlive the
        // activity, uses the application context for the scan job.
        val applicationContext = this.applicationContext
        AppScope.launch {
            // The scan job and the brightness enhance reset run only when the app is no longer in
            // the foreground, so moving between the app's own activities does not trigger them.
            if (!ActivityLifecycle.isRunningForeground()) {
                ApiDmManager.getScanDM().scheduleJob(applicationContext)
                GLog.d(TAG) {
                    "[onStop] isSupportAloneBrightnessEnhance: ${brightnessEnhanceLazy.value}"
                }
                if (brightnessEnhanceLazy.value) {
                    val galleryApplication = this@MainActivity.applicationContext as? GalleryApplication
                    // use closes the hardware ability after enhance mode is turned off for this
                    // activity's window.
                    galleryApplication?.getAppAbility(IHardwareAbility::class.java)?.use {
                        it.screen?.disableBrightnessEnhanceMode(window, IScreen.BrightnessMode.ENHANCE)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "MainActivity"

        @JvmField
        var enabledFlag = true
    }
}
