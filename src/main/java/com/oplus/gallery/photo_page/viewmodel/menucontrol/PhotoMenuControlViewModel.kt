/*
 * Decides what the photo page menu and title show for the focused item, and publishes the result
 * as LiveData and flows. Changes from the page's sub-ViewModels arrive through observers
 * registered in onCreate and are folded into mutableMenuData with copy or advanceAnonChanges.
 * onCreate also launches collector coroutines. figureMenuItemInfo builds item states by combining
 * the item's supported and unsupported operation flags with the argument overrides, then maps the
 * flags that remain to menu items through PhotoMenuItemInfoTable. Clicks go through
 * notifyMenuItemClicked to the PhotoMenuExecutor given by setupMenuExecutor, and executingActions
 * tracks which actions are still running.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.BundleFactory
import com.oplus.aiunit.vision.CShotSupportCheck
import com.oplus.aiunit.vision.CastingStateObserver
import com.oplus.aiunit.vision.CastingStateSubscriber
import com.oplus.aiunit.vision.CollectFocusViewDataCoroutine
import com.oplus.aiunit.vision.RecycleMenuStateUpdater
import com.oplus.aiunit.vision.ConfigChangeListener
import com.oplus.aiunit.vision.DownloadOriginalListener
import com.oplus.aiunit.vision.GooglePassScanSupportLogger
import com.oplus.aiunit.vision.GroupPhotoCheckLog
import com.oplus.aiunit.vision.GroupPhotoMimeTypeLog
import com.oplus.aiunit.vision.GroupPhotoSupportLog
import com.oplus.aiunit.vision.MenuDataCollector
import com.oplus.aiunit.vision.MenuDataUpdateSkippedLog
import com.oplus.aiunit.vision.MenuDependentData
import com.oplus.aiunit.vision.MenuItemStateBuilder
import com.oplus.aiunit.vision.CastingMenuItemAction
import com.oplus.aiunit.vision.MenuSelectionCountConsumer
import com.oplus.aiunit.vision.MenuStateSubscriber
import com.oplus.aiunit.vision.MenuUpdateOnPlaybackInfo
import com.oplus.aiunit.vision.PageStateObserver
import com.oplus.aiunit.vision.PhotoInfoSubscriber
import com.oplus.aiunit.vision.PhotoMenuDataSourceLogger
import com.oplus.aiunit.vision.PhotoMenuDataUpdater
import com.oplus.aiunit.vision.PhotoMenuLensStateCollector
import com.oplus.aiunit.vision.PhotoMenuTitleSubscriber
import com.oplus.aiunit.vision.ShouldSupportGooglePassScanLog
import com.oplus.aiunit.vision.TitleDependentData
import com.oplus.aiunit.vision.TitleFlowCollectCoroutine
import com.oplus.aiunit.vision.WriteGroupConfigCoroutine
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.aiunitdownload.groupphoto.GroupPhotoModelUpdater
import com.oplus.gallery.business.open.PhotoPageOpenAbilityCaller
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isFastCShotQuickImage
import com.oplus.gallery.business_lib.model.data.base.item.isGroupPhoto
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.isOnlinePlayableVideo
import com.oplus.gallery.business_lib.model.data.base.item.isSupportCasting
import com.oplus.gallery.business_lib.model.data.base.item.isSupportDownloadOriginal
import com.oplus.gallery.business_lib.model.data.base.item.isSupportPassAddToGoogleWallet
import com.oplus.gallery.business_lib.model.data.base.item.isTemporaryCacheItem
import com.oplus.gallery.business_lib.model.data.base.item.isVideo
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.ui.split.SplitOperationUsability
import com.oplus.gallery.foundation.util.datastructure.LongFlags
import com.oplus.gallery.foundation.util.datastructure.FlagsKt
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.groupphoto.IGroupPhotoAbility
import com.oplus.gallery.framework.abilities.moduleaccess.IModuleAccessAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoFavoritesStateCache
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * ViewModel to control photo page menu UI. It observes and/or controls the menu visibility
 * and decides whether menu item is selected and/or enabled.<br>
 */
class PhotoMenuControlViewModel(override val pageViewModel: PhotoViewModel) : PhotoSubViewModel(pageViewModel) {

    /**
     * Flag denotes whether menu inflating is permitted after it was postponed.
     */
    internal var couldInflateMenuIfPostponed = false
        /**
         * Only permitMenuInflateAfterPostponed writes this, and it only sets it to true. Nothing
         * here resets it, so once inflating is permitted, menuData passes every later emission.
         */
        private set

    internal var loadingState: AVController.LoadingState? = null

    /**
     * Set by setupMenuExecutor and cleared in onDestroy. While it is null, a click is still
     * recorded in latestMenuItemClickId but no action runs, and the lifecycle forwarding is
     * skipped.
     */
    private var menuExecutor: PhotoMenuExecutor? = null

    /**
     * The latest background menu rebuild. updateMenuData cancels it before launching the next one,
     * so only the newest focus data is processed.
     */
    private var updateJob: Job? = null

    /**
     * Written by suppressMenuIconShow. When true, removeHiddenMenuItems strips hiddenMenuIds from
     * both the full and the concise item maps.
     */
    private var menuIconSuppressed = false

    /**
     * @see PhotoMenuItemInfoTable
     */
    private val menuItemInfoTable = PhotoMenuItemInfoTable()

    /**
     * Ids of actions handed to the executor and not yet reported as finished. The set keeps one
     * copy of each id. isActionEnabled disables these ids and notifyMenuItemClicked ignores clicks
     * on them. Their sum is copied into mutableMenuData as executingActionSum.
     */
    private val executingActions = LinkedHashSet<Int>()

    /**
     * Any value other than PhotoMenuPresent.None makes menuVisible report true.
     */
    internal var menuPresent: PhotoMenuPresent = PhotoMenuPresent.None

    /**
     * The combination of actions hide from menu list.
     */
    private val hiddenMenuIds by lazy(ActionIdsProvider)

    /**
     * The same ids as enhanceMenuIds. A click on one of them is refused with a toast when
     * NetworkMonitor reports no connection.
     */
    private val networkRequiredMenuIds by lazy { enhanceMenuIds }

    /**
     * Answers the favorite checks in queryCheckedIconResFor and queryCheckedStateFor, and is
     * exposed as photoFavoriteStateCache.
     */
    private val favoriteStateCache = PhotoFavoritesStateCache()

    /**
     * @see MenuState
     */
    internal val menuState = MutableLiveData<MenuState>()

    /**
     * @see BubbleWindowState
     */
    private val bubbleWindowState = MutableLiveData<BubbleWindowState>()

    /**
     * @see PhotoMenuTitle
     */
    private val mutablePhotoTitle = MutableLiveData<PhotoMenuTitle>()

    /**
     * notifyMenuItemClicked sets this by plain value assignment after its duplicate and network
     * checks pass.
     */
    private val mutableLatestMenuItemClickId = MutableLiveData<Int>()

    /**
     * This value gives hint whether menu actions are in-executing state.
     */
    private val mutableMenuActionExecuting = MutableLiveData<Boolean>()

    /**
     * Starts as false and is updated through setMenuActionIsClick.
     */
    private val mutableMenuActionIsClick = MutableLiveData(false)

    /**
     * @see clearTextTips
     */
    private val mutableClearTips = MutableLiveData<Int>()

    /**
     * Each of these three support checks runs once, on first access, and the result is kept for
     * the life of the ViewModel.
     */
    private val hlgEnabled by lazy(HlgEncodeSupportCheck)

    private val dolbyEnabled by lazy(DolbySupportCheck)

    internal val supportGifSynthesis by lazy(GifSynthesisSupportCheck)

    /**
     * Asks the group photo ability once. A missing application or ability gives false, and use
     * releases the ability after the query.
     */
    private val supportGroupPhotoLazy by lazy {
        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(IGroupPhotoAbility::class.java).use {
            it?.isSupportGroupPhoto() == true
        }
    }

    /**
     * Has no value until notifyBottomMenuVisibility is first called.
     */
    private val mutableBottomMenuVisibility = MutableLiveData<Boolean>()

    /**
     * Reads the postpone config only once, so a later config change does not affect a page that is
     * already running.
     */
    private val enablePostponeMenuInflateLazy by lazy { menuInflatePostponeEnabled() }

    /**
     * @see MenuDependentData
     */
    internal val mutableMenuData = MutableStateFlow(MenuDependentData())

    /**
     * @see MenuDependentData
     */
    internal val menuData: Flow<MenuDependentData> = mutableMenuData.filter {
        // Drops emissions while inflating is postponed and not yet permitted. The latest value
        // stays in mutableMenuData, and permitMenuInflateAfterPostponed emits an advanced copy so
        // collectors catch up.
        !enablePostponeMenuInflate || couldInflateMenuIfPostponed
    }

    /**
     * @see TitleDependentData
     */
    internal val photoTitleData = MutableStateFlow(TitleDependentData())

    /**
     * Registered for three config keys in onCreate and unregistered for the same keys in
     * onDestroy, so the two lists must be kept in step.
     */
    private val configListener: IConfigListener = ConfigChangeListener(this, 4)

    /**
     * Created on first access so that onCreate registers, and onDestroy removes, the same
     * instance. Any change in split usability re-emits the menu data through advanceAnonChanges.
     */
    private val splittingObserver: Observer<SplitOperationUsability> by lazy {
        Observer<SplitOperationUsability> {
            mutableMenuData.tryEmit(mutableMenuData.value.advanceAnonChanges())
        }
    }

    /**
     * Null until page management has published a split usability. shouldNotSupportSelfSplitting
     * treats null as not allowed.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val allowSplitAsNewInstance: Boolean?
        get() = pageViewModel.pageManagement.isSupportSelfSplitting().value?.allowSplitAsNewInstance

    /**
     * Read-only views of the mutable holders, so observers cannot write into them.
     */
    val photoMenu: LiveData<MenuState>
        get() = menuState

    val bubbleWindow: LiveData<BubbleWindowState>
        get() = bubbleWindowState

    val photoTitle: LiveData<PhotoMenuTitle>
        get() = mutablePhotoTitle

    val latestMenuItemClickId: LiveData<Int>
        get() = mutableLatestMenuItemClickId

    val menuActionExecuting: LiveData<Boolean>
        get() = mutableMenuActionExecuting

    internal val menuActionIsClick: LiveData<Boolean>
        get() = mutableMenuActionIsClick

    val clearTips: LiveData<Int>
        get() = mutableClearTips

    val photoFavoriteStateCache: PhotoFavoritesStateCache
        get() = favoriteStateCache

    internal val bottomMenuVisibility: LiveData<Boolean>
        get() = mutableBottomMenuVisibility

    /**
     * Flag to tell when inflating menu should be postponed.
     */
    internal val enablePostponeMenuInflate: Boolean get() = enablePostponeMenuInflateLazy

    /**
     * Null until the input arguments publish a data source. In that case shouldSupportFaceFreeing
     * adds nothing and shouldSupportSetCover falls back to its default.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val dataSource: PhotoInputArgumentsViewModel.DataSource?
        get() = pageViewModel.inputArguments.dataSource.value

    internal val supportGroupPhoto: Boolean
        get() = supportGroupPhotoLazy

    /**
     * Null when the casting manager has not published a state. shouldNotSupportSelfSplitting reads
     * null as not casting.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val isCasting: Boolean?
        get() = pageViewModel.outputChannels.castingManager.isCasting.value

    /**
     * True only when lens is available and its enabled LiveData is exactly true. It is never null,
     * even though the type allows it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val isLensEnabled: Boolean?
        get() = pageViewModel.outputChannels.lensManager.isLensFuncAvailable() &&
            pageViewModel.outputChannels.lensManager.isLensEnabled().value == true

    /**
     * This has three states. shouldSupportGetVideoFrame needs exactly false, while
     * shouldSupportShowGifOperation stops only on exactly true. So null blocks the first check and
     * not the second.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val isPageDisplayedAboveKeyguardPage: Boolean?
        get() = pageViewModel.pageManagement.isPageDisplayedAboveKeyguardPage.value

    /**
     * True only when the current page operation state contains SuppressMenuCaptureVideoFrame. A
     * null state counts as not suppressed.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val isCaptureVideoFrameSuppressed: Boolean
        get() = pageViewModel.pageManagement.pageOperationState.value?.contains(PageOperationState.SuppressMenuCaptureVideoFrame) ?: false

    /**
     * A null casting state counts as not casting.
     */
    private fun isVideoCasting(): Boolean = pageViewModel.outputChannels.castingManager.isVideoCasting.value ?: false

    /**
     * Defaults to true when the features are not yet published, so the full title is built.
     */
    internal fun isShowedOnDefaultDisplay(): Boolean = pageViewModel.inputArguments.features.value?.isShowedOnDefaultDisplay ?: true

    /**
     * Copies only the two network fields into mutableMenuData and keeps the rest of the current
     * data.
     */
    internal fun notifyNetworkChanged(connectType: NetworkMonitor.ConnectType, isValidated: Boolean) {
        GLog.d(LOG_TAG, 3) { "[notifyNetworkChanged] connectType=$connectType, validated=$isValidated" }
        mutableMenuData.tryEmit(
            mutableMenuData.value.copy(
                networkConnectType = connectType,
                networkIsValidated = isValidated,
            ),
        )
    }

    /**
     * Passes 47 as the threshold to TemperatureUtil and reports too hot when the check does not
     * allow it. The log is tagged with shouldSupportGroupPhoto, which is its caller.
     */
    private fun isDeviceTooHot(): Boolean {
        val temperatureThreshold = 47f
        val isTooHot = !TemperatureUtil.isTemperatureAllow(temperatureThreshold)
        if (isTooHot) {
            GLog.w(LOG_TAG, 3, "[shouldSupportGroupPhoto] phone temperature is too high, not support GroupPhoto!")
        }
        return isTooHot
    }

    /**
     * Gates the group photo entry with three checks in order: a JPEG or HEIF/HEIC mime type, the
     * isGroupPhoto flag, and non-empty face info from the group photo ability for the file path.
     * The first two checks return early with their own logs. A null file path, a missing ability,
     * or null or empty face data leaves isHasFaceInfo not true, so the result is false and the
     * combined log is written.
     */
    private fun checkGroupPhotoSupport(mediaItem: MediaItem): Boolean {
        var isSupport = false
        val isJpeg = MimeTypeUtils.isJpeg(mediaItem.mimeType)
        val isHeif = MimeTypeUtils.isHeifOrHeic(mediaItem.mimeType)
        val isSupportMimeType = isJpeg || isHeif
        if (!isSupportMimeType) {
            GLog.d(LOG_TAG, 5, GroupPhotoMimeTypeLog(mediaItem))
            return false
        }
        val isGroupPhoto = mediaItem.isGroupPhoto
        if (!isGroupPhoto) {
            GLog.d(LOG_TAG, 5, GroupPhotoCheckLog)
            return false
        }
        // The Ref.ObjectRef holds the face info result so the log object can receive it. Its
        // element stays null when filePath is null.
        val isHasFaceInfo = Ref.ObjectRef<Boolean>()
        val filePath = mediaItem.filePath
        if (filePath != null) {
            isHasFaceInfo.element = (pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IGroupPhotoAbility::class.java).use {
                    val faceInfoData = it?.getFaceInfoData(filePath)
                    faceInfoData != null && faceInfoData.isNotEmpty()
                }
        }
        // The first two terms are always true at this point, so only the face info decides the
        // result.
        if (isSupportMimeType && isGroupPhoto && isHasFaceInfo.element == true) {
            isSupport = true
        } else {
            GLog.d(LOG_TAG, 5, GroupPhotoSupportLog(isJpeg, isSupportMimeType, isHeif, isGroupPhoto, isHasFaceInfo))
        }
        return isSupport
    }

    /**
     * Tell visibility state of menu is visible or invisible.
     */
    fun menuVisible(): Boolean {
        return menuPresent != PhotoMenuPresent.None
    }

    /**
     * Launches the menu data, title and focus view collectors, then subscribes to the page's
     * LiveData sources with observeForever. Any ids left in executingActions are logged and
     * cleared so isActionEnabled no longer disables them. Then the executor, if one is already
     * set, receives onCreate.
     */
    override fun onCreate() {
        super.onCreate()

        launch(block = { MenuDataCollector(this@PhotoMenuControlViewModel)() })
        launch(block = { TitleFlowCollectCoroutine(this@PhotoMenuControlViewModel)() })
        // Main.immediate runs this collector without a dispatch hop when the code is already on
        // the main thread.
        launch(Dispatchers.Main.immediate, block = { CollectFocusViewDataCoroutine(this@PhotoMenuControlViewModel)() })

        pageViewModel.inputArguments.dataSource.observeForever(PhotoMenuDataSourceLogger)
        pageViewModel.inputArguments.menu.observeForever(MenuStateSubscriber(this))
        pageViewModel.cloudSync.isDownloadable.observeForever(Observer(DownloadOriginalListener(this)))
        pageViewModel.preview.selectedCount.observeForever(Observer(MenuSelectionCountConsumer(this)))
        pageViewModel.details.currentPhotoInfo.observeForever(PhotoInfoSubscriber(this))
        pageViewModel.inputArguments.title.observeForever(PhotoMenuTitleSubscriber(this))
        pageViewModel.outputChannels.castingManager.isCasting.observeForever(CastingStateSubscriber(this))
        pageViewModel.outputChannels.lensManager.isLensEnabled().observeForever(Observer(PhotoMenuLensStateCollector(this)))
        pageViewModel.outputChannels.castingManager.isCastingEnable.observeForever(Observer(CastingStateObserver(this)))
        pageViewModel.pageManagement.isSupportSelfSplitting().observeForever(splittingObserver)
        pageViewModel.pageManagement.pageOperationState.observeForever(PageStateObserver(this))
        pageViewModel.playback.playbackInfo.observeForever(MenuUpdateOnPlaybackInfo(this))
        ConfigAbilityWrapper.registerListener("ai_eliminate_has_used", configListener)
        ConfigAbilityWrapper.registerListener("first_using_spring_watermark_tag", configListener)
        ConfigAbilityWrapper.registerListener("first_using_photo_to_pdf", configListener)
        if (executingActions.isNotEmpty()) {
            executingActions.forEach {
                GLog.w(LOG_TAG, 3, "execute rule action = $it")
            }
            executingActions.clear()
        }
        menuExecutor?.onCreate()
    }

    /**
     * The callback is registered on resume as well as on start, and onStop unregisters it.
     */
    override fun onResume() {
        super.onResume()
        registerAigcCallback()
    }

    override fun onStart() {
        super.onStart()
        menuExecutor?.onStart()
        // Installs a new group photo update listener on every start. onDestroy clears this static
        // listener.
        GroupPhotoModelUpdater.listener = GroupPhotoModelUpdateListener(this)
        registerAigcCallback()
    }

    /**
     * Stops the executor before unregistering the callback, and calls super last.
     */
    override fun onStop() {
        menuExecutor?.onStop()

        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(IModuleAccessAbility::class.java)?.use {
            it.unregisterCallback("GO_TO_AIGC_FUNCTION")
        }

        super.onStop()
    }

    /**
     * Registers a handler under one callback name with the module access ability. While the photo
     * page is not stable, the handler answers with an int bundle that carries 300 under
     * apiproxy_biz_code. Otherwise it matches the bundle's method_name against the page's open
     * abilities. Without the application or the ability, nothing is registered.
     */
    private fun registerAigcCallback() {
        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(IModuleAccessAbility::class.java)?.use {
            it.registerCallback("GO_TO_AIGC_FUNCTION") { bundle: Bundle? ->
                if (!pageViewModel.pageManagement.isPhotoPageStable()) {
                    BundleFactory.createIntBundle("apiproxy_biz_code", 300)
                } else {
                    PhotoPageOpenAbilityCaller.matchMethod(bundle?.getString("method_name"), pageViewModel)
                }
            }
            GLog.d(LOG_TAG, 3, AigcCallbackRegisteredLog)
        }
    }

    /**
     * Stops the executor first and drops it, so later clicks run no action. Then it clears the
     * static group photo listener, the config listeners and the split observer, and calls super
     * last.
     */
    override fun onDestroy() {
        menuExecutor?.onDestroy()
        menuExecutor = null
        GroupPhotoModelUpdater.listener = null

        ConfigAbilityWrapper.unregisterListener("ai_eliminate_has_used", configListener)
        ConfigAbilityWrapper.unregisterListener("first_using_spring_watermark_tag", configListener)
        ConfigAbilityWrapper.unregisterListener("first_using_photo_to_pdf", configListener)
        pageViewModel.pageManagement.isSupportSelfSplitting().removeObserver(splittingObserver)
        super.onDestroy()
    }

    /**
     * Permits menu inflating which was postponed and triggers the menu data to be emitted again.
     */
    internal fun permitMenuInflateAfterPostponed() {
        GLog.d(LOG_TAG, 3, PermitMenuInflateLog)
        couldInflateMenuIfPostponed = true
        // trigger menu UI updating
        val menuUIUpdateData = mutableMenuData.value.advanceAnonChanges()
        mutableMenuData.tryEmit(menuUIUpdateData)
    }

    /**
     * Posts the state, so a caller need not be on the main thread. Both timestamp arguments read
     * the current time.
     */
    fun toastBubble(action: BubbleAction) {
        bubbleWindowState.postValue(BubbleWindowState(System.currentTimeMillis(), System.currentTimeMillis(), action))
    }

    /**
     * Copies only googlePassScanState into the menu data.
     */
    internal fun notifyGooglePassScanState(state: FuncItem.State) {
        GLog.d(LOG_TAG, 3, GooglePassScanStateLog(state))
        mutableMenuData.tryEmit(mutableMenuData.value.copy(googlePassScanState = state))
    }

    /**
     * An action is enabled only when all five gates pass. First, page operations are not
     * DisableMenuAll. Second, the action is not executing. Third, video frame capture is not
     * blocked by video casting, by suppression, or by an online-playable video whose player is not
     * prepared. Fourth, edit and more are not blocked by video casting. Fifth, group photo is not
     * clicked while its model is updating. For example, action_edit during video casting returns
     * false even when every other gate is clear.
     */
    internal fun isActionEnabled(action: Int, mediaItem: MediaItem?): Boolean {
        val isPageOperationDisabled = pageViewModel.pageManagement.pageOperationState.value?.contains(PageOperationState.DisableMenuAll)
        val isActionDisabled = executingActions.contains(action)
        val isCapturingVideoFrameDisabled = action == R.id.action_getvideoframe && (isVideoCasting() || isCaptureVideoFrameSuppressed || (mediaItem?.isOnlinePlayableVideo == true && !pageViewModel.playback.isPlayerPrepared()))
        val isEditingDisabled = (action == R.id.action_edit || action == R.id.action_more) && isVideoCasting()
        val isClickGroupPhoto = action == R.id.action_group_photo && GroupPhotoModelUpdater.isUpdating
        // The expression isPageOperationDisabled?.not() != false is true for null and for false,
        // and false only for true.
        return isPageOperationDisabled?.not() != false && !isActionDisabled && !isCapturingVideoFrameDisabled && !isEditingDisabled && !isClickGroupPhoto
    }

    /**
     * Feature switches backed by config, read again on each call.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSupportHasselblad(): Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark")

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSupportPrivacyWatermark(): Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSupportPhotoEditorWatermark(): Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_photo_editor_watermark")

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSupportSpringFestivalWatermark(): Boolean {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_spring_festival_watermark")
    }

    /**
     * Reads the ai_eliminate_has_used key, which configListener also watches.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isFirstUseAIEliminate(): Boolean = ConfigAbilityWrapper.getBoolean("ai_eliminate_has_used")

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSupportAiEliminate(): Boolean = ConfigAbilityWrapper.getBoolean("feature_is_device_support_ai_eliminate")

    /**
     * Builds the full menu state map for one item. Supported flags are the item's own plus the
     * argument enabledActions. Unsupported flags are the item's own plus the argument
     * disabledActions. The second set is subtracted from the first, so a disabled or unsupported
     * action wins over an enabled one. Each remaining flag is matched to rows in the info table
     * and built into menuItemStates in iteration order. Then hidden items are removed, the extra
     * fill runs, and the casting pass runs last.
     */
    internal fun figureMenuItemInfo(mediaItem: MediaItem): Map<Int, MenuItemState> {
        val menuItemStates = LinkedHashMap<Int, MenuItemState>()
        val enabledActions = FlagsKt.toFlags(pageViewModel.inputArguments.menu.value?.enabledActions)
        val disabledActions = FlagsKt.toFlags(pageViewModel.inputArguments.menu.value?.disabledActions)
        val supportedActions = mediaItem.calcSupportedActions().plus(enabledActions)
        val allSupportedActions = supportedActions.minus(mediaItem.calcUnsupportedActions().plus(disabledActions))
        // Resets supportedActions to the final set. Only the returned map leaves this method.
        supportedActions.removeAllFlags()
        supportedActions.addFlags(allSupportedActions.flags)
        for (action in allSupportedActions) {
            menuItemInfoTable.queryMenuItemInfoWithSupportFlags(
                action,
                MenuItemStateBuilder(this, mediaItem, allSupportedActions, menuItemStates),
            )
        }
        // Hidden ids are removed before the extra fill and the casting pass, so anything those
        // passes put into the map is not filtered again here.
        removeHiddenMenuItems(menuItemStates)
        val fillExtraMenuItemStates = GalleryMenuItemUpdater(this, menuItemStates)
        val postProcessMenuItemStates = CastingMenuItemAction(this, menuItemStates)
        fillExtraMenuItemStates()
        postProcessMenuItemStates()
        return menuItemStates
    }

    /**
     * Builds the reduced map in this order: the recycle-related states, then the CShot
     * continuation states only when feature_is_support_cshot_continuation is on, and finally the
     * removal of hidden ids.
     */
    internal fun figureConciseMenuItemInfo(mediaItem: MediaItem): Map<Int, MenuItemState> {
        val menuItemStates = LinkedHashMap<Int, MenuItemState>()
        val fillCShotContinuation = CShotSupportCheck(this, mediaItem, menuItemStates)
        RecycleMenuStateUpdater(mediaItem, this, menuItemStates)()
        if (ConfigAbilityWrapper.getBoolean("feature_is_support_cshot_continuation")) {
            fillCShotContinuation()
        }
        removeHiddenMenuItems(menuItemStates)
        return menuItemStates
    }

    /**
     * Each hasTippedUser method marks one tip as used through the settings ability. With no
     * application or ability it does nothing.
     */
    internal fun hasTippedUserGroupPhoto() {
        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java).use {
            it?.markGroupPhotoUsed()
        }
    }

    internal fun hasTippedUserOlivePhoto() {
        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java).use {
            it?.markOlivePhotoUsed()
        }
    }

    internal fun hasTippedUserPortraitBlur() {
        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java).use {
            it?.markPortraitBlurUsed()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun hasTippedUserSelfSplitting() {
        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java).use {
            it?.markSelfSplittingUsed()
        }
    }

    /**
     * Picks the checked icon for the two checkable flags. 8192L, the favorites flag in
     * PhotoMenuItemInfoTable, follows the favorites cache. 281474976710656L, the preview check
     * flag there, follows the preview selection. Any other action returns 0.
     */
    internal fun queryCheckedIconResFor(mediaItem: MediaItem, action: Long): Int {
        return when (action) {
            8192L -> if (favoriteStateCache.isFavorite(mediaItem)) {
                R.drawable.photopage_ic_menu_favorites_selected
            } else {
                R.drawable.photopage_ic_menu_favorites_unselected
            }
            281474976710656L -> if (pageViewModel.preview.isItemChecked(mediaItem)) {
                com.support.appcompat.R.drawable.coui_btn_check_on_normal
            } else {
                R.drawable.coui_shape_btn_check_off_normal_photo
            }
            else -> 0
        }
    }

    /**
     * Uses the same two flags as queryCheckedIconResFor, so keep both in step. Every other action
     * is reported as unchecked.
     */
    internal fun queryCheckedStateFor(mediaItem: MediaItem, action: Long): Boolean {
        return when (action) {
            8192L -> favoriteStateCache.isFavorite(mediaItem)
            281474976710656L -> pageViewModel.preview.isItemChecked(mediaItem)
            else -> false
        }
    }

    /**
     * Concise states are always enabled and skip isActionEnabled, unlike createMenuItemStateFor.
     */
    private fun createConciseMenuItemStateFor(action: Int): MenuItemState {
        return MenuItemState(action, true, true, false, false, 0, PhotoMenuItemTips.ItemTipsNone, Rect())
    }

    /**
     * Runs isActionEnabled with no media item, so the online-video frame rule cannot disable the
     * state. The other gates still apply.
     */
    internal fun createMenuItemStateFor(action: Int): MenuItemState {
        val isEnabled = isActionEnabled(action, null)
        return MenuItemState(action, true, isEnabled, false, false, 0, PhotoMenuItemTips.ItemTipsNone, Rect())
    }

    /**
     * Returns true for every action.
     */
    internal fun querySupportedStateFor(action: Int): Boolean {
        return true
    }

    /**
     * For the edit item on media type 1, the icon tip is tried first and wins when present.
     * Otherwise, items without shouldShowNewTip get no tip, a red-dot case gives
     * ItemTipsNumber(0), and the rest fall back to the text tips or to none. For example,
     * action_more with export video supported and still unused gets ItemTipsNumber(0).
     */
    internal fun queryTipsStateFor(
        mediaItem: MediaItem,
        menuItemInfo: MenuItemInfo,
        action: Long,
        allSupportOperation: LongFlags,
    ): PhotoMenuItemTips {
        if (R.id.action_edit == menuItemInfo.action && mediaItem.mediaType == 1) {
            queryIconTipsStateFor()?.let { return it }
        }
        return if (!menuItemInfo.shouldShowNewTip) {
            PhotoMenuItemTips.ItemTipsNone
        } else if (queryHasRedDotTipsStateFor(mediaItem, action, allSupportOperation)) {
            PhotoMenuItemTips.ItemTipsNumber(0)
        } else {
            queryTextTipsStateFor(action) ?: PhotoMenuItemTips.ItemTipsNone
        }
    }

    /**
     * Skips data whose isContentReady has just changed to anything other than true, for example
     * true to false or null to false. A first call with null oldData is never skipped. Otherwise
     * it finds the focused position, which is -1 when photoItemViewData is null. When the position
     * is valid and the view data there has an id, it cancels the previous job and rebuilds the
     * menu on Dispatchers.Default.
     */
    internal fun updateMenuData(newData: MenuDependentData, oldData: MenuDependentData?) {
        if (oldData != null && newData.isContentReady != oldData.isContentReady && newData.isContentReady != true) {
            GLog.d(LOG_TAG, 3, MenuDataUpdateSkippedLog)
            return
        }
        val position = newData.photoItemViewData?.position ?: -1
        val isInvalidPosition = position == -1
        val focusViewData = pageViewModel.dataLoading.photoViewDataSet?.get(position)
        if (!isInvalidPosition && focusViewData?.id != null) {
            updateJob?.cancel()
            updateJob = launch(Dispatchers.Default) { PhotoMenuDataUpdater(focusViewData, this@PhotoMenuControlViewModel).updateMenuData(this) }
        }
    }

    /**
     * Builds the title and posts it. Off the default display, or when photoKey is empty, the title
     * texts are empty. Preview page types use the preview title. A custom title is used when one
     * is set. Otherwise the details fields are used.
     */
    internal fun updatePhotoTitle(titleData: TitleDependentData) {
        // Title data with titleType (the navigation icon) 0 produces no title update.
        if (titleData.titleType == 0) {
            return
        }
        if (!isShowedOnDefaultDisplay()) {
            mutablePhotoTitle.postValue(PhotoMenuTitle(titleData.titleType, "", "", ""))
            return
        }
        val mainTitle = titleData.photoKey
        if (mainTitle == "") {
            mutablePhotoTitle.postValue(PhotoMenuTitle(titleData.titleType, "", "", ""))
            return
        }
        val features = pageViewModel.inputArguments.features.value
        if (PhotoDataHelper.isPreviewType(features?.photoType)) {
            mutablePhotoTitle.postValue(PhotoMenuTitle(titleData.titleType, mainTitle, pageViewModel.preview.previewTitle, ""))
            return
        }
        val customTitle = titleData.title
        if (customTitle != null) {
            mutablePhotoTitle.postValue(PhotoMenuTitle(titleData.titleType, mainTitle, customTitle, ""))
        } else {
            val defaultSubTitle = titleData.detailsDate ?: ""
            val defaultExtraTitle = titleData.detailsTime ?: ""
            val locationExtraTitle = titleData.detailsFormatDateTime ?: ""
            val locationSubTitle = titleData.detailsExtra ?: ""
            // A non-empty detailsExtra switches both lines. For example, detailsExtra X with
            // detailsFormatDateTime Y gives subtitle X and extra Y, and the date and time are
            // ignored.
            val hasLocation = locationSubTitle.isNotEmpty()
            val subTitle = if (hasLocation) locationSubTitle else defaultSubTitle
            val extraTitle = if (hasLocation) locationExtraTitle else defaultExtraTitle
            mutablePhotoTitle.postValue(PhotoMenuTitle(titleData.titleType, mainTitle, subTitle, extraTitle))
        }
    }

    /**
     * Starts from the item's supportedOperations plus flag 1L, which every item gets and which the
     * table maps to the recycle-related rows. Each shouldSupport check can then add its flag
     * through the callback it receives. These checks read page state and config at call time, and
     * shouldSupportGroupPhoto also launches a config write on each call.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun MediaItem.calcSupportedActions(): LongFlags {
        val supportOpFlags = LongFlags(supportedOperations)

        supportOpFlags.addFlags(1L)

        shouldSupportCasting(this, AddBit26Flag(supportOpFlags))
        shouldSupportHeif2Jpeg(this, AddFlag256Action(supportOpFlags))
        shouldSupportHdr2Sdr(this, AddFlag4294967296Action(supportOpFlags))
        shouldSupportFileRenaming(this, AddFlag34359738368Action(supportOpFlags))
        shouldSupportFaceFreeing(AddFlag262144Action(supportOpFlags))
        shouldSupportCShot(this, ShowGifSupportAction(supportOpFlags, this@PhotoMenuControlViewModel, this))
        shouldSupportEnhanceText(this, AddFlag33554432Action(supportOpFlags))
        shouldSupportGetVideoFrame(this, AddFlag134217728Action(supportOpFlags))
        shouldSupportAiID(this, AddFlag274877906944Action(supportOpFlags))
        shouldSupportPortraitBlur(this, AddPortraitBlurFlag(supportOpFlags))

        shouldSupportGroupPhoto(this, AddGroupPhotoFlag(supportOpFlags))

        shouldSupportDownloadOriginal(this, AddBit45Flag(supportOpFlags))

        shouldSupportOliveGifSynthesis(this, AddGifSynthesisFlags(supportOpFlags, this@PhotoMenuControlViewModel))
        shouldSupportOliveExportVideo(this, AddBit50Flag(supportOpFlags))
        shouldSupportSetCover(AddBit54Flag(supportOpFlags))
        shouldSupportPhotoToPdf(this, AddBit56Flag(supportOpFlags))
        shouldSupportScanGooglePass(this, AddBit57Flag(supportOpFlags))
        return supportOpFlags
    }

    /**
     * Adds casting only when all of these hold: the two brand and product config flags are not
     * both set, the keyguard is unlocked, the casting manager has casting enabled (null counts as
     * off), and the item supports casting. While the keyguard is locked, isCastingEnable stays
     * false, so the check stops there.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportCasting(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        var isCastingEnable = false
        if (ConfigAbilityWrapper.getBoolean("is_realme_brand") && ConfigAbilityWrapper.getBoolean("is_product_light")) {
            GLog.i(LOG_TAG, 3, "[shouldSupportCasting] skip ,cause by realme light os disable casting")
            return
        }

        val isKeyguardLocked = KeyguardManagerUtils.isKeyguardLocked()
        AiUnitUtils.logDebugWithFlag("[shouldSupportCasting] isKeyguardLocked=", isKeyguardLocked, LOG_TAG, 3)

        if (!isKeyguardLocked) {
            isCastingEnable = pageViewModel.outputChannels.castingManager.isCastingEnable.value ?: false
        }
        if (!isCastingEnable) {
            GLog.i(LOG_TAG, 3, "[shouldSupportCasting] skip ,cause by disable casting")
            return
        }

        if (!mediaItem.isSupportCasting) {
            GLog.i(LOG_TAG, 3, "[shouldSupportCasting] skip ,cause by media not support casting")
            return
        }

        doIfSupports()
    }

    /**
     * Collects the flags that figureMenuItemInfo subtracts from the supported set.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun MediaItem.calcUnsupportedActions(): LongFlags {
        val unSupportMaps = LongFlags()
        shouldNotSupportIfTemporaryCacheItem(this, QuickDeleteFlagAction(unSupportMaps))
        shouldNotSupportSetAsWallpaperOrContact(this, AddFlags32And16384Action(unSupportMaps))
        shouldNotSupportHdr2Slg(this, AddNotSupportFlag4294967296Action(unSupportMaps))
        shouldNotSupportHeif2Jpeg(this, MarkHeifToJpegNotSupported(unSupportMaps))
        shouldNotSupportSelfSplitting(MarkSelfSplittingNotSupported(unSupportMaps))
        shouldNotSupportRawEdit(this, MarkEditNotSupported(unSupportMaps))
        return unSupportMaps
    }

    /**
     * Should not support set as wallpaper or contact
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldNotSupportSetAsWallpaperOrContact(mediaItem: MediaItem, doIfNotSupports: () -> Unit) {
        // Media types 3 and 8 run the callback, and every other type runs nothing.
        when (mediaItem.mediaType) {
            3,
            8,
            -> doIfNotSupports()
        }
    }

    /**
     * Should support facing freeing operation
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportFaceFreeing(doIfSupports: () -> Unit) {
        // Runs the callback only when the data source's dataset is PERSON. A null data source adds
        // nothing.
        dataSource?.run {
            if (whichDataSet == PhotoInputArgumentsViewModel.DataSource.DataSet.PERSON) {
                doIfSupports()
            }
        }
    }

    /**
     * Should support this media to be showed with gif synthesis entrance
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportShowGifOperation(mediaItem: MediaItem, supports: () -> Unit) {
        // Does nothing when GIF synthesis is unsupported or the page is shown above the keyguard
        // (exactly true; null goes on). Otherwise it hands the item's cShotID to
        // GifSynthesisSpecificationChecker in the page's viewModelScope. The supports callback is
        // wrapped in InvokeSupportsAction, and NoOpAction is passed as the other callback.
        if (supportGifSynthesis) {
            val isPageDisplayedAboveKeyguardPage = isPageDisplayedAboveKeyguardPage
            if (isPageDisplayedAboveKeyguardPage == true) {
                return
            }
            GifSynthesisSpecificationChecker.checkCShotItemMatchGifRule(
                pageViewModel.viewModelScope,
                mediaItem.cShotID,
                NoOpAction,
                InvokeSupportsAction(supports),
            )
        }
    }

    /**
     * Should support HDR to SDR operation
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportHdr2Sdr(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Needs one of three cases: an HLG video with HLG encoding support, a Dolby video with
        // Dolby support, or spatial audio, which needs no support check.
        val isHdr10Support = VideoTypeUtils.isHlgVideo(mediaItem) && hlgEnabled
        val isDolbySupport = VideoTypeUtils.isDolbyVideo(mediaItem) && dolbyEnabled
        val isSpatialAudioSound = VideoTypeUtils.isSpatialAudio(mediaItem)
        if (isHdr10Support || isDolbySupport || isSpatialAudioSound) {
            doIfSupports()
        }
    }

    /**
     * Should support Heif to Jpeg operation
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportHeif2Jpeg(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Runs only for a HEIF item, meaning getSupportFormat(4) returns 4, on a device whose
        // camera supports HEIF. shouldNotSupportHeif2Jpeg is its exact complement, so each item
        // runs exactly one of the two callbacks.
        val isHeifFormat = mediaItem.getSupportFormat(4) == 4
        val isSupportCameraHeif = FeatureUtils.isSupportCameraHeif()
        if (!(isHeifFormat && isSupportCameraHeif)) return
        doIfSupports()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldNotSupportHeif2Jpeg(mediaItem: MediaItem, doIfNotSupports: () -> Unit) {
        val isHeifFormat = mediaItem.getSupportFormat(4) == 4
        val isSupportCameraHeif = FeatureUtils.isSupportCameraHeif()
        if (isHeifFormat && isSupportCameraHeif) return
        doIfNotSupports()
    }

    /**
     * Should not support SLG to HDR operation
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldNotSupportHdr2Slg(mediaItem: MediaItem, doIfNotSupports: () -> Unit) {
        // Unlike shouldSupportHdr2Sdr, this ignores hlgEnabled and dolbyEnabled. So an HLG video
        // on a device without HLG encoding support runs neither callback.
        val isHdr10Support = VideoTypeUtils.isHlgVideo(mediaItem)
        val isDolbySupport = VideoTypeUtils.isDolbyVideo(mediaItem)
        val isSpatialAudio = VideoTypeUtils.isSpatialAudio(mediaItem)
        if (!isHdr10Support && !isDolbySupport && !isSpatialAudio) {
            doIfNotSupports()
        }
    }

    /**
     * Should support CShot entry operation
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportCShot(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Items that are not LocalMediaItem never qualify. Local items need a cShotID that
        // DatabaseUtils accepts as valid.
        if (mediaItem !is LocalMediaItem) return
        val cShotId = mediaItem.cShotID
        val cShotSupport = DatabaseUtils.isCShotIdValid(cShotId)
        if (cShotSupport) {
            doIfSupports()
        }
    }

    /**
     * Should support to modify file name
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportFileRenaming(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Renaming is offered unless getSupportFormat(128) returns 128.
        if (mediaItem.getSupportFormat(128) == 128) return

        doIfSupports()
    }

    /**
     * Should support to grab current frame
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportGetVideoFrame(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Requires media type 3 and an above-keyguard state of exactly false. A null state blocks
        // it.
        val isPageAboveKeyguard = isPageDisplayedAboveKeyguardPage
        if (isPageAboveKeyguard == false && mediaItem.mediaType == 3) {
            doIfSupports()
        }
    }

    /**
     * Should support to modify text by super text
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportEnhanceText(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Needs format bit 32 on the item, and then adds only when the super text v2 config is
        // off.
        if (!MediaItemUtils.isItemSupportFormat(mediaItem, 32)) return

        val isSupportSuperText = ConfigAbilityWrapper.getBoolean("feature_is_support_super_text_v2")
        if (!isSupportSuperText) {
            doIfSupports()
        }
    }

    /**
     * Should not support temporary cache items
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldNotSupportIfTemporaryCacheItem(mediaItem: MediaItem, doIfNotSupports: () -> Unit) {
        // Temporary cache items and fast CShot quick images run the callback.
        if (mediaItem.isTemporaryCacheItem() || mediaItem.isFastCShotQuickImage) {
            doIfNotSupports()
        }
    }

    /**
     * Should support aiId item operation
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldSupportAiID(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Needs the AI ID config on and bit 0x4000 set in tagFlags.
        val isSupportAiId = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_id_photo")
        val isAiIdDataSource = (mediaItem.tagFlags and 0x4000) != 0
        if (isAiIdDataSource && isSupportAiId) {
            doIfSupports()
        }
    }

    /**
     * Should support set cover operation
     */
    private fun shouldSupportSetCover(doIfSupports: () -> Unit) {
        // Reads display_set_cover_menu from the data source extras. It defaults to true when the
        // key, the extras or the data source is absent. It also requires
        // dataLoading.isCoverSupported.
        val isSupportSetCover = dataSource?.extra?.getBoolean("display_set_cover_menu", true) ?: true
        if (isSupportSetCover && pageViewModel.dataLoading.isCoverSupported) {
            doIfSupports()
        }
    }

    /**
     * Should be not support self-splitting
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldNotSupportSelfSplitting(doIfNotSupports: () -> Unit) {
        // Runs the callback when splitting as a new instance is not allowed or not known (null),
        // or while casting.
        val isAllowSplit = allowSplitAsNewInstance ?: false
        val isCastingNow = isCasting ?: false
        if (!isAllowSplit || isCastingNow) {
            doIfNotSupports()
        }
    }

    /**
     * Should be not support raw edit
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldNotSupportRawEdit(mediaItem: MediaItem, doIfNotSupports: () -> Unit) {
        // Raw file paths are blocked only when raw editing is not enabled in config.
        val isRaw = ImageTypeUtils.isRawFilePath(mediaItem.path)
        val isSupportRawEdit = ConfigAbilityWrapper.getBoolean("feature_is_support_raw_edit")

        if (isRaw && !isSupportRawEdit) {
            doIfNotSupports()
        }
    }

    /**
     * Should support group photo operation
     */
    private fun shouldSupportGroupPhoto(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // A debug property value of 1 shows the entry with no other checks. Otherwise, an over-hot
        // device stops before anything else. Each remaining call launches
        // WriteGroupConfigCoroutine on the page, then requires device support and
        // checkGroupPhotoSupport.
        if (GProperty.DEBUG_GROUP_PHOTO == 1) {
            GLog.d(LOG_TAG, 3, "debug mode,show group photo entrance")
            doIfSupports()
            return
        }
        if (isDeviceTooHot()) {
            return
        }
        pageViewModel.launch(block = WriteGroupConfigCoroutine(this, null))
        if (!supportGroupPhoto) {
            return
        }
        val isSupport = checkGroupPhotoSupport(mediaItem)
        if (isSupport) {
            doIfSupports()
        }
    }

    /**
     * Should be support download original operation
     */
    private fun shouldSupportDownloadOriginal(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // 仅在非投屏以及允许下载原图的时候才允许显示下载原图菜单
        val isCastingNow = pageViewModel.outputChannels.castingManager.isCasting.value ?: false
        val isDownloadable = pageViewModel.cloudSync.isDownloadable.value == true

        // Needs all three of these: not casting, downloadable exactly true, and item support.
        // Videos then always qualify. Images qualify only when the network is not validated, or
        // when validated mobile data is in use without Wi-Fi.
        if (!isCastingNow && isDownloadable && mediaItem.isSupportDownloadOriginal()) {
            if (mediaItem.isVideo) {
                doIfSupports()
            } else if (!NetworkMonitor.isNetworkValidated() || (NetworkMonitor.isMobileValidated() && !NetworkMonitor.isWifiConnected())) {
                doIfSupports()
            }
        }
    }

    /**
     * Should support entrance to open portraitBlur album
     */
    internal fun shouldSupportPortraitBlur(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Needs format bit 1048576 on the item and the portrait blur config on. The config value
        // is logged on every call that passes the format check.
        val isSupportPortrait = MediaItemUtils.isItemSupportFormat(mediaItem, 1048576)
        if (!isSupportPortrait) return
        val isConfigSupport = ConfigAbilityWrapper.getBoolean("feature_is_support_portraitblur")
        GLog.i(LOG_TAG, 3, "shouldSupportPortraitBlur: $isConfigSupport")
        if (isConfigSupport) {
            doIfSupports()
        }
    }

    /**
     * Should be support olive photo operation
     */
    private fun shouldSupportOliveGifSynthesis(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Both olive checks need the olive config and an olive item. They differ only in the
        // callback each one receives.
        if (mediaItem.isOlivePhoto && ConfigAbilityWrapper.getBoolean("feature_is_support_olive")) {
            doIfSupports()
        }
    }

    /**
     * Should be support olive photo operation
     */
    private fun shouldSupportOliveExportVideo(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        if (ConfigAbilityWrapper.getBoolean("feature_is_support_olive") && mediaItem.isOlivePhoto) {
            doIfSupports()
        }
    }

    /**
     * Should be support photo to pdf operation
     */
    private fun shouldSupportPhotoToPdf(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Runs the callback for every media type except 3.
        if (mediaItem.mediaType != 3) {
            doIfSupports()
        }
    }

    /**
     * Should be support scan google pass operation
     */
    private fun shouldSupportScanGooglePass(mediaItem: MediaItem, doIfSupports: () -> Unit) {
        // Runs the callback only for media type 1 items that report wallet pass support.
        if (mediaItem.mediaType != 1) {
            GLog.d(LOG_TAG, 3, ShouldSupportGooglePassScanLog)
            return
        }

        val isSupportPass = mediaItem.isSupportPassAddToGoogleWallet
        if (isSupportPass) {
            GLog.d(LOG_TAG, 3, GooglePassScanSupportLogger)
            doIfSupports()
        }
    }

    /**
     * Two of the keys read through this method are also registered with configListener.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun isFirstUsingFunction(function: String): Boolean = ConfigAbilityWrapper.getBoolean(function, true, false)

    /**
     * Red dots mark first use. The export video flag 1125899906842624L and the PDF flag
     * 72057594037927936L each light their own item when that flag is supported and its function is
     * still unused. 65536L, the table's more item, lights when either of them does. For example,
     * if PDF is supported and unused but export video is not, then more and PDF give true and
     * export video gives false.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun queryHasRedDotTipsStateFor(mediaItem: MediaItem, action: Long, allSupportOperation: LongFlags): Boolean {
        val isExportVideoFirstTimeUse = isFirstUsingFunction("first_using_export_video") && allSupportOperation.contains(1125899906842624L)
        val isPhotoToPdfFirstTimeUse = isFirstUsingFunction("first_using_photo_to_pdf") && allSupportOperation.contains(72057594037927936L)
        return when (action) {
            65536L -> {
                if (isExportVideoFirstTimeUse || isPhotoToPdfFirstTimeUse) {
                    return true
                }
                false
            }
            1125899906842624L -> isExportVideoFirstTimeUse
            72057594037927936L -> isPhotoToPdfFirstTimeUse
            else -> false
        }
    }

    /**
     * Gives an icon tip only when the spring festival watermark is supported and its tag is still
     * unused. queryTipsStateFor treats null as no icon tip.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun queryIconTipsStateFor(): PhotoMenuItemTips.ItemIconTips? {
        return if (isSupportSpringFestivalWatermark() && isFirstUsingFunction("first_using_spring_watermark_tag")) {
            PhotoMenuItemTips.ItemIconTips(IconTipType.SPRING_WATERMARK)
        } else {
            null
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun queryTextTipsStateFor(action: Long): PhotoMenuItemTips.ItemTipsText? {
        // text tips are queried one by one, the first non-null result wins
        val queriedCount = Ref.IntRef()
        // One IntRef is shared by all four queries.
        val queryTextTips = TextTipsQuery(queriedCount)
        return queryTextTips(PortraitBlurTipsProvider(action, this))
            ?: queryTextTips(SelfSplittingTipsProvider(action, this))
            ?: queryTextTips(GroupPhotoTipsProvider(action, this))
            ?: queryTextTips(OlivePhotoGuideTip(action, this))
    }

    /**
     * Replaces any earlier executor without calling that executor's lifecycle methods. From here
     * on, the new one receives the lifecycle calls this class forwards.
     */
    fun setupMenuExecutor(executor: PhotoMenuExecutor) {
        menuExecutor = executor
    }

    /**
     * The argument is stored as menuIconSuppressed and also copied into the menu data so
     * collectors refresh. The default value true suppresses the icons.
     */
    fun suppressMenuIconShow(isShowIcon: Boolean = true) {
        menuIconSuppressed = isShowIcon
        GLog.d(LOG_TAG, 3) { "[suppressMenuIconShow] isShowIcon: $isShowIcon" }
        mutableMenuData.tryEmit(mutableMenuData.value.copy(suppressMenuIconShow = menuIconSuppressed))
    }

    /**
     * Remove some menu items which are no longer needed, when icon suppressed is true.
     */
    private fun removeHiddenMenuItems(menuItems: MutableMap<Int, MenuItemState>) {
        // When suppression is off, the map is left untouched.
        if (!menuIconSuppressed) {
            return
        }
        hiddenMenuIds.forEach {
            menuItems.remove(it)
        }
    }

    /**
     * Reads the last published MenuState. A missing state, a missing item table or a missing edit
     * entry all give false.
     */
    fun actionEditorEnable(): Boolean {
        val menu = this@PhotoMenuControlViewModel.menuState.value ?: return false
        val menuItemStateTable = menu.menuItemStates ?: return false

        return menuItemStateTable[R.id.action_edit]?.isEnabled ?: false
    }

    /**
     * Publishes the action id on clearTips.
     */
    fun clearTextTips(action: Int) {
        GLog.i(LOG_TAG, 3, "[clearTextTips] action: $action")
        mutableClearTips.setOrPostValue(action)
    }

    fun notifyBottomMenuVisibility(isVisible: Boolean) {
        mutableBottomMenuVisibility.setOrPostValue(isVisible)
    }

    /**
     * Ignores a click on an action that is still executing. It refuses network-required actions
     * with a toast when disconnected. Otherwise it records the click id. Then, if an executor is
     * set, it marks the action as executing, publishes the busy flag and executingActionSum, and
     * runs the action. The completion callback removes the reported id and publishes both values
     * again. For example, clicks on ids 5 then 7 give a sum of 12, and when 5 finishes the sum
     * drops to 7.
     */
    fun notifyMenuItemClicked(action: Int, animateDismiss: Boolean = false, extra: Bundle? = null) {
        GLog.i(LOG_TAG, 3, "[notifyMenuItemClicked] action: $action")

        if (executingActions.contains(action)) {
            GLog.i(LOG_TAG, 3, "[notifyMenuItemClicked] repetition action, ignore!")
            return
        }

        if (networkRequiredMenuIds.contains(action) && !NetworkMonitor.isNetworkConnected()) {
            pageViewModel.pageManagement.showShortToast(
                pageViewModel.context.getString(com.oplus.gallery.basebiz.R.string.common_network_disconnected),
            )
            return
        }

        // Plain value assignment on LiveData requires the main thread, so this method must be
        // called there.
        mutableLatestMenuItemClickId.value = action

        menuExecutor?.let { executor ->
            executingActions.add(action)
            mutableMenuActionExecuting.updateValueIfChanged(executingActions.isNotEmpty())
            mutableMenuData.tryEmit(mutableMenuData.value.copy(executingActionSum = executingActions.sum()))
            executor.doAction(action, animateDismiss, extra) { id: Int ->
                executingActions.remove(id)
                mutableMenuActionExecuting.updateValueIfChanged(executingActions.isNotEmpty())
                mutableMenuData.tryEmit(mutableMenuData.value.copy(executingActionSum = executingActions.sum()))
            }
        }
    }

    /**
     * Forwards an activity result to the executor. The result is dropped when no executor is set.
     */
    fun notifyMenuHandleResult(action: Int, resultCode: Int, data: Intent?) {
        GLog.i(LOG_TAG, 3, "[notifyMenuHandleResult] action: $action")

        menuExecutor?.handleResult(action, resultCode, data)
    }

    fun setMenuActionIsClick(isClick: Boolean) {
        mutableMenuActionIsClick.setOrPostValue(isClick)
    }

    companion object {
        private const val LOG_TAG = "PhotoMenuControlViewModel"
    }

    /**
     * These flags come from PhotoMenuItemInfoTable: 512L is edit, 256L is HEIF to JPEG, and
     * 4398046511104L is self splitting.
     */
    fun markEditNotSupported(notSupportFlags: LongFlags) {
        notSupportFlags.addFlags(512L)
    }

    fun markHeifToJpegNotSupported(notSupportFlags: LongFlags) {
        notSupportFlags.addFlags(256L)
    }

    fun markSelfSplittingNotSupported(notSupportFlags: LongFlags) {
        notSupportFlags.addFlags(4398046511104L)
    }

    /**
     * Each call builds a new Observer that copies allowSplitAsNewInstance into the menu data. A
     * null usability stores null.
     */
    val splitOperationObserverProvider = {
        Observer<SplitOperationUsability?> { splitOperationUsability ->
            GLog.d("PhotoMenuControlViewModel", 3) {
                "[subscribeStatesFromViewModel] isSupportSelfSplitting changed: $splitOperationUsability"
            }
            mutableMenuData.tryEmit(
                mutableMenuData.value.copy(isAllowSplitAsNewInstance = splitOperationUsability?.allowSplitAsNewInstance)
            )
        }
    }

    /**
     * Called only once, through enablePostponeMenuInflateLazy.
     */
    val menuInflatePostponeEnabled = {
        ConfigAbilityWrapper.getBoolean("feature_is_enable_menu_inflate_postpone")
    }

    /**
     * Backs networkRequiredMenuIds and is built on first access.
     */
    val enhanceMenuIds: IntArray by lazy {
        intArrayOf(
            R.id.action_image_quality_enhance,
            R.id.action_ai_repair_deblur,
            R.id.action_ai_repair_dereflection,
            R.id.action_google_pass_scan,
        )
    }
}
