/*
 * Keeps an olive photo's video engine in step with the still-image editor: the engine is created
 * when the edit info arrives, then it and a GL preview texture are published on the bus. Step,
 * memo, image-pack and watermark updates from bus subscriptions are dispatched by record type to
 * set* methods that push filter, adjust, transform, play-range and watermark effects to the
 * engine. Undo and cancel rebuild every effect from the full operating record list, or reset to
 * the original when that list is empty. Bus repliers answer olive-support checks, video-size
 * changes and long-press playback toggles. Record syncing is wired only when the save-olive flag
 * is on.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.Size
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.toList
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustRecord
import com.oplus.gallery.photoeditor.editingvvm.adjustment.asAdjustRecord
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterRecord
import com.oplus.gallery.photoeditor.editingvvm.filter.asFilterRecord
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.OLivePhotoDataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.OlivePhotoEditInfo
import com.oplus.gallery.photoeditor.editingvvm.notification.NoRemindNormalDialogAction
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveRecord
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.OliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.preview.OliveVideoPreviewTexture
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils.OliveVideoEditAdjustUtils
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils.OliveVideoEditFilterUtils
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils.OliveVideoEditTransformUtils
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark.OliveVideoEditWatermarkConverter
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.NullRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingMemo
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordWithInvoker
import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent
import com.oplus.gallery.photoeditor.editingvvm.preview.OliveVideoSize
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformRecord
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformUIBean
import com.oplus.gallery.photoeditor.editingvvm.transform.asTransformRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.PrivacyDataStatus
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.track.OLiveEditorTracker
import com.oplus.gallery.photoeditor.util.isSupport
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.isHdrContentValid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * OliveVideoEditVM，负责动态照片视频编辑引擎的创建与释放，并将编辑操作的效果同步到视频上
 */
class OliveVideoEditVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "OliveVideoEditVM"
        /**
         * Dialog types handed to showNoRemindDialog; when the user ticks the no-more-remind box,
         * type 0 marks the olive-plus-HDR reminder as done and type 1 marks the olive-only
         * reminder, so each dialog is suppressed on its own.
         */
        const val LOSE_OLIVE_HDR_DIALOG_TYPE = 0
        const val LOSE_OLIVE_DIALOG_TYPE = 1

        /**
         * 支持长按播放olive视频的页面策略ID
         */
        private val OLIVE_SUPPORT_STRATEGY_ID_LIST: List<Int> = buildList {
            add(R.id.strategy_editing_page)
            add(R.id.strategy_transform)
            add(R.id.strategy_adjustment)
            // The list is built once, when the companion object is first initialized, so the
            // watermark pages are in or out for the whole process according to the config value
            // read at that moment.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                add(R.id.strategy_watermark_master)
                add(R.id.strategy_privacy_watermark_master)
                add(R.id.strategy_watermark_personalized_edit)
            }
            // The filter page accepts long-press playback only when the debug filter property is
            // on, matching the filter-aware resource arrays used in checkOliveSupport.
            if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                add(R.id.strategy_filter)
            }
        }
    }

    /**
     * Registered in init and published only after initFromVideo succeeds; the other methods read
     * the engine back through the bus key rather than the field, so before publication they all
     * see null and return early.
     */
    internal var engineChannel: PublisherChannel<IOliveVideoEngine>? = null
    internal var textureChannel: PublisherChannel<Texture>? = null

    /**
     * Assigned before initFromVideo runs and reset to null on failure; onOlivePhotoEditInfoChanged
     * uses it as a create-once guard, onPreviewLongPressed reads it directly, and onDestroy
     * destroys it.
     */
    internal var engine: IOliveVideoEngine? = null

    /**
     * Registered only in onCreate when the feature flag is on; while it is null,
     * updateVideoDisplayRect publishes nothing.
     */
    internal var rectChannel: PublisherChannel<RectF>? = null

    /*
     * 上一次stepRecord的实例（用于判断是否是同一个record，若是则不进行设置）
     */
    private var lastRecord: OperatingRecord? = null

    /*
     * 引擎初始化时的视频尺寸
     */
    private var videoSize: OliveVideoSize? = null
    /*
     * 初始的变换记录
     */
    private var originTransformRecord: TransformRecord? = null
    /*
     * 个性化水印效果转换器
     */
    private var watermarkConverter: OliveVideoEditWatermarkConverter? = null
    /*
     * 最近一次应用的个性化水印record的hash，非空时不响应长按播放
     */
    internal var watermarkRecordHash: Int? = null
    /* 预览用的视频纹理 */
    internal var previewTexture: OliveVideoPreviewTexture? = null
    /* 当前是否暂停预览 */
    @Volatile internal var isPreviewStopped = false
    /* 当前是否是播放 */
    @Volatile internal var isPreviewPlaying = false
    /*
     * 已创建的预览纹理id(需在gl线程操作)，除当前发布的纹理外都会被清理掉
     */
    internal val textureIds = mutableListOf<Int>()

    /*
     * 是否支持olive视频编辑效果同步的开关
     */
    private val isFeatureEnabled = lazy {
        // Read through the same lazy in onCreate and onDestroy, so the set of subscriptions
        // removed always matches the set that was added, even if the config changes in between.
        ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)
    }

    /**
     * 预览纹理的帧回调：播放中有新帧时显示olive视频
     */
    internal val frameAvailableListener =
        SurfaceTexture.OnFrameAvailableListener {
            // Both flags are @Volatile because frame callbacks may arrive off the thread that
            // handles long presses. Frames are shown only between LongPressEvent.Begin and the
            // moment the callback passed to engine.play sets isPreviewStopped; after that, new
            // frames no longer trigger ShowOliveVideo until Finish resets the flags.
            if (isPreviewPlaying && !isPreviewStopped) {
                vmBus?.notifyOnce<Any>("PreviewVM/ShowOliveVideo", true)
            }
        }

    /**
     * 延迟从总线获取GestureAnimator
     */
    private val gestureAnimatorLazy = lazy {
        // The animator is looked up on first use; Kotlin's lazy caches a null result as well, so
        // if the bus had no animator then, later accesses will not ask again.
        vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")
    }

    /**
     * 步进的Record
     */
    private val recordObserver: (OperatingRecordWithInvoker) -> Unit = { currentRecord: OperatingRecordWithInvoker ->
        setVideoEffectWhenStepRecord(currentRecord)
    }

    /**
     * Observers are kept as fields so the exact same function object is passed to subscribe in
     * onCreate and to unsubscribe in onDestroy or onOperatingMemoChanged.
     */
    private val operatingMemoObserver: (OperatingMemo) -> Unit = { onOperatingMemoChanged(it) }

    private val originWatermarkInfoObserver: (WatermarkInfo) -> Unit = { onOriginWatermarkInfoChanged(it) }

    private val imagePackObserver: (EditingImagePack) -> Unit = { onImagePackChanged(it) }

    private val watermarkRecordForSubpageObserver: (OperatingRecordWithInvoker) -> Unit = {
        onWatermarkRecordForSubpageChange(it)
    }

    private val watermarkRecordRecoverObserver: (WatermarkRecord) -> Unit = {
        onWatermarkRecordRecoverEffect(it, "onWatermarkRecordRecoverEffectObserver")
    }

    init {
        GLog.d(TAG, 3, "init")
        vmBus?.run {
            // Done at construction, before onCreate subscribes to the edit info, so engineChannel
            // and textureChannel exist by the time onOlivePhotoEditInfoChanged publishes to them.
            engineChannel = register("OliveVideoEditVM/OliveVideoEngine")
            textureChannel = register("OliveVideoEditVM/OliveVideoTexture")
            GLog.d(TAG, 3, "init subscribeT  topic_operating_record")
        }
    }

    /**
     * 进入子编辑页前检查当前页面是否支持olive编辑，不支持时弹框提示
     */
    private val supportCheckReplier = object : SingleArgReplierChannel<OliveCheckArg, Unit>() {
        // Every path in checkOliveSupport ends by calling arg.function with true: immediately when
        // no dialog is needed, or from the dialog's positive-button callback.
        override fun onSingleReply(arg: OliveCheckArg) {
            checkOliveSupport(arg)
        }
    }

    /**
     * 当前视频尺寸是否相对引擎初始化时发生了变化
     */
    private val isVideoChangedReplier = object : EmptyArgReplierChannel<Boolean>() {
        // Compares the size recorded at engine init (videoSize) with the engine's current
        // videoSize, which the transform and watermark editors can change; for example 1920x1080
        // at init and 1920x1200 now gives true. With no published engine the answer is false.
        override fun onEmptyReply(): Boolean {
            val engineBean = vmBus?.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")
            engineBean?.let {
                return getCurrentVideoSize() != it.videoSize
            }
            return false
        }
    }

    /**
     * 长按预览时是否由olive视频处理（切换播放）
     */
    private val longPressReplier = object : SingleArgReplierChannel<LongPressEvent, Boolean>() {
        // Returning true tells the preview that the olive video consumed the press, even in the
        // branches that return without starting playback.
        override fun onSingleReply(arg: LongPressEvent): Boolean {
            return onPreviewLongPressed(arg)
        }
    }

    /**
     * 自动调节后，将调节效果同步到视频
     */
    private val autoAdjustObserver = object : SingleArgReplierChannel<AdjustRecord, Unit>() {
        override fun onSingleReply(arg: AdjustRecord) {
            // Skips a record equal to the last one applied by setVideoEffectWhenStepRecord, so an
            // auto-adjust that already came through a step is not applied twice; lastRecord itself
            // is not updated here.
            val engine = vmBus?.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine") ?: return
            if (lastRecord != arg) {
                setVideoAdjustEffect(engine, arg)
            }
        }
    }

    /**
     * These first registrations are made whatever the feature flag says, so support checks, size
     * queries, long presses and engine creation work even when record syncing is off.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.run {
            register("OliveVideoEditVM/SupportCheck", supportCheckReplier)
            register("OliveVideoEditVM/IsVideoChanged", isVideoChangedReplier)
            register("OliveVideoEditVM/ShouldToggleOliveVideoWhenLongPressed", longPressReplier)
            subscribeT("InputArgumentsVM/OlivePhotoEditInfo", ::onOlivePhotoEditInfoChanged)
        }
        // With the flag off no record is ever synced, so the video keeps its unedited look while
        // the photo is edited.
        if (!isFeatureEnabled.value) {
            return
        }
        vmBus?.run {
            subscribeT("OperatingVM/Record", recordObserver)
            subscribeT("OperatingVM/OperatingMemo", operatingMemoObserver)
            register("AdjustmentVM/AdjustAuto", autoAdjustObserver)
            register("TransformVM/OriginTransformRecord", originTransformRecordObserver)
            subscribeT("WatermarkEditingVM/WatermarkRecordForSubpage", watermarkRecordForSubpageObserver)
            subscribeT("OperatingVM/WatermarkRecordRecoverEffect", watermarkRecordRecoverObserver)
            subscribeT("OperatingVM/ImagePack", imagePackObserver)
            subscribeT("InputArgumentsVM/OriginWatermarkInfo", originWatermarkInfoObserver)
            // The display-rect channel exists only in this mode; updateVideoDisplayRect is a no-op
            // otherwise.
            rectChannel = register("WatermarkMasterVM/VideoDisplayRect")
        }
    }

    /**
     * The engine and preview texture are released regardless of the feature flag, because both are
     * created from the always-on edit-info subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.run {
            unregister("OliveVideoEditVM/SupportCheck", supportCheckReplier)
            unregister("OliveVideoEditVM/IsVideoChanged", isVideoChangedReplier)
            unregister("OliveVideoEditVM/ShouldToggleOliveVideoWhenLongPressed", longPressReplier)
            unregisterT("OliveVideoEditVM/OliveVideoEngine", engineChannel)
            unregisterT("OliveVideoEditVM/OliveVideoTexture", textureChannel)
            unsubscribe("InputArgumentsVM/OlivePhotoEditInfo", ::onOlivePhotoEditInfoChanged)
        }
        engine?.destroy()
        engine = null
        // Only the current previewTexture is destroyed here; earlier textures are deleted on the
        // GL thread by removeUnusedTexture.
        previewTexture?.destroyTexture()
        previewTexture = null
        // Mirrors onCreate: the record subscriptions and the display-rect channel are removed only
        // when they were added.
        if (!isFeatureEnabled.value) {
            return
        }
        vmBus?.run {
            unsubscribe("OperatingVM/Record", recordObserver)
            unsubscribe("OperatingVM/OperatingMemo", operatingMemoObserver)
            unsubscribe("WatermarkEditingVM/WatermarkRecordForSubpage", watermarkRecordForSubpageObserver)
            unsubscribe("OperatingVM/WatermarkRecordRecoverEffect", watermarkRecordRecoverObserver)
            unsubscribe("OperatingVM/ImagePack", imagePackObserver)
            unsubscribe("InputArgumentsVM/OriginWatermarkInfo", originWatermarkInfoObserver)
            unregister("AdjustmentVM/AdjustAuto", autoAdjustObserver)
            unregister("TransformVM/OriginTransformRecord", originTransformRecordObserver)
            unregisterT("WatermarkMasterVM/VideoDisplayRect", rectChannel)
        }
        // Clearing the origin transform and watermark converter leaves no state from this editing
        // session behind.
        originTransformRecord = null
        watermarkConverter?.clear()
        watermarkConverter = null
    }

    /**
     * 检查当前策略页是否支持olive编辑，不支持且是olive图时弹框提示，否则直接回调true
     */
    private fun checkOliveSupport(arg: OliveCheckArg) {
        // The supported-page list depends on the debug filter property, the same switch that
        // controls whether the filter page is in OLIVE_SUPPORT_STRATEGY_ID_LIST.
        val strategyIdArray: List<Int> =
                ResourceUtils.getResourceIdArrays(
                        app,
                        if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                            R.array.picture3d_editor_array_support_olive_state_id
                        } else {
                            R.array.picture3d_editor_array_support_olive_remove_filter_state_id
                        }
                ).toList()
        val strategyIdArrayProVideo: List<Int> =
                ResourceUtils.getResourceIdArrays(app, R.array.picture3d_editor_array_support_pro_xdr_state_id).toList()
        // 2：支持olive编辑，4：支持ProXDR
        val editSupport: Int = ((if (arg.strategyID in strategyIdArray) 2 else 0)
                or (if (arg.strategyID in strategyIdArrayProVideo) 4 else 0))
        // Page membership is folded into flags, 2 for the olive list and 4 for the ProXDR list; a
        // page in both gives 2 or 4 = 6. When the flags pass isSupport(2), the callback runs with
        // true and no dialog is considered.
        if (editSupport.isSupport(2)) {
            arg.function(true)
            return
        }
        // Without olive saving there is nothing to warn about, so the caller proceeds directly.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
            arg.function(true)
            return
        }

        // Read up front; a null item later makes isOlivePhoto false, which skips both dialogs.
        val mediaItem = vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")

        val isOriginSupportHdrEdit = vmBus?.get<Boolean>("InputArgumentsVM/IsSupportHdrEdit") ?: false
        // 是否开启全链路HDR
        val isHdrEnabled = if (!ConfigAbilityWrapper.getBoolean("local_hdr_switch", false, false)) {
            false
        }
        // 当前图片是否支持HDR编辑
        else if (!isOriginSupportHdrEdit) {
            false
        }
        // HdrImageDrawable的值是否合法
        else {
            // A null drawable counts as no HDR. An ALPHA_8 gray image needs only valid HDR
            // content; any other gray-image config also needs the YUV UHDR feature.
            vmBus?.get<HdrImageDrawable>("Pipeline/HdrDrawable")?.run {
                if (grayImage.config == Bitmap.Config.ALPHA_8) {
                    isHdrContentValid()
                } else {
                    isHdrContentValid() && ConfigAbilityWrapper.getBoolean("feature_is_support_yuv_uhdr")
                }
            } ?: false
        }

        // True only for an olive media item whose current records all still allow olive editing.
        // If the record lookup returns null, noSupportOperatingRecord is false, so an olive item
        // still counts as olive here.
        val isOlivePhoto = mediaItem?.run {
            val noSupportOperatingRecord: Boolean = vmBus?.notifyOnce<List<OperatingRecord>>(
                    "OperatingVM/FindALLOperatingRecords",
                    "all_operating_records"
            )?.let { operatingRecords ->
                // false: 不支持，true: 支持
                !OliveSupportCheckStrategy.isSupportOliveEdit(operatingRecords)
            } ?: false
            isOlivePhoto && !noSupportOperatingRecord
        } ?: false

        // First dialog: an olive photo with HDR active, on a page outside the ProXDR list, and the
        // HDR reminder not yet dismissed for good.
        if (!ConfigAbilityWrapper.getBoolean("no_more_remind_when_edit_olive_group_photo_enter_sub_edit")
                && isOlivePhoto
                && isHdrEnabled
                && !editSupport.isSupport(4)) {
            showNoRemindDialog(
                    titleId = R.string.picture3d_editor_olive_proxdr_editored_dialog_title,
                    contentId = if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                        if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                            R.string.picture3d_editor_olive_proxdr_dialog_content_new
                        } else {
                            R.string.picture3d_editor_olive_proxdr_dialog_content
                        }
                    } else {
                        R.string.picture3d_editor_olive_proxdr_dialog_content_remove_filter
                    },
                    type = LOSE_OLIVE_HDR_DIALOG_TYPE,
                    block = arg.function
            )
        } else if (!ConfigAbilityWrapper.getBoolean("no_more_remind_with_lose_olive_dialog_enter_sub_edit")
                && isOlivePhoto && (!isHdrEnabled || editSupport.isSupport(4))) {
            // Second dialog: an olive photo where HDR is off or the page supports ProXDR. Because
            // the two branches split on the HDR and ProXDR state, at most one of them can match; a
            // dismissed reminder only suppresses its own dialog.
            showNoRemindDialog(
                    titleId = R.string.picture3d_editor_olive_editored_dialog_title,
                    contentId = if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                        if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                            R.string.picture3d_editor_olive_non_proxdr_dialog_content_new
                        } else {
                            R.string.picture3d_editor_olive_non_proxdr_dialog_content
                        }
                    } else {
                        R.string.picture3d_editor_olive_non_proxdr_dialog_content_remove_filter
                    },
                    type = LOSE_OLIVE_DIALOG_TYPE,
                    block = arg.function
            )
        } else {
            // Reached for non-olive items and for any case whose reminder has been turned off; the
            // caller continues without a prompt.
            arg.function(true)
        }
    }

    /**
     * 显示[NoRemindNormalDialogAction]
     *
     * @param titleId：弹框标题
     * @param contentId：弹框内容
     * @param type：弹框类型，方便使用ISettingsAbility
     */
    private fun showNoRemindDialog(
            titleId: Int,
            contentId: Int,
            type: Int,
            block: (Boolean) -> Unit
    ) {
        // The dialog is not shown here; it is handed to NotificationVM as an action, and the
        // caller's block runs only when the positive button reports back.
        val action = NoRemindNormalDialogAction(
                titleId,
                contentId,
                confirmCallback = object : NoRemindNormalDialogAction.ISecurityConfirmCallback {
                    override fun onPositiveButtonClicked(isChecked: Boolean) {
                        if (isChecked) {
                            // If the context is not a GalleryApplication nothing is stored, yet
                            // block(true) still runs below. The use call releases the settings
                            // ability once the flag is written.
                            val ability = app.applicationContext as? GalleryApplication
                            ability?.getAppAbility(ISettingsAbility::class.java)?.use {
                                when (type) {
                                    LOSE_OLIVE_HDR_DIALOG_TYPE -> it.markNoMoreRemindLoseOliveAndHdrDialogEnterSubEdit()
                                    LOSE_OLIVE_DIALOG_TYPE -> it.markNoMoreRemindLoseOliveDialogEnterSubEdit()
                                }
                            }
                        }
                        block(true)
                    }
                })
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    /**
     * Replier called by the transform module; its Boolean argument is ignored and it only arms the
     * one-time capture of the initial transform.
     */
    private val originTransformRecordObserver = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            notifyOriginTransform()
        }
    }

    /**
     * 手势动画停止时记录初始变换，只记录一次，记录后移除监听
     */
    private val gestureAnimatorListener = object : GestureAnimator.OnAnimatedListener {
        override fun onAnimationStart(animation: Int) {
            GLog.d(TAG, 5, "notifyOriginTransform onAnimationStart")
        }

        override fun onAnimationUpdated(animation: Int) {}

        override fun onAnimationStop(animation: Int) {
            GLog.d(TAG, 5, "notifyOriginTransform onAnimationStop animation = $animation")
            // Only the first stop after arming is recorded; later stops leave
            // originTransformRecord as it is.
            if (originTransformRecord != null) {
                return
            }
            // Captured before run, because inside run this refers to the animator rather than the
            // listener, and the listener must remove itself below.
            val listener = this
            gestureAnimatorLazy.value?.run {
                // Without a published transform UI state, a default TransformUIBean supplies
                // rotation, ratio and mirror values.
                val trX = vmBus?.get<TransformUIBean>("TransformVM/UiState")
                        ?: TransformUIBean()
                val surfaceSize = vmBus?.get<Size>("PreviewVM/SurfaceSize")
                // Built from the animator's final pose and rectangles at rest. The RectF copies
                // keep later animator changes out of the stored lists, and a missing surface size
                // becomes 0 x 0.
                originTransformRecord = TransformRecord(
                        finalPose.compositeRotate,
                        trX.rotateOrientation,
                        trX.ruleRotateAngle,
                        trX.ratio,
                        finalImageTransform ?: Matrix(),
                        RectF(finalClipRect).toList(),
                        RectF(imageRect).toList(),
                        RectF(displayRect).toList(),
                        finalPose?.scale ?: 1f,
                        imageTargetSize?.let { intArrayOf(it.width, it.width) },
                        imageTargetSize?.let { intArrayOf(it.height, it.height) },
                        surfaceSize?.width ?: 0,
                        surfaceSize?.height ?: 0,
                        trX.mirrorOrientation.isHorizontalMirror
                )
                if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                    GLog.d(TAG, 5, "notifyOriginTransform onAnimationStop originTransformRecord = $originTransformRecord")
                }
                // Removing the listener stops further callbacks; together with the null check
                // above, the origin transform is captured exactly once per arming.
                gestureAnimatorLazy.value?.removeAnimatedListener(listener)
            }
        }
    }

    /**
     * 不是明确的非olive图，且originTransformRecord未初始化时添加监听，在[gestureAnimatorListener]动画停止时赋值
     */
    private fun notifyOriginTransform() {
        // The local is true only when a media item is present and is not an olive photo; with no
        // bus or no item it is null or false, and the listener is still armed.
        val isLoadedOlive = vmBus?.run {
            val mediaItem = get<MediaItem>("InputArgumentsVM/MediaItem")
            mediaItem?.run { !isOlivePhoto } ?: false
        }
        if (isLoadedOlive == true) {
            return
        }
        // Arming is skipped once the origin is captured, so repeated replies do not add the
        // listener again.
        if (originTransformRecord == null) {
            gestureAnimatorLazy.value?.addAnimatedListener(gestureAnimatorListener)
        }
    }

    /**
     * 收到olive编辑信息后初始化视频引擎
     */
    internal fun onOlivePhotoEditInfoChanged(info: OlivePhotoEditInfo) {
        GLog.d(TAG, "[onOlivePhotoEditInfoChanged] called on thread: ${Thread.currentThread().name}")
        // The engine is created at most once per VM; later edit-info updates are ignored.
        if (engine != null) {
            GLog.w(TAG, "[onOlivePhotoEditInfoChanged] oliveVideoEngine already init")
            return
        }

        val startTime = System.currentTimeMillis()
        // The field is set before initFromVideo so the create-once guard above already holds while
        // initialization runs.
        val layer = OliveVideoEngine(app)
        engine = layer
        val returnCode = layer.initFromVideo(info.tempVideoPath)
        // A non-null return code means initialization failed; clearing the field means nothing is
        // published and no preview texture is created below.
        if (returnCode != null) {
            GLog.e(TAG, 5, "[tryInitOliveVideoEngine] init engine failed: $returnCode")
            engine = null
        }
        // 引擎准备启动
        engine?.let { videoEngine ->
            val onVideoSizeChanged: (Size) -> Unit = { size ->
                editingVM.submitOnGLIdle {
                    createPreviewTexture(videoEngine, size.width, size.height)
                }
            }
            // Each size change creates a fresh preview texture on the GL thread. The transform
            // editor's reported ints are ignored in favour of the engine's own videoSize, while
            // the watermark editor's width and height are used directly.
            videoEngine.transformEditor?.setOnVideoSizeChangeListener { _: Int, _: Int ->
                onVideoSizeChanged(videoEngine.videoSize)
            }
            videoEngine.watermarkEditor?.setOnVideoSizeChangeListener { width, height -> onVideoSizeChanged(Size(width, height)) }

            // 设置播放区间为动态部分的开始/结束时间
            vmBus?.get<OLivePhotoDataSource>("InputArgumentsVM/OLivePhotoDataSource")?.oLivePhoto?.microVideo?.let { play ->
                videoEngine.setPlayRange(play.videoStartUs ?: 0L, play.videoEndUs ?: Long.MAX_VALUE)
            }

            // The play range defaults to the micro video's start and end, falling back to 0 and
            // Long.MAX_VALUE when either is missing; the engine is published only after its
            // listeners and range are set, so subscribers receive an engine that is ready to use.
            engineChannel?.publish(videoEngine)
        }
        // The cost is logged on failure too, measured from just before engine construction.
        GLog.d(TAG, "[tryInitOliveVideoEngine] init engine cost: ${System.currentTimeMillis() - startTime}")

        // 在gl线程中创建预览纹理
        engine?.let { videoEngine ->
            val size = videoEngine.videoSize
            val videoWidth = size.width
            val videoHeight = size.height
            // Texture creation needs the GL thread, so it is queued with submitOnGLIdle instead of
            // running on the subscription thread.
            editingVM.submitOnGLIdle {
                createPreviewTexture(videoEngine, videoWidth, videoHeight)
            }
            // Recorded once at init and not updated by later size changes; it is the baseline for
            // IsVideoChanged, getCurrentVideoSize and the watermark removal size.
            videoSize = OliveVideoSize(videoWidth, videoHeight)
        }
    }

    /**
     * 在gl线程创建视频预览纹理并发布，随后清理不再使用的旧纹理
     */
    private fun createPreviewTexture(engine: IOliveVideoEngine, width: Int, height: Int) {
        val texture = OliveVideoPreviewTexture(width, height)
        // The previous texture is not destroyed here; its id stays in textureIds until
        // removeUnusedTexture deletes it.
        previewTexture = texture
        engine.setPreviewSurfaceTexture(texture)
        // New frames are reported once the engine has the texture (skipped without a surface).
        texture.surfaceTexture?.setOnFrameAvailableListener(frameAvailableListener)
        // The order matters: the new id is tracked and published before cleanup, so
        // removeUnusedTexture reads the new texture as current and deletes only the older ones.
        textureIds.add(texture.id)
        textureChannel?.publish(texture)
        removeUnusedTexture()
    }

    /**
     * 删除除当前发布纹理外的其他纹理，需在gl线程调用
     */
    internal fun removeUnusedTexture() {
        // When no texture has been published, 0 acts as the current id and every tracked texture
        // is deleted.
        var currentTextureId = 0
        vmBus?.get<Texture>("OliveVideoEditVM/OliveVideoTexture")?.let {
            currentTextureId = it.id
        }
        val removedIds = ArrayList<Int>()
        // Ids are collected first and removed after the loop, so textureIds is never modified
        // while it is being iterated. Example: ids [5, 7] with current 7 deletes 5 and leaves [7].
        for (textureId in textureIds) {
            if (textureId != currentTextureId) {
                GLES20Canvas.deleteTexture(textureId)
                removedIds.add(textureId)
            }
        }
        GLog.d(TAG, 3) { "[removeUnusedTexture] removed = $removedIds, current = $currentTextureId" }
        textureIds.removeAll(removedIds)
    }

    private fun onOperatingMemoChanged(operatingMemo: OperatingMemo) {
        // 检查开关Feature_Is_Support_Project_Save， 如果没有进行打开，不需要之后的操作
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_project_save", false)) {
            GLog.d(TAG, 3, "onOperatingMemoChanged not support_project_save")
            return
        }

        // 检查record是否需要应用
        if (!operatingMemo.hasRecoverEffects) {
            GLog.d(TAG, 3, "onOperatingMemoChanged not hasRecoverEffects")
            return
        }

        // A memo flagged for recovery can still have no data source or records; both cases return
        // and keep the subscription for a later memo.
        val records: List<OperatingRecord> = operatingMemo.recoverDataSource?.records ?: run {
            GLog.d(TAG, 3, "onOperatingMemoChanged operatingMemo  recoverDataSource records is null")
            return
        }
        if (records.isEmpty()) {
            GLog.d(TAG, 3, "onOperatingMemoChanged recordsDataSource is null")
            return
        }
        GLog.d(TAG, 5, "onOperatingMemoChanged recordsDataSource is ${records.size}")
        val bus = vmBus ?: return
        // If the engine is not published yet, the method returns while still subscribed, so a
        // later memo can apply once the engine exists.
        val engine = bus.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine") ?: return
        // 应用操作效果：包括滤镜，调整，变换
        records.forEach {
            // Records are applied in list order, so a later record of the same kind overrides an
            // earlier one. Only filter, adjust and transform records change the video here;
            // play-range records and any other types are skipped.
            when (it) {
                is FilterRecord -> {
                    val effect = it.asFilterRecord()
                    setVideoFilterEffect(engine, effect)
                    GLog.d(TAG, 3, "onOperatingMemoChanged FilterRecord record = $effect ")
                }
                is AdjustRecord -> {
                    val effect = it.asAdjustRecord()
                    setVideoAdjustEffect(engine, effect)
                    GLog.d(TAG, 3, "onOperatingMemoChanged AdjustRecord record = $effect ")
                }
                is TransformRecord -> {
                    val effect = it.asTransformRecord()
                    setVideoTransform(engine, effect)
                    GLog.d(TAG, 3, "onOperatingMemoChanged TransformRecord record = $effect ")
                }
                is OliveRecord -> {}
            }
        }
        // Unsubscribing after the first successful pass makes memo recovery happen at most once
        // per VM.
        vmBus?.unsubscribe("OperatingVM/OperatingMemo", operatingMemoObserver)
    }

    /**
     * 处理预览长按的开始与结束，返回是否由olive视频处理该长按事件
     */
    private fun onPreviewLongPressed(event: LongPressEvent): Boolean {
        // Read once into a local so the null and hasInit checks and the play and stop calls all
        // refer to the same engine.
        val engine = this.engine
        if (engine == null || !engine.hasInit) {
            return false
        }
        // 水印的加载状态，如果正在load中 不支持
        val isWatermarkLoading =
                vmBus?.get<PrivacyDataStatus>("WatermarkMasterVM/PrivacyWatermarkDataStatus") ==
                        PrivacyDataStatus.LOADING

        // 判断是否能够支持动态照片编辑, 当前页面需在支持的策略ID列表中
        val isSupportOliveEdit = if (!isWatermarkLoading &&
                vmBus?.get<Int>("PageManagementVM/StrategyID") in OLIVE_SUPPORT_STRATEGY_ID_LIST) {
            // 判断当前operatingRecords是否支持olive编辑, 如果返回true则代表支持
            vmBus?.notifyOnce<List<OperatingRecord>>(
                    "OperatingVM/FindALLOperatingRecords",
                    "all_operating_records"
            )?.let {
                // Records that still allow olive editing, or a null record list, count as
                // supported; a loading privacy watermark or a page outside
                // OLIVE_SUPPORT_STRATEGY_ID_LIST makes the press go back to the photo preview.
                OliveSupportCheckStrategy.isSupportOliveEdit(it)
            } ?: true
        } else {
            false
        }

        if (!isSupportOliveEdit) return false
        // While a personalized watermark is applied, the press is consumed without playing the
        // video.
        if (watermarkRecordHash != null) {
            GLog.d(TAG, 3) { "toggleOliveVideoPreview watermarkRecordHash = $watermarkRecordHash" }
            return true
        }
        // previewLoaded == null or false 时不处理
        if (vmBus?.get<Boolean>("PreviewVM/PreviewLoaded") != true) {
            // The press is consumed but ignored until the photo preview reports that it has
            // loaded.
            GLog.d(TAG, 3, "toggleOliveVideoPreview  previewLoaded false")
            return true
        }
        when (event) {
            is LongPressEvent.Begin -> {
                // The flag is raised before play starts so the very first frames already pass the
                // check in frameAvailableListener.
                isPreviewPlaying = true
                // The callback handed to play only sets isPreviewStopped; isPreviewPlaying stays
                // true until Finish, which resets both flags.
                engine.play {
                    isPreviewStopped = true
                }
                // 长按触发震动
                VibratorUtils.vibrate(app, VibratorUtils.EffectType.VIBRATE_TYPE_WEAK)
                // 增加埋点，区分二级和三级页面
                val strategyId = vmBus?.get<Int>("PageManagementVM/StrategyID")
                // The tracking event tells the editing main page apart from every other supported
                // page.
                when (strategyId) {
                    R.id.strategy_editing_page -> {
                        // 动态照片 < 编辑主页 < 长按
                        OLiveEditorTracker.trackOLivePlayEvent(OLiveEditorTracker.OLivePlayType.LONG_PRESS_PHOTO_EDIT_FIRST_LEVEL)
                    } else -> {
                        // 动态照片 < 编辑主页 < 二级页面 < 长按
                        OLiveEditorTracker.trackOLivePlayEvent(OLiveEditorTracker.OLivePlayType.LONG_PRESS_PHOTO_EDIT_SECOND_LEVEL)
                    }
                }
            }
            is LongPressEvent.Finish -> {
                // The flags are reset first so a late frame callback cannot show the video again,
                // and then the video is hidden and the engine stopped.
                isPreviewPlaying = false
                isPreviewStopped = false
                vmBus?.notifyOnce<Any>("PreviewVM/ShowOliveVideo", false)
                engine.stop()
            }
        }
        return true
    }

    private fun onOriginWatermarkInfoChanged(info: WatermarkInfo) {
        info.run {
            // 适配只需要【仅背景】/【边框】的 AI 个性化水印
            val onlyFrame = aiWatermarkMasterParams?.watermarkMasterStyle?.isOnlyFrameWatermark() ?: false
            // Applies only to an AI master watermark whose style is frame-only; the origin info is
            // turned into a remove record and passed to setVideoWatermarkEffect, which always
            // strips the current watermark, while the record's isAddWatermarkRecord decides
            // whether anything is added back.
            if (isAiMasterWatermark() && onlyFrame) {
                val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
                val record = WatermarkRecord.createRemoveWatermarkRecord(
                        info,
                        phoneInfo,
                        null
                )
                onWatermarkRecordRecoverEffect(record, "originWatermarkInfoObserver")
            }
        }
    }

    private fun onImagePackChanged(value: EditingImagePack) {
        value.watermarkInfo?.let { info ->
            GLog.d(TAG, 3) { "onImagePackChanged watermarkInfo = $info" }
            val engine = vmBus?.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")
            val videoDisplayRectF: RectF? = info.aiWatermarkMasterParams?.videoDisplayRectF
            // Once the watermark editor already holds a without-watermark size, later image packs
            // change nothing here.
            if (engine?.watermarkEditor?.withoutWatermarkVideoSize != null) {
                GLog.d(TAG, 3, "WithoutWatermarkVideoSize has value, no need set again")
                return
            }
            // With an AI display rect, its size is truncated to ints, e.g. 1080.6 x 1440.9 becomes
            // 1080 x 1440, and the rect is also published for the watermark master page; this
            // publish happens even when there is no engine.
            if (null != videoDisplayRectF) {
                engine?.watermarkEditor?.updateWithoutWatermarkVideoSize(
                        Size(
                                videoDisplayRectF.width().toInt(),
                                videoDisplayRectF.height().toInt()
                        )
                )
                updateVideoDisplayRect(videoDisplayRectF)
            } else if (engine != null) {
                // Without a display rect, the full engine video size stands for the video without
                // a watermark, and no rect is published.
                engine.watermarkEditor?.updateWithoutWatermarkVideoSize(engine.videoSize)
            }
        }
    }

    private fun onWatermarkRecordForSubpageChange(invoker: OperatingRecordWithInvoker) {
        // The engine comes from the bus, so updates that arrive before it is published are
        // dropped.
        val engine = vmBus?.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")
        var currentRecord: WatermarkRecord? = null
        if (engine == null) {
            GLog.d(TAG, 5, "onWatermarkChange is null so return")
            return
        }
        // On entering the subpage the watermark is turned into a remove record so the video shows
        // without it while editing; other invoker types apply the record as it is. The operating
        // record must be a WatermarkRecord, or the cast throws.
        if (invoker.invokerType == "enterSubpage") {
            currentRecord = (invoker.operatingRecord as WatermarkRecord).let {
                WatermarkRecord.createRemoveWatermarkRecord(
                        it.watermarkInfo,
                        it.phoneInfo,
                        null
                )
            }
        } else {
            currentRecord = (invoker.operatingRecord as WatermarkRecord)
        }

        setVideoWatermarkEffect(engine, currentRecord, "onWatermarkRecordForSubpageChange", false)
    }

    /**
     * The s parameter is only the caller's tag, passed on as invokeFrom for logging.
     */
    private fun onWatermarkRecordRecoverEffect(it: WatermarkRecord, s: String) {
        val engine = vmBus?.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")

        if (engine == null) {
            GLog.d(TAG, 5, "onWatermarkRecordRecoverEffect is null so return")
            return
        }
        setVideoWatermarkEffect(engine, it, s, false)
    }

    /*
     * 设置变化Record
     */
    private fun setVideoEffectWhenStepRecord(invoker: OperatingRecordWithInvoker) {
        // Step records that arrive before the engine is published are dropped and lastRecord stays
        // unchanged.
        val engine = vmBus?.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")

        if (engine == null) {
            GLog.d(TAG, 5, "oliveVideoEngine is null so return")
            return
        }
        val currentRecord = invoker.operatingRecord
        // 判断是否是同一个Record
        if (lastRecord == currentRecord) {
            // Equality here is checked with ==, so a record equal to the previous one is skipped
            // entirely, including its lastRecord update.
            GLog.d(TAG, 3, "setVideoEffectWhenStepRecord lastCurrentRecord=currentRecord so return")
            return
        }
        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 3, "setVideoEffectWhenStepRecord  operatingRecord = ${invoker.operatingRecord} invokerType = ${invoker.invokerType} ")
        }
        // Unknown invoker types fall through without effect, yet lastRecord is still updated after
        // the when for every type that reaches it.
        when (invoker.invokerType) {
            "performRedo" -> {
                GLog.d(TAG, 5, "setVideoEffectWhenStepRecord perform_redo")
                // For transform, adjust and filter records, the first call removes the watermark
                // only, the effect is applied to unwatermarked video, and the second call adds the
                // watermark back; other record types skip both watermark calls.
                resetWatermarkIfNeed(currentRecord, true)
                setVideoEffect(currentRecord, engine)
                resetWatermarkIfNeed(currentRecord, false)
            }
            "performUndo" -> {
                GLog.d(TAG, 5, "setVideoEffectWhenStepRecord perform_undo")
                // Undo cannot be reversed from one record, so the whole effect state is rebuilt
                // from all remaining records.
                cancelOrUndoVideoEffect(engine, "performUndo")
            }
            "notifyRecordStep" -> {
                GLog.d(TAG, 5, "setVideoEffectWhenStepRecord notify_record_step")
                // A normal step applies only the new record, by type.
                setVideoEffect(currentRecord, engine)
            }
            "completeExitSubpage" -> {
                val isWatermarkPersonalizedSubPage =
                        vmBus?.get<Int>("PageManagementVM/StrategyID") == R.id.strategy_watermark_personalized_edit
                GLog.d(
                        TAG,
                        5,
                        "setVideoEffectWhenStepRecord complete_exit_sub_pag, isPersonalizedWatermark: $isWatermarkPersonalizedSubPage"
                )
                // On the personalized watermark page the completed exit applies nothing here;
                // every other page applies the current record.
                if (!isWatermarkPersonalizedSubPage) {
                    setVideoEffect(currentRecord, engine)
                }
            }
            "cancelExitSubPage" -> {
                // 是否个性化二级页面
                val isWatermarkPersonalizedSubPage =
                        vmBus?.get<Int>("PageManagementVM/StrategyID") == R.id.strategy_watermark_personalized_edit
                GLog.d(
                        TAG,
                        5,
                        "setVideoEffectWhenStepRecord cancel_exit_sub_page, isPersonalizedWatermark: $isWatermarkPersonalizedSubPage"
                )
                // Cancelling the personalized page re-applies the top record only when it is a
                // watermark record; other pages rebuild filter, adjust, watermark and play range
                // from all records.
                if (isWatermarkPersonalizedSubPage) {
                    val topRecord =
                            vmBus?.notifyOnce<OperatingRecord>("OperatingVM/FindTopRecord") as? WatermarkRecord
                    if (topRecord != null) {
                        setVideoWatermarkEffect(engine, topRecord, "setVideoEffectWhenStepRecord", false)
                    }
                } else {
                    cancelOrUndoVideoEffect(engine, "cancelExitSubPage")
                }
            }
        }
        // 更新record之后，更新lastRecord
        lastRecord = currentRecord
    }

    private fun applyAdjustFromRecords(records: List<OperatingRecord>, engine: IOliveVideoEngine) {
        // Takes the first matching record in the list's order; with none, setVideoAdjustEffect
        // resets the adjustment to the original.
        val adjustRecord = records.firstOrNull { it is AdjustRecord } as? AdjustRecord
        setVideoAdjustEffect(engine, adjustRecord)
    }

    private fun applyFilterFromRecords(records: List<OperatingRecord>, engine: IOliveVideoEngine) {
        // Same rule for filters: the first filter record wins, and with none the original filter
        // is restored.
        val filerRecord = records.firstOrNull { it is FilterRecord } as? FilterRecord
        setVideoFilterEffect(engine, filerRecord)
    }

    private fun applyPlayRangeFromRecords(records: List<OperatingRecord>, engine: IOliveVideoEngine) {
        GLog.d(TAG, 5, "cancelOrUndoPlayRange")
        // With no olive record, setVideoPlayRange falls back to the micro video's own start and
        // end.
        val playRange = records.firstOrNull { it is OliveRecord } as? OliveRecord
        setVideoPlayRange(engine, playRange)
    }

    private fun cancelOrUndoVideoEffect(engine: IOliveVideoEngine, invokeType: String) {
        GLog.d(TAG, 5, "cancelOrUndoVideoEffect invokeType = $invokeType")
        // A null or empty record list means nothing is left to keep, so every effect is reset to
        // the original.
        val allRecords =
                vmBus?.notifyOnce<List<OperatingRecord>>("OperatingVM/FindALLOperatingRecords", "all_operating_records")
        if (allRecords.isNullOrEmpty()) {
            GLog.d(TAG, 5, "cancelOrUndoVideoEffect allRecords is empty")
            resetVideoAllEffect(engine)
        } else {
            // 先移除现有水印，再进行各效果的设置
            val watermarkRecord =
                    allRecords.firstOrNull { it is WatermarkRecord } as? WatermarkRecord
            // The current watermark is removed first, with remove-only set, so filter, adjust and
            // transform are applied to unwatermarked video; cancelOrUndoWatermark adds it back
            // afterwards.
            if (watermarkRecord == null) {
                resetWatermark(engine, "removeWatermarkFirst", true)
            } else {
                setVideoWatermarkEffect(engine, watermarkRecord, "removeWatermarkFirst", true)
            }
            // Cancelling a subpage keeps the current transform; every other invoker type also
            // restores the transform from the first transform record, or from the origin when
            // there is none.
            when (invokeType) {
                "cancelExitSubPage" -> {
                    // 无需还原变换,只需要处理滤镜，调节和水印，播放范围等
                    applyFilterFromRecords(allRecords, engine)
                    applyAdjustFromRecords(allRecords, engine)
                    cancelOrUndoWatermark(allRecords, engine)
                    applyPlayRangeFromRecords(allRecords, engine)
                }

                else -> {
                    // 设置滤镜
                    applyFilterFromRecords(allRecords, engine)
                    // 设置调整效果
                    applyAdjustFromRecords(allRecords, engine)
                    // 设置变化效果
                    setVideoTransform(engine, allRecords.firstOrNull { it is TransformRecord } as? TransformRecord)
                    // 设置水印效果：如果找到对应的record就设置新的水印效果，如果没有就移除
                    cancelOrUndoWatermark(allRecords, engine)
                    // 播放范围设置
                    applyPlayRangeFromRecords(allRecords, engine)
                }
            }
        }
    }

    private fun cancelOrUndoWatermark(allRecords: List<OperatingRecord>, engine: IOliveVideoEngine) {
        // 设置水印效果：如果找到对应的record就设置新的水印效果，如果没有就移除
        val watermarkRecord = allRecords.firstOrNull { it is WatermarkRecord } as? WatermarkRecord
        // Without a watermark record, resetWatermark restores the recovered or origin watermark
        // state instead of leaving the video unwatermarked.
        if (watermarkRecord == null) {
            resetWatermark(engine, "cancelOrUndoWatermark", false)
        } else {
            setVideoWatermarkEffect(engine, watermarkRecord, "cancelOrUndoWatermark", false)
        }
    }

    /**
     * 引擎初始化时记录的视频大小
     */
    private fun getCurrentVideoSize(): Size {
        // Returns 0 x 0 until the engine has been initialized and videoSize recorded.
        return Size(videoSize?.width ?: 0, videoSize?.height ?: 0)
    }

    /**
     * 水印视频的显示尺寸：
     * 1. 有原始水印信息时，取其非空的 videoDisplayRect
     * 2. 否则取复原水印信息的非空 videoDisplayRect
     * 都取不到时使用当前视频大小
     */
    private fun resolveWatermarkDisplaySize(): Size {
        val originWatermarkInfo = vmBus?.get<WatermarkInfo>("InputArgumentsVM/OriginWatermarkInfo")
        // When origin info exists but its rect is missing or empty, the current video size is used
        // and the recovered info is not consulted. Example: an origin rect of 0 x 0 gives the init
        // size, such as 1920 x 1080.
        if (originWatermarkInfo != null) {
            val rect = originWatermarkInfo.aiWatermarkFileExtendInfo?.videoDisplayRect
            val finalRect = rect?.takeIf { !it.isEmpty } ?: return getCurrentVideoSize()
            return Size(finalRect.width().toInt(), finalRect.height().toInt())
        } else {
            // 判断是否复原水印，优先使用复原的水印矩形
            val recoverWatermarkInfo =
                    vmBus?.get<WatermarkInfo>("OperatingVM/RecoverWatermarkEffect")
            val rect = recoverWatermarkInfo?.aiWatermarkFileExtendInfo?.videoDisplayRect
            val finalRectF = rect?.takeIf { !it.isEmpty } ?: return getCurrentVideoSize()
            return Size(finalRectF.width().toInt(), finalRectF.height().toInt())
        }
    }

    private fun resetVideoAllEffect(engine: IOliveVideoEngine?) {
        GLog.d(TAG, 5, "resetVideoAllEffect")
        // Order: strip the watermark, reset filter and adjust, restore the origin transform at the
        // resolved display size, re-apply the watermark state, then restore the default play
        // range. A null engine does nothing.
        if (engine != null) {
            // 先移除水印
            resetWatermark(engine, "resetVideoAllEffect", true)
            // 重置滤镜
            resetFilter(engine)
            // 重置调节
            resetAdjust(engine)
            // 重置变换
            GLog.d(TAG, 3, "resetTransform originTransformRecord = $originTransformRecord")
            val transEffects = OliveVideoEditTransformUtils.createTransformRecord(
                    originTransformRecord,
                    resolveWatermarkDisplaySize()
            )
            engine.transformEditor?.setTransform(transEffects)
            // 重置水印
            resetWatermark(engine, "resetVideoAllEffect", false)
            // 设置播放时间
            setVideoPlayRange(engine, null)
            return
        }
    }

    private fun resetFilter(engine: IOliveVideoEngine) {
        // Builds the original-image filter effects and sets them on the engine's filter editor.
        val oliveEditFilterEffects = OliveVideoEditFilterUtils.createOriginalImageFilterEffects()
        engine.filterEditor.setFilter(oliveEditFilterEffects)
    }

    private fun resetAdjust(engine: IOliveVideoEngine) {
        val oliveVideoEditAdjust = OliveVideoEditAdjustUtils.crateOriginalImageAdjustRecord()
        engine.adjustEditor.setAdjust(oliveVideoEditAdjust)
    }


    private fun resetWatermark(engine: IOliveVideoEngine, invokeFrom: String, isOnlyRemoveWatermark: Boolean) {
        val originWatermarkInfo: WatermarkInfo? =
                vmBus?.get<WatermarkInfo>("InputArgumentsVM/OriginWatermarkInfo")
        val recoverWatermarkInfo =
                vmBus?.get<WatermarkInfo>("OperatingVM/RecoverWatermarkEffect")
        val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
        // A recovered watermark that has content wins and is added; otherwise a remove record is
        // built from the origin info, which may be null.
        val watermarkRecord = if (recoverWatermarkInfo?.hasWatermark() == true) {
            WatermarkRecord.createAddWatermarkRecord(recoverWatermarkInfo, phoneInfo)
        } else {
            WatermarkRecord.createRemoveWatermarkRecord(
                    originWatermarkInfo,
                    phoneInfo,
                    null
            )
        }
        setVideoWatermarkEffect(engine, watermarkRecord, invokeFrom, isOnlyRemoveWatermark)
        return
    }

    private fun resetWatermarkIfNeed(watermarkRecord: OperatingRecord?, isRedoSwitch: Boolean) {
        val engine = vmBus?.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")
        if (engine == null) {
            GLog.d(TAG, 5, "resetWatermarkIfNeed is null so return")
            return
        }
        // A transform record re-applies any watermark found in the current image pack; adjust and
        // filter records re-apply it only for the background-type-2 AI style. Other records leave
        // the watermark untouched, and isRedoSwitch is passed on as remove-only.
        when (watermarkRecord) {
            is TransformRecord -> {
                // 单独移除水印时，进行变换操作,resume水印的设置
                val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
                imagePack?.let {
                    if (it.watermarkInfo?.hasWatermark() == true) {
                        val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
                        setVideoWatermarkEffect(
                                engine,
                                WatermarkRecord.createAddWatermarkRecord(
                                        it.watermarkInfo,
                                        phoneInfo
                                ),
                                "resetWatermarkIfNeed_Transform",
                                isRedoSwitch
                        )
                    }
                }
            }

            is AdjustRecord,
            is FilterRecord -> {
                // 背景类型为2的AI个性化水印，需要resume水印
                val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
                imagePack?.let {
                    if (it.watermarkInfo?.hasWatermark() == true) {
                        val isOnlyFrameWatermark =
                                it.watermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.background?.backgroundType == 2
                        if (isOnlyFrameWatermark) {
                            val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo")
                                ?: PhoneInfo()
                            setVideoWatermarkEffect(
                                    engine,
                                    WatermarkRecord.createAddWatermarkRecord(
                                            it.watermarkInfo,
                                            phoneInfo
                                    ),
                                    "resetWatermarkIfNeed_AdjustOrFilter",
                                    isRedoSwitch
                            )
                        }
                    }
                }
            }

            else -> {}
        }
    }


    /**
     * 设置视频调节，[currentRecord] 为空时重置为原始效果
     */
    private fun setVideoAdjustEffect(engine: IOliveVideoEngine?, currentRecord: AdjustRecord?) {
        // A null record means no adjustment is left, so the original-image adjustment is set.
        if (currentRecord == null) {
            // 当前调节记录为空：重置为原始图像效果
            engine?.adjustEditor?.setAdjust(
                    OliveVideoEditAdjustUtils.crateOriginalImageAdjustRecord()
            )
            GLog.d(TAG, 3, "setVideoAdjustEffect record is null ")
            return
        }
        // When isisInvalidAdjustRecord reports true, the record goes through asAdjustRecord before
        // conversion; both paths end in adjustRecordToOliveEditAdjust and setAdjust.
        if (OliveVideoEditAdjustUtils.isisInvalidAdjustRecord(currentRecord)) {
            // 无效的调节记录需先转换后再设置
            val adjustRecord = currentRecord.asAdjustRecord()
            val adjustEffects = OliveVideoEditAdjustUtils.adjustRecordToOliveEditAdjust(adjustRecord)
            engine?.adjustEditor?.setAdjust(adjustEffects)
            if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                GLog.d(TAG, 3, "setVideoAdjustEffect isNoAdjust asAdjustRecord = $adjustRecord")
            } else {
                GLog.d(TAG, 3, "setVideoAdjustEffect isNoAdjust asAdjustRecord ")
            }
            return
        }

        // 设置当前调节效果
        val adjustEffects = OliveVideoEditAdjustUtils.adjustRecordToOliveEditAdjust(currentRecord)
        engine?.adjustEditor?.setAdjust(adjustEffects)
        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 5, "setVideoAdjustEffect currentRecord = $currentRecord")
        } else {
            GLog.d(TAG, 5, "setVideoAdjustEffect currentRecord")
        }
        return
    }

    /**
     * 按record类型给播放器设置对应的编辑效果
     */
    private fun setVideoEffect(currentRecord: OperatingRecord?, engine: IOliveVideoEngine) {
        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 5, "setVideoEffect currentRecord $currentRecord")
        }
        // NullRecord means the stack is back at its origin, so every effect is reset; records of
        // any other type match no branch and change nothing.
        when (currentRecord) {
            is NullRecord -> {
                // 重置原始图像效果
                resetVideoAllEffect(engine)
            }

            is FilterRecord -> {
                // 设置滤镜特效
                setVideoFilterEffect(engine, currentRecord)
            }

            is AdjustRecord -> {
                // 设置调节特效
                setVideoAdjustEffect(engine, currentRecord)
            }

            is TransformRecord -> {
                // 设置变换特效
                setVideoTransform(engine, currentRecord)
            }

            is OliveRecord -> {
                // 设置播放范围
                setVideoPlayRange(engine, currentRecord)
            }

            is WatermarkRecord -> {
                // 设置水印
                setVideoWatermarkEffect(engine, currentRecord, "setVideoEffect", false)
            }
        }
    }

    /**
     * 设置播放器滤镜
     * [originFilterRecord] 为空时，重置为原始效果
     * handle和name都不为空时直接设置相应的滤镜效果，否则先转换record再设置
     */
    private fun setVideoFilterEffect(engine: IOliveVideoEngine?, originFilterRecord: FilterRecord?) {
        if (originFilterRecord == null) {
            // 是否是原始图片滤镜：如果是直接设置图片original效果
            val oliveEditFilterEffects = OliveVideoEditFilterUtils.createOriginalImageFilterEffects()
            engine?.filterEditor?.setFilter(oliveEditFilterEffects)
            GLog.d(TAG, 5, "setVideoFilterEffect filterRecord is null")
            return
        }

        // A record with both a handle and a name is converted directly; if either is null or
        // empty, it is first passed through asFilterRecord.
        if (!originFilterRecord.handle.isNullOrEmpty() && !originFilterRecord.name.isNullOrEmpty()) {
            val oliveEditFilterEffects = OliveVideoEditFilterUtils.createEditFilterEffects(originFilterRecord)
            if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                GLog.d(TAG, 5, "setVideoFilterEffect currentRecord = $originFilterRecord")
            } else {
                GLog.d(TAG, 5, "setVideoFilterEffect currentRecord")
            }
            engine?.filterEditor?.setFilter(oliveEditFilterEffects)
            return
        }

        val filterRecord = originFilterRecord.asFilterRecord()
        val oliveEditFilterEffects = OliveVideoEditFilterUtils.createEditFilterEffects(filterRecord)
        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 5, "setVideoFilterEffect isInvalidFilter asFilterRecord = $filterRecord")
        } else {
            GLog.d(TAG, 5, "setVideoFilterEffect isInvalidFilter")
        }
        engine?.filterEditor?.setFilter(oliveEditFilterEffects)
        return
    }

    /**
     * 设置播放视频的范围，record中无有效时间时使用动态部分的开始/结束时间
     */
    private fun setVideoPlayRange(engine: IOliveVideoEngine, oliveRecord: OliveRecord?) {
        GLog.d(TAG, 5, "setVideoPlayRange currentRecord = $oliveRecord")
        val videoInfo = vmBus?.get<OLivePhotoDataSource>("InputArgumentsVM/OLivePhotoDataSource")
                ?.oLivePhoto?.microVideo
        // Record times are in milliseconds with -1 meaning unset and are scaled to microseconds;
        // e.g. startTime 500 gives 500000, while an unset time falls back to the micro video's
        // value, then to 0 for the start.
        val setVideoStart = oliveRecord?.startTime?.takeIf { it != -1L }?.times(1000)
                ?: videoInfo?.videoStartUs ?: 0L
        // The same rule applies to the end, with Long.MAX_VALUE as the last fallback so playback
        // runs to the end of the video.
        val setVideoEnd = oliveRecord?.endTime?.takeIf { it != -1L }?.times(1000)
                ?: videoInfo?.videoEndUs ?: Long.MAX_VALUE
        engine.setPlayRange(setVideoStart, setVideoEnd)
        return
    }

    /**
     * 进行视频变换参数设置
     * [currentRecord] 为空时使用 originTransformRecord 重置
     * [OliveVideoEditTransformUtils.isInvalidTransformRecord] 时先转换record再设置
     */
    private fun setVideoTransform(engine: IOliveVideoEngine?, currentRecord: TransformRecord?) {
        // The display size is resolved once and shared by all three branches, so a
        // watermark-reduced display area is used wherever a rect is known.
        val displaySize = resolveWatermarkDisplaySize()
        if (currentRecord == null) {
            // Without a record, the transform captured at the first gesture stop is restored; it
            // is null if that stop never happened.
            val effects = OliveVideoEditTransformUtils.createTransformRecord(originTransformRecord, displaySize)
            engine?.transformEditor?.setTransform(effects)
            if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                GLog.d(TAG, 5, "setVideoTransform currentRecord is null originTransformRecord = $originTransformRecord")
            } else {
                GLog.d(TAG, 5, "setVideoTransform currentRecord is null")
            }
            return
        }
        // Records for which isInvalidTransformRecord is true go through asTransformRecord first;
        // every branch ends in createTransformRecord and setTransform.
        if (OliveVideoEditTransformUtils.isInvalidTransformRecord(currentRecord)) {
            val transformRecord = currentRecord.asTransformRecord()
            val effects = OliveVideoEditTransformUtils.createTransformRecord(transformRecord, displaySize)
            engine?.transformEditor?.setTransform(effects)
            if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                GLog.d(TAG, 5, "setVideoTransform isInvalidTransformRecord asTransformRecord = $transformRecord")
            } else {
                GLog.d(TAG, 5, "setVideoTransform isInvalidTransformRecord ")
            }
            return
        }
        val effects = OliveVideoEditTransformUtils.createTransformRecord(currentRecord, displaySize)
        engine?.transformEditor?.setTransform(effects)
        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 5, "setVideoTransform  transformRecord = $currentRecord")
        } else {
            GLog.d(TAG, 5, "setVideoTransform transformRecord ")
        }
    }

    /**
     * 给播放器设置水印：先移除当前水印，
     * [isOnlyRemoveWatermark] 为false且是仅边框的AI个性化水印时，再生成并添加水印效果
     */
    private fun setVideoWatermarkEffect(
            engine: IOliveVideoEngine?,
            watermarkRecord: WatermarkRecord?,
            invokeFrom: String,
            isOnlyRemoveWatermark: Boolean
    ) {
        // Without an engine nothing changes, not even the published display rect.
        if (engine == null) {
            GLog.d(TAG, 5, "[setVideoWatermarkEffect] oliveVideoEngine is null invokeFrom:$invokeFrom")
            return
        }

        // 移除当前的水印
        engine.watermarkEditor?.let { watermarkEditor ->
            val size = getCurrentVideoSize()
            // The removal rect comes from the origin info when that exists, even if its rect is
            // null, which then yields an empty rect; otherwise it comes from the recovered info,
            // and an empty rect is used when neither has one.
            val originWatermarkInfo = vmBus?.get<WatermarkInfo>("InputArgumentsVM/OriginWatermarkInfo")
            val videoDisplayRect = if (originWatermarkInfo != null) {
                originWatermarkInfo.aiWatermarkFileExtendInfo?.videoDisplayRect ?: RectF(0F, 0F, 0F, 0F)
            } else {
                vmBus?.get<WatermarkInfo>("OperatingVM/RecoverWatermarkEffect")
                        ?.aiWatermarkFileExtendInfo?.videoDisplayRect ?: RectF(0F, 0F, 0F, 0F)
            }
            watermarkEditor.removeWatermark(size, videoDisplayRect, invokeFrom)
        }
        // 更新已经移除了水印的视频宽高
        engine.watermarkEditor?.updateWithoutWatermarkVideoSize(engine.videoSize)
        // Publishing null clears the display rect, which is published again only if a watermark is
        // added back.
        updateVideoDisplayRect(null)
        // Remove-only callers stop here, leaving the video without a watermark until a later call
        // adds one.
        if (isOnlyRemoveWatermark) {
            GLog.d(TAG, 5, "[setVideoWatermarkEffect] isOnlyRemoveWatermark invokeFrom=${invokeFrom}")
            return
        }
        // 检查watermarkRecord是否为空
        val currentWatermarkRecord = watermarkRecord ?: run {
            GLog.w(TAG, 3, "[setVideoWatermarkEffect] watermarkRecord is null, invokeFrom=${invokeFrom}")
            return
        }
        // 检查是否为添加水印的Record
        if (!currentWatermarkRecord.isAddWatermarkRecord) {
            // Remove records stop here too, so the watermark stays removed.
            GLog.w(TAG, 3, "[setVideoWatermarkEffect] watermarkRecord is not isAddWatermarkRecord, invokeFrom=${invokeFrom}")
            return
        }

        // 只含有边框时，才需要处理个性化水印的设置
        val isOnlyFrameWatermark: Boolean = currentWatermarkRecord.watermarkInfo?.run {
            // Only AI master watermarks with a frame-only style are redrawn on the video; other
            // add records end after the removal above.
            aiWatermarkMasterParams?.watermarkMasterStyle?.let {
                isAiMasterWatermark() && it.isOnlyFrameWatermark()
            }
        } ?: false
        // The converter is created on first need, reused for later watermarks, and cleared in
        // onDestroy.
        if (isOnlyFrameWatermark) {
            if (watermarkConverter == null) {
                watermarkConverter = OliveVideoEditWatermarkConverter(app)
            }

            // The hash is taken from the first operating record only when it is an adjust or
            // filter record, and is null otherwise. watermarkRecordHash is set before the effects
            // are built, so long presses stop playing the video from that moment on.
            val function: (Pair<Long, Bitmap>?) -> Unit = { pair ->
                val filePath = vmBus?.get<DataSource>("InputArgumentsVM/DataSource")?.filePath
                val hashCode = vmBus?.notifyOnce<List<OperatingRecord>>(
                        "OperatingVM/FindALLOperatingRecords",
                        "all_operating_records"
                )
                        ?.firstOrNull()
                        ?.takeIf { operatingRecord ->
                            operatingRecord is AdjustRecord || operatingRecord is FilterRecord
                        }
                        ?.hashCode()
                watermarkRecordHash = currentWatermarkRecord.hashCode()
                watermarkConverter?.createEditWatermarkEffects(
                        pair,
                        currentWatermarkRecord,
                        filePath,
                        hashCode
                ) { effects ->
                    val it = effects ?: return@createEditWatermarkEffects
                    // A null result adds nothing and publishes no rect; on success a copy of the
                    // effect's rect is published so later changes to the effect do not alter it.
                    engine.watermarkEditor?.addWatermark(it, invokeFrom)
                    val rect = it.videoDisplayRectF
                    GLog.d(TAG, 5, "[setVideoWatermarkEffect] apply=$invokeFrom, width=${rect.width()}, ${rect.height()}")
                    updateVideoDisplayRect(RectF(rect))
                }
            }
            // The cover frame is read on the IO dispatcher and the watermark is built back on
            // Main, so it appears only after the synchronous removal above and the video briefly
            // shows no watermark.
            launch(Dispatchers.Main) {
                // 取视频封面帧后生成水印效果
                val coverFrame = withContext(Dispatchers.IO) { engine.coverFrame }
                function(coverFrame)
            }
        }
    }

    /**
     * The source frame at the olive cover time held by the cover editor, paired with that time in
     * microseconds; null while no cover time is known or the frame cannot be read.
     */
    private val IOliveVideoEngine.coverFrame: Pair<Long, Bitmap>?
        get() {
            // A missing or negative cover time yields null; otherwise milliseconds become
            // microseconds, e.g. 1200 ms is read at 1200000 us.
            val coverTimeUs = vmBus?.get<OliveUiBean>("OliveVM/UiState")?.coverTimeMs
                ?.takeIf { it >= 0 }?.times(1000L) ?: return null
            return retrieveFrameFromSource(coverTimeUs)?.let { coverTimeUs to it }
        }

    /**
     * A null rect clears the display rect for listeners; nothing is published while rectChannel is
     * unregistered, i.e. when the feature flag is off.
     */
    internal fun updateVideoDisplayRect(rectF: RectF?) {
        GLog.d(TAG, 3, "[updateVideoDisplayRect] videoDisplayRectF: $rectF")
        rectChannel?.publish(rectF)
    }

    /**
     * olive支持检查的参数：当前页面策略ID及检查完成后的回调
     */
    data class OliveCheckArg(val strategyID: Int, val function: (Boolean) -> Unit)
}
