/*
 * Base class for the photo page's menu action rules: it matches a menu id or a result code and
 * runs the action against the focused photo item. doAction saves the callback and extras. If the
 * page was opened from the keyguard camera and the device is locked, five specific actions first
 * register an unlock receiver, show the unlock screen and return; after the device unlocks, the
 * receiver re-runs executeActionRule. executeActionRule resolves the focused view data and media
 * item, then dispatches to execute or executeLongClickUp. Helper methods handle format-conversion
 * results by first looking up data on IO and then, on main, either moving focus or opening a new
 * photo page.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle

import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.oplus.gallery.basebiz.uikit.activity.findFullScreenContainerId
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.helper.QuickLoadingHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.indexOf
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.router_lib.meta.PostCard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 规则实现类，各功能继承此类。
 *
 * 功能处理规则一般可以区分两部分：
 * 1. 规则的匹配，即判断当响应菜单事件时，是否应该由该规则处理。
 * 2. 规则的执行，即具体执行该功能的逻辑。
 *
 * 为了方便规则的编写与复用，提供部分代码模板与简单工具方法。
 *
 */
abstract class PhotoMenuActionRule(
    private val ruleName: String,
    @param:IdRes internal val actionId: Int,
    val viewModel: PhotoViewModel,
    // 用于匹配返回码，为空时不匹配任何返回码
    private val responseCodes: IntArray? = null,
    val menuScope: MenuScope? = null
) : IPhotoMenuTrackInfo {

    companion object {
        /**
         * Used when a converted item cannot be located in the loaded data;
         * onTransformFormatActionResult treats any negative hint as a reason to open a new photo
         * page instead of moving focus.
         */
        const val INVALID_FOCUS_HINT = -1
        const val RULE_KEY_MEDIA_ITEM_PATH = "media_item_path"
        /**
         * Key under which onTransformFormatActionResult reads a Uri from the result map, used when
         * no item path is supplied.
         */
        const val RULE_KEY_MEDIA_URI = "media-uri"
        private const val TAG = "PhotoMenuActionRule"
    }

    // 用于控制菜单的埋点
    override val trackCaller: TrackCallerEntry by lazy {
        // Created once per rule instance, on first access.
        TrackCallerEntry("picture_fragment")
    }

    /**
     * Non-null only while the rule is waiting for the device to unlock. It also acts as a guard,
     * so repeated clicks while locked do not register a second receiver. It is cleared after a
     * matching unlock or in onDestroy.
     */
    private var unlockReceiver: BroadcastReceiver? = null

    /**
     * Callback from the most recent doAction call; the unlock receiver passes it to
     * executeActionRule when the action resumes.
     */
    private var pendingDone: (() -> Unit)? = null

    // 携带其它信息
    var extras: Bundle? = null

    // QuickLoadingHelper类库用于判断当前图片时是否需要快速加载
    internal val quickLoadingHelper = QuickLoadingHelper()

    /**
     * 用于判定是否匹配当前规则。
     *
     * @param id menuId
     * @return 是否匹配
     */
    fun matchRule(id: Int) = id == actionId

    /**
     * 用于判定是否匹配当前规则。
     *
     * @param code 响应码
     * @return 是否匹配
     */
    fun matchResponseCode(code: Int) = responseCodes?.contains(code) ?: false

    /**
     * 在规则被添加时回调。
     */
    open fun onCreate() {
    }

    /**
     * 在 activity onStart 时回调。
     */
    open fun onStart() {
    }

    /**
     * 在 activity onStop 时回调。
     */
    open fun onStop() {
    }

    /**
     * 在规则被销毁时回调。
     */
    open fun onDestroy() {
        // Unregisters a receiver that is still waiting for an unlock, so it does not stay
        // registered on viewModel.context after the rule is gone.
        unlockReceiver?.let {
            BroadcastDispatcher.unregisterReceiver(viewModel.context, it)
        }
        unlockReceiver = null
    }

    /**
     * 处理页面返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的intent
     */
    open fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * 添加与应用态相关的回调
     */
    open fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
    }

    /**
     * 添加焦点视图数据改变的回调
     */
    open fun onFocusViewDataChanged(diffedFocusViewData: DiffedPhotoItemViewData) {
    }

    /**
     * 执行规则。
     *
     * 规则执行主要分为两个步骤：
     * 1. 准备规则执行需要的参数，如当前定位预览图数据。
     * 2. 执行实际的业务逻辑，完成图片处理功能。
     *
     * @param isLongClicked 可长按菜单是否长按触发
     */
    fun doAction(isLongClicked: Boolean = false, extras: Bundle? = null, onDone: () -> Unit) {
        // Stored before any checks, so a receiver registered by an earlier click resumes with the
        // latest callback and extras.
        this.pendingDone = onDone
        this.extras = extras

        // 从锁屏相机进入且处于锁屏状态时，分享、编辑、人像、合影、画廊 动作项需要先解锁再执行
        val features = viewModel.inputArguments.features.value
        // Missing features are treated as not invoked from the keyguard camera, so the action runs
        // directly.
        val isInvokeFromKeyguardCamera = features != null && features.isInvokeFromKeyguardCamera
        if (isInvokeFromKeyguardCamera) {
            // Only share, edit, portrait blur, group photo and gallery wait for unlock; every
            // other action runs immediately even on the lock screen.
            val isKeyguardCameraEditActionId =
                actionId == R.id.action_share || actionId == R.id.action_edit ||
                        actionId == R.id.action_portrait_blur || actionId == R.id.action_group_photo || actionId == R.id.action_gallery
            if (isKeyguardCameraEditActionId && KeyguardManagerUtils.isKeyguardLocked()) {
                GLog.d(TAG) {
                    "[doAction] Lock screen status operate $ruleName"
                }
                // 若当前在锁屏下操作这些动作项，需要先解锁，并监听解锁结果
                if (unlockReceiver == null) {
                    // Used only to log how long receiver registration took.
                    val startTime = System.currentTimeMillis()
                    unlockReceiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context?, intent: Intent?) {
                            val action = intent?.action
                            GLog.d(TAG) {
                                "[onReceive] action = $action"
                            }
                            // Broadcasts other than USER_PRESENT are ignored, and the receiver
                            // stays registered.
                            if (Intent.ACTION_USER_PRESENT == action) {
                                // 仅当最近一次点击的菜单项仍是本规则时才继续执行
                                if (viewModel.menuControl.latestMenuItemClickId.value == actionId) {
                                    GLog.d(TAG) {
                                        "[onReceive] Unlock successfully and execute $ruleName"
                                    }
                                    // Unregistered before re-running so a later unlock does not
                                    // trigger the action again. If another menu item was clicked
                                    // last, this block is skipped and the receiver keeps waiting
                                    // for the next unlock.
                                    unlockReceiver?.also {
                                        BroadcastDispatcher.unregisterReceiver(
                                            viewModel.context, it
                                        )
                                    }
                                    unlockReceiver = null
                                    // The re-run omits isLongClicked, so an action that was first
                                    // triggered by a long press resumes as a normal click.
                                    pendingDone?.also {
                                        // 再次执行Action
                                        executeActionRule(onDone = it)
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when no receiver exists yet, so one registration covers any
                    // number of clicks while locked.
                    BroadcastDispatcher.registerReceiver(
                        viewModel.context,
                        unlockReceiver,
                        IntentFilter().apply {
                            addAction(Intent.ACTION_USER_PRESENT)
                        })
                    GLog.d(TAG) {
                        "[doAction] register cost time = ${System.currentTimeMillis() - startTime}"
                    }
                }
                // The unlock view is requested on every locked click, even when a receiver is
                // already waiting.
                KeyguardManagerUtils.startScreenUnlockView()
                // The caller is released right away instead of waiting for the user to unlock; the
                // same callback is kept in pendingDone for the resumed run.
                onDone()
                return
            }
        }
        executeActionRule(isLongClicked, onDone = onDone)
    }

    /**
     * 执行规则。
     *
     * @param isLongClicked 是否长按触发
     */
    fun executeActionRule(isLongClicked: Boolean = false, onDone: () -> Unit) {
        // If the data set is null or has nothing at the focus slot, onDone is called and execute
        // is never reached. This upholds execute's non-null contract.
        val focusSlot = viewModel.dataLoading.focusSlot
        val data = viewModel.dataLoading.photoViewDataSet?.get(focusSlot)
        if (data == null) {
            GLog.e(ruleName, "[execute] error, viewData is null!")
            onDone()
            return
        }
        // A missing media item also ends the action early, with onDone called.
        val mediaItem = viewModel.dataLoading.getMediaItem(data)
        if (mediaItem == null) {
            GLog.e(ruleName) {
                "[execute] skip execute action rule , cause mediaItem is null"
            }
            onDone()
            return
        }

        GLog.d(TAG, "[doAction] Executing menu action for ${data.id} isLongClicked=$isLongClicked")

        // A long press goes to executeLongClickUp, which by default only completes; subclasses
        // override it to act.
        if (isLongClicked) {
            executeLongClickUp(data, mediaItem, onDone)
        } else {
            execute(data, mediaItem, onDone)
        }
    }

    /**
     * 长按触发时执行，默认直接回调 onDone，由子类按需实现
     */
    internal open fun executeLongClickUp(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit
    ) {
        // Default for rules with no long-press behaviour: finish immediately so the caller is not
        // left waiting.
        onDone()
    }

    /**
     * 判断item是否需要快速加载
     */
    fun checkIfQuickLoading(viewData: PhotoItemViewData, mediaItem: MediaItem): Boolean {
        var isQuickCShotHDR = false
        // The HDR lookup happens only for items with a valid CShot id; other items skip straight
        // to the quality check.
        if (DatabaseUtils.isCShotIdValid(mediaItem.cShotID)) {
            val path = Path.fromString(viewData.id)
            // The path suffix must be numeric; toInt throws NumberFormatException otherwise.
            val localId = path.suffix.toInt()

            // Blocks the calling thread until the helper's suspend lookup returns.
            runBlocking {
                isQuickCShotHDR = quickLoadingHelper.isQuickCShotHDRByLocalId(localId)
            }
        }
        // The result is true if either condition holds. Example: a non-CShot item at HIGH quality
        // gives false; the same item at any lower quality gives true.
        return isQuickCShotHDR || viewData.contentQuality != PhotoItemViewData.ContentQuality.HIGH
    }

    /**
     * 规则执行的主要逻辑。
     *
     * @param newItemViewData 用于规则处理的对象，保证不为空
     * @param mediaItem 用于规则处理的 mediaItem 对象
     * @param onDone 执行结束后回调
     */
    @VisibleForTesting
    internal abstract fun execute(
        newItemViewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit
    )

    // ********************** 以下为辅助工具方法类,通过辅助工具方法实现功能 **********************

    /**
     * 图片格式转换后，定位到新图；新图不在当前数据中时跳转到新的大图页
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal fun onTransformFormatActionResult(
        fragment: BaseFragment,
        resultMap: Map<String, Any?>,
        onDone: () -> Unit = {},
    ) {
        // The result map supplies item and set paths as strings under hyphenated keys; missing or
        // non-string values become null.
        val resultItemPath = (resultMap["media-item-path"] as? String)?.let { Path.fromString(it) }
        val resultSetPath = (resultMap["media-set-path"] as? String)?.let { Path.fromString(it) }
        val resultItemUri = resultMap[RULE_KEY_MEDIA_URI] as? Uri
        // DataManager lookups run on IO; UI work then moves to the main dispatcher further down.
        viewModel.launch(Dispatchers.IO) {
            GTrace.traceBegin("$TAG.onTransformFormatActionResult.targetFocusHint")
            // An explicit item path takes priority; the Uri is resolved to a path only when no
            // path is given.
            val targetItemPath = resultItemPath ?: resultItemUri?.let {
                DataManager.findPathByUri(it)
            }
            val newItem = targetItemPath?.let {
                DataManager.getMediaObject(it) as? MediaItem
            }
            val newViewData = newItem?.let {
                // This view data exists only so indexOf can find the item's position in the
                // current data; its own focus hint is never read.
                PhotoItemViewData.fromMediaItem(it, INVALID_FOCUS_HINT)
            }
            // 新图在当前数据中的位置，不存在时为 INVALID_FOCUS_HINT
            val targetFocusHint = newViewData?.let { viewData ->
                viewModel.dataLoading.indexOf(viewData)
            } ?: INVALID_FOCUS_HINT
            // A lambda, so the log text is built only when a log call actually evaluates it.
            val logMsgFun = {
                "targetFocusHint=$targetFocusHint, targetItemPath=$targetItemPath, resultItemUri=$resultItemUri"
            }
            GTrace.traceEnd()

            // Main.immediate runs the block without re-dispatching when already on the main
            // thread.
            viewModel.launch(Dispatchers.Main.immediate) {
                GTrace.trace("$TAG.onTransformFormatActionResult.notifyChangeFocusHint") {
                    // A non-negative hint means the converted item is already in the loaded data,
                    // so only focus changes and no new page is opened.
                    if (targetFocusHint >= 0) {
                        GLog.d(TAG) {
                            "[onTransformFormatActionResult] notifyChangeFocusHint: ${logMsgFun()}"
                        }
                        doNotifyChangeFocusHint(targetFocusHint, targetItemPath?.toString(), resultItemUri)
                    } else {
                        // Prefers the result's set path; otherwise it falls back to the item's
                        // default set.
                        val targetSetPath = resultSetPath ?: targetItemPath?.let {
                            DataManager.getDefaultSetOf(it)
                        }
                        val targetModelType = targetSetPath?.let { DataManager.getMediaSet(it) }?.let { set ->
                            DataRepository.getModelType(set)
                        }
                        // Without a model type the new page cannot be opened, so the action ends
                        // here.
                        if (targetModelType.isNullOrEmpty()) {
                            GLog.e(TAG) {
                                "[onTransformFormatActionResult] need goto new photoPage, but modelType not found, ${logMsgFun()}"
                            }
                            onDone()
                            // Leaves only the trace block, which skips the onDone call below so
                            // the callback runs once on this path.
                            return@trace
                        }
                        GLog.d(TAG) {
                            "[onTransformFormatActionResult] startByStack: ${logMsgFun()}" +
                                    ", targetSetPath=$targetSetPath, targetModelType=$targetModelType"
                        }
                        // targetSetPath is non-null here, because a model type can be found only
                        // from a resolved set.
                        doStartNewPhotoPage(fragment, targetModelType, targetSetPath.toString(), targetItemPath?.toString())
                    }
                    // Runs after either a focus change or opening a new page.
                    onDone()
                }
            }
        }
    }

    /**
     * Passes the hint and the item's identifiers to the input arguments, which own the focus
     * change.
     */
    @VisibleForTesting
    internal fun doNotifyChangeFocusHint(targetFocusHint: Int, itemPath: String?, itemUri: Uri?) {
        viewModel.inputArguments.notifyChangeFocusHint(targetFocusHint, itemPath, itemUri)
    }

    /**
     * Opens a new photo page on the full-screen container, passing the target set, item and the
     * current title and cover support as extras.
     */
    @VisibleForTesting
    internal fun doStartNewPhotoPage(fragment: BaseFragment, modelType: String, setPath: String?, itemPath: String?) {
        val containerId = findFullScreenContainerId(fragment.activity)
        fragment.startByStack(
            containerId = containerId,
            postCard = PostCard("router://picture3d/picture_fragment"),
            tag = (ruleName + System.currentTimeMillis()), extras = Bundle().apply {
                putString("media_model_type", modelType)
                putString("media-set-path", setPath)
                putString("media-item-path", itemPath)
                putString("current_page", "photo_page")
                // The new page is told to hide its CShot button.
                putBoolean("not_display_cshot_btn", true)
                putString("navigate_title_text", photoTitle)
                putBoolean("display_set_cover_menu", viewModel.dataLoading.isCoverSupported)
            }
        )
    }

    /**
     * 获取当前页面数据源模型类型
     */
    @VisibleForTesting
    internal val modelType: String
        get() = viewModel.inputArguments.dataSource.value?.modelType ?: ""

    /**
     * 获取当前页面数据源专辑路径
     */
    @VisibleForTesting
    internal val mediaSetPath: String
        get() = viewModel.inputArguments.dataSource.value?.setPath ?: ""

    /**
     * 获取当前页面的标题。
     */
    @VisibleForTesting
    internal val photoTitle: String?
        get() = viewModel.inputArguments.title.value?.titleContent

    /**
     * 获取当前页面唤起来源
     */
    @VisibleForTesting
    internal val parentPage: String?
        get() = viewModel.inputArguments.invokeFrom.value?.parentPage

    /**
     * 将数据源的路径转换为 item
     *
     * @param viewData viewData 对象
     * @return mediaItem 对象
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal fun findMediaItem(viewData: ItemViewData?): MediaItem? {
        // Returns null when viewData is null or its id does not resolve to a MediaItem.
        var item: MediaItem? = null
        if (viewData != null) {
            val path = Path.fromString(viewData.id)
            val mediaObject = DataManager.getMediaObject(path)
            if (mediaObject is MediaItem) {
                item = mediaObject
            }
        }
        return item
    }

    /**
     * 当前页面是否显示在锁屏页面之上
     */
    val isPageDisplayedAboveKeyguardPage: Boolean
        get() = viewModel.pageManagement.isPageDisplayedAboveKeyguardPage.value ?: false

    /**
     * 当前页面是否由相机编辑调起
     *
     * @return 是否是从相机编辑发起的展示界面
     */
    internal val isInvokeFromCameraForEdit: Boolean
        get() {
            // Missing features count as not invoked from the camera for edit.
            val features = viewModel.inputArguments.features.value
            return features != null && features.isInvokeFromCameraForEdit
        }

    /**
     * 根据埋点数据唯一标识与附加数据上报埋点数据。
     *
     * @param trackValue 埋点数据唯一标识
     * @param extras     附加数据
     * @param apply      支持对已构建好的 [SingleTrack] 实例进行二次操作
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal fun trackMenuClick(
        trackValue: String,
        extras: ExtraMap? = null,
        @WorkerThread apply: ((track: SingleTrack) -> Unit)? = null,
    ) {
        // The apply lambda is marked as running on a worker thread, so it must not touch UI.
        viewModel.track.trackPictureMenuClick(value = trackValue, extra = extras, function = apply)
    }

    /**
     * 根据埋点数据唯一标识上报埋点数据。
     *
     * @param trackValue 埋点数据唯一标识
     */
    fun trackPictureClick(trackValue: String) {
        // Reports a picture click through the view model's tracker; unlike trackMenuClick, it
        // takes no extras.
        viewModel.track.trackPictureClick(clickValue = trackValue)
    }

}
