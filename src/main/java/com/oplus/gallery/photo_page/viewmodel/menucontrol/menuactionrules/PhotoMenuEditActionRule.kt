/*
 * Turns a photo-page edit menu click into a launch of the matching editor, and then applies what
 * the editor hands back. execute requires fully loaded content and records tracking for the editor
 * type. It may first show a confirmation dialog about losing Olive or HDR effects; confirming, or
 * needing no dialog, leads to downloadOriginalThenEdit, which fetches the original through cloud
 * sync before dispatchEdit. hideDecorationAndEdit builds the parameter map off the UI thread in
 * doPrepareEditImageParam, hides the page decorations and passes the map to MenuOperationManager,
 * while videos take the separate doEditVideo route. handleResult refreshes or replaces the current
 * slot, restores HDR brightening state and unregisters PhotoEditTaskOwner, and confirmDialog keeps
 * the last dialog so onDestroy can cancel it.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import com.oplus.aiunit.vision.PrivacyWatermarkCoroutine
import com.oplus.aiunit.vision.trackGroupPhotoClickCoroutine
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.RemoteException
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.annotation.IdRes
import androidx.lifecycle.viewModelScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.findFullScreenContainerId
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.menuoperation.MenuAction
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.template.editor.VideoEngineLimiter
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.ext.Cancellable
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.portraitblur.IPortraitBlurAbility
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkFileOperator
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.enter.PhotoEnterHdrImageArgument
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoTransitionBoundsProvider
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.ceil
import kotlin.math.floor
import android.annotation.SuppressLint
import com.oplus.gallery.business_lib.model.data.base.item.isLhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto

/**
 * editType drives most decisions below: which tracking event is sent, which download scene and
 * request code are used, and how the thumbnail and extras for the editor are built. A non-empty
 * invokerToken takes precedence over every other invoker value in both doEditVideo and
 * doPrepareEditImageParam.
 */
class PhotoMenuEditActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    internal val fragment: BaseFragment,
    internal val activity: BaseActivity,
    private val editType: PhotoEditorType,
    scope: MenuScope? = null,
    extraIds: IntArray? = null,
    private val invokerToken: String = "" // 发起编辑的调用方token，非空时作为invoker
): PhotoMenuActionRule("PhotoMenuEditActionRule" ,actionId ,viewModel, extraIds, scope) {

    /**
     * Holds whichever confirmation dialog was shown last; each of the three dialog paths
     * overwrites it, and onDestroy cancels it only while it is still showing.
     */
    private var confirmDialog: ConfirmDialog? = null
    /**
     * Cancelled both when suppressTopMenuTimeOutRunnable fires and when handleResult receives
     * non-null data.
     */
    internal var cancellable: Cancellable? = null
    internal var pageOperationState: PageOperationState = PageOperationState.NoneOperation

    /**
     * Reset to the click time at the start of every execute call, so it measures from the most
     * recent edit request rather than from construction.
     */
    internal var startTime: Long = System.currentTimeMillis()

    /**
     * When it runs, it cancels the pending cancellable and resets the page operation to
     * NoneOperation with the reload token. clearSuppressTopMenuTimeOutRunnable removes it through
     * the window's decor view, so only a post made on that view is removed there.
     */
    internal val suppressTopMenuTimeOutRunnable = Runnable {
        GLog.d(TAG, "suppressTopMenu exit cause TimeoutRunnable")
        cancellable?.cancel()
        viewModel.pageManagement.requestPageOperation(PageOperationState.NoneOperation, "operator_token_data_loading_reload")
    }

    /**
     * Entry point for the menu click. Only HIGH content quality proceeds; anything lower shows the
     * loading toast and calls onDone right away. On other paths onDone is passed along to the
     * download or editor callbacks, and when a dialog is shown it is not called until the user has
     * confirmed and the edit path runs.
     */
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        startTime = System.currentTimeMillis()
        if (viewData.contentQuality == PhotoItemViewData.ContentQuality.HIGH) {
            // Resets the page operation state before any tracking or routing, using the same
            // reload token as the timeout runnable.
            viewModel.pageManagement.requestPageOperation(PageOperationState.NoneOperation, "operator_token_data_loading_reload")
            // Tracking only: no branch here returns, so every editor type continues to the video
            // or image routing below.
            when (editType) {
                PhotoEditorType.NORMAL -> trackMenuClick("10")
                PhotoEditorType.ENHANCE_TEXT -> trackPictureClick("clickText")

                PhotoEditorType.AI_ID_PHOTO -> trackPictureClick("clickIdphoto")

                PhotoEditorType.PORTRAIT_BLUR -> {
                    trackPictureClick("clickDOF")
                    // The config ability is fetched from the application; when the application
                    // context is not a GalleryApplication the value is null and the first-use
                    // marking is skipped.
                    val config = run {
                        val app = activity.applicationContext as? GalleryApplication
                        app?.getAppAbility(IConfigAbility::class.java)
                    }
                    config?.use {
                        // The default of true means an unset flag counts as first use; the result
                        // is nullable, hence the explicit comparison with true.
                        if (it.getBooleanConfig("first_using_portrait_blur", true) == true) {
                            val settings = run {
                                val app = activity.applicationContext as? GalleryApplication
                                app?.getAppAbility(ISettingsAbility::class.java)
                            }
                            settings?.use { it.markPortraitBlurUsed() }
                        }
                    }
                }

                PhotoEditorType.PRIVACY_WATERMARK -> {
                    // Launched on TrackScope with the IO dispatcher, so the privacy watermark
                    // coroutine runs apart from this click handler and is not bound to
                    // viewModelScope; it receives this rule and the media item.
                    TrackScope.launch(Dispatchers.IO) {
                        PrivacyWatermarkCoroutine(this@PhotoMenuEditActionRule, mediaItem).invoke()
                    }
                }

                // The coroutine-based group photo tracking runs on TrackScope, while the clickGP
                // picture event is sent synchronously right after the launch.
                PhotoEditorType.GROUP_PHOTO -> {
                    TrackScope.launch(Dispatchers.IO) {
                        trackGroupPhotoClickCoroutine()
                    }
                    trackPictureClick("clickGP")
                }

                PhotoEditorType.IMAGE_QUALITY_ENHANCE -> Unit

                else -> GLog.d(TAG, "execute, unTrack type:$editType")
            }
            // A mediaType of 3 goes to the video editor: the original is fetched for the video
            // edit scene, the first callback only calls onDone and the second calls doEditVideo.
            // None of the image dialogs below apply to this path.
            if (viewData.mediaType == 3) {
                viewModel.cloudSync.triggerDownloadOriginal(activity,
                    FileProcessScene.DOWNLOAD_ORIGIN_SCENE_VIDEO_EDIT,
                    { _, _ -> onDone() },
                    { doEditVideo(mediaItem, onDone) }
                )
            } else {
                // DROP_PICTURE has its own notice, combining the Olive loss notice with the HDR
                // edit notice, decided from isOlivePhoto and from isHdrEditAvailable.
                if (editType == PhotoEditorType.DROP_PICTURE) {
                    val isOlivePhotoItem = mediaItem.isOlivePhoto
                    val isPicSupportHdrEdit = this.isHdrEditAvailable(mediaItem)
                    GLog.d(TAG) {
                        "isOlivePhotoItem=$isOlivePhotoItem, isPicSupportHdrEdit=$isPicSupportHdrEdit"
                    }
                    // Shows the dialog when any notice that applies has not been silenced.
                    // Example: an Olive photo that also passes isHdrEditAvailable, with only
                    // no_more_remind_with_lose_olive_dialog set, still shows the dialog because
                    // the second flag is unset; an item that is neither gets false.
                    val localDialogShouldShow = if (isOlivePhotoItem && isPicSupportHdrEdit) {//两个都弹窗
                        !ConfigAbilityWrapper.getBoolean("no_more_remind_with_lose_olive_dialog") ||
                                !ConfigAbilityWrapper.getBoolean("no_more_remind_in_photo_edit")//哪一个没选到都需要弹
                    } else if (isOlivePhotoItem){
                        !ConfigAbilityWrapper.getBoolean("no_more_remind_with_lose_olive_dialog")
                    }else if(isPicSupportHdrEdit){
                        !ConfigAbilityWrapper.getBoolean("no_more_remind_in_photo_edit")
                    }else{
                        false
                    }
                    // When shown, the edit is deferred to the dialog's positive button and execute
                    // returns without calling onDone.
                    if (localDialogShouldShow) {
                        val doOriginEditTask = {
                            downloadOriginalThenEdit(mediaItem, onDone, true)
                        }
                        // Inflated with a null root because the view is handed to the dialog
                        // builder; the same checkbox layout is reused by every dialog in this
                        // class.
                        val view = run {
                            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            inflater.inflate(R.layout.local_hdr_dialog_check_box_item, null)
                        }
                        val title: String
                        val content: String
                        // Picks the text by which notices are still active: if the Olive notice is
                        // silenced only the HDR text is used, if the HDR notice is silenced only
                        // the Olive text, otherwise the combined text. The final else branch is
                        // only reached for a non-Olive item that needed the dialog, so it uses the
                        // HDR text.
                        if (mediaItem.isOlivePhoto && isHdrEditAvailable(mediaItem)) {//同时满足Live照片和原生XDR
                            if (ConfigAbilityWrapper.getBoolean("no_more_remind_with_lose_olive_dialog")) {//Live提示已不再提醒，只提示原生HDR
                                title = activity.getString(R.string.photopage_lns2_drop_picture_proxdr_dialog_title)
                                content = activity.getString(R.string.photopage_lns2_drop_picture_proxdr_dialog_content)
                            } else if (ConfigAbilityWrapper.getBoolean("no_more_remind_in_photo_edit")) {//原生HDR提示已不再提醒，只提示Live
                                title = activity.getString(R.string.photopage_lns2_drop_picture_olive_dialog_title)
                                content = activity.getString(R.string.photopage_lns2_drop_picture_olive_dialog_content)
                            } else {//两个都提示
                                title =
                                    activity.getString(R.string.photopage_lns2_drop_picture_olive_proxdr_dialog_title)
                                content =
                                    activity.getString(R.string.photopage_lns2_drop_picture_olive_proxdr_dialog_content)
                            }
                        } else if (mediaItem.isOlivePhoto) {//只是live照片
                            title = activity.getString(R.string.photopage_lns2_drop_picture_olive_dialog_title)
                            content =
                                activity.getString(R.string.photopage_lns2_drop_picture_olive_dialog_content)
                        } else {//非live但是为原生HDR
                            title = activity.getString(R.string.photopage_lns2_drop_picture_proxdr_dialog_title)
                            content = activity.getString(R.string.photopage_lns2_drop_picture_proxdr_dialog_content)
                        }
                        val builder = ConfirmDialog.Builder(activity)
                            .apply { setTitle(title) }
                            .setView(view)
                            .setMessage(content)
                            .setPositiveButton(
                                BasebizR.string.common_ok
                            ) { _, _ ->
                                val noMoreRemind = view.findViewById<CheckBox>(R.id.check_dont_remind_local)?.isChecked == true
                                // Only the notices that applied to this item are silenced: the
                                // Olive flag for an Olive photo, and the HDR flag when
                                // isPicSupportHdrEdit, captured before the dialog, was true.
                                if (noMoreRemind) {
                                    val configAbility = run {
                                        val app = activity.applicationContext as? GalleryApplication
                                        app?.getAppAbility(IConfigSetterAbility::class.java)
                                    }
                                    configAbility?.use {
                                        if (mediaItem.isOlivePhoto) {
                                            it.setBooleanConfig("no_more_remind_with_lose_olive_dialog", true)
                                        }
                                        if (isPicSupportHdrEdit) {
                                            it.setBooleanConfig("no_more_remind_in_photo_edit", true)
                                        }
                                    }
                                }
                                // Continues with isCallFromXDRDialog set to true, so
                                // doPrepareEditImageParam skips its own local HDR dialog after the
                                // user has already confirmed here.
                                doOriginEditTask.invoke()
                            }
                            .setCancelable(false)
                        // Back presses and outside taps do not dismiss it, and only a positive
                        // button is set, so the flow continues only through confirmation.
                        confirmDialog = builder.build().show()
                        return
                    }
                }
                // Local HDR check with no HDR content yet: a null drawable leaves the gray image
                // config null, so for items that support specify HDR edit this returns false and
                // the decision is left to doPrepareEditImageParam.
                if (shouldShowLocalHdrDialog(mediaItem, null)) {
                    // Confirming downloads and edits with isCallFromXDRDialog true; cancelling or
                    // dismissing runs onDone only, so no editor opens.
                    val doOriginalEditXdr = {
                        downloadOriginalThenEdit(mediaItem, onDone, true)
                    }
                    showLocalHdrDialog(
                        onDone,
                        doOriginalEditXdr,
                    )
                } else {
                    // Olive loss notice before sub editors: GROUP_PHOTO always checks it,
                    // PRIVACY_WATERMARK only while feature_is_support_watermark_master is off.
                    if ((!ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master") &&
                                editType == PhotoEditorType.PRIVACY_WATERMARK) ||
                        editType == PhotoEditorType.GROUP_PHOTO
                    ) {
                        // Becomes true only when saving Olive is supported, the item is an Olive
                        // photo, and the sub-edit notice has not been silenced; any false
                        // condition skips the dialog.
                        var isSupportSaveOlive = false
                        if (ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
                            val noMoreRemind =
                                ConfigAbilityWrapper.getBoolean(
                                    "no_more_remind_with_lose_olive_dialog_enter_sub_edit"
                                )
                            if (mediaItem.isOlivePhoto && !noMoreRemind) {
                                isSupportSaveOlive = true
                            }
                        }
                        if (isSupportSaveOlive) {
                            val doOriginEditTask = {
                                downloadOriginalThenEdit(mediaItem, onDone, true)
                            }
                            val view = run {
                                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                inflater.inflate(R.layout.local_hdr_dialog_check_box_item, null)
                            }
                            val title =
                                activity.getString(R.string.photopage_lns2_drop_picture_olive_dialog_title)
                            // The message varies with the live photo filter debug property; the
                            // title is the same as for the DROP_PICTURE Olive notice.
                            val content = if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                                activity.getString(R.string.photopage_olive_non_proxdr_dialog_content_new)
                            } else {
                                activity.getString(R.string.photopage_olive_non_proxdr_dialog_content_remove_filter)
                            }
                            val builder = ConfirmDialog.Builder(activity)
                                .apply { setTitle(title) }
                                .setView(view)
                                .setMessage(content)
                                .setPositiveButton(
                                    BasebizR.string.common_ok
                                ) { _, _ ->
                                    if (view.findViewById<CheckBox>(R.id.check_dont_remind_local)?.isChecked == true) {
                                        // A checked box silences only the sub-edit Olive notice;
                                        // the DROP_PICTURE flags are left untouched.
                                        val configAbility = run {
                                            val app = activity.applicationContext as? GalleryApplication
                                            app?.getAppAbility(IConfigSetterAbility::class.java)
                                        }
                                        configAbility?.use {
                                            it.setBooleanConfig("no_more_remind_with_lose_olive_dialog_enter_sub_edit", true)
                                        }
                                    }
                                    doOriginEditTask.invoke()
                                }
                                .setCancelable(false)
                            confirmDialog = builder.build().show()
                            // As above, onDone is deferred until the confirmed edit path runs.
                            return
                        }
                    }
                    // No dialog needed: download and edit with isCallFromXDRDialog false, so
                    // doPrepareEditImageParam may still ask about local HDR once the HDR content
                    // is loaded.
                    downloadOriginalThenEdit(mediaItem, onDone, false)
                }
            }
        } else {
            // Content not fully loaded yet: the edit is refused and onDone runs immediately.
            ToastUtil.showShortToast(BasebizR.string.base_loading_photo_tip)
            onDone()
        }
    }

    /**
     * Common entry after download or dialog confirmation. GROUP_PHOTO, compared by tag, is posted
     * through runOnUiThread; every other type calls hideDecorationAndEdit on the calling thread,
     * which launches on the UI dispatcher either way. A null preDrawable makes
     * doPrepareEditImageParam load a thumbnail itself.
     */
    internal fun dispatchEdit(
        item: MediaItem,
        onDone: () -> Unit,
        preDrawable: Drawable?,
        isCallFromXDRDialog: Boolean
    ) {
        if (editType.tag == PhotoEditorType.GROUP_PHOTO.tag) {
            runOnUiThread {
                hideDecorationAndEdit(item, onDone, preDrawable, isCallFromXDRDialog)
            }
        } else {
            hideDecorationAndEdit(item, onDone, preDrawable, isCallFromXDRDialog)
        }
    }

    /**
     * Maps editType to the cloud sync scene used to fetch the original. Types without a scene,
     * such as PORTRAIT_BLUR, skip the download and go straight to dispatchEdit with no preview
     * drawable.
     */
    private fun downloadOriginalThenEdit(
        mediaItem: MediaItem,
        onDone: () -> Unit,
        isCallFromXDRDialog: Boolean
    ) {
        val fileProcessScene: FileProcessScene? = when (editType) {
            PhotoEditorType.NORMAL -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_EDIT
            PhotoEditorType.ENHANCE_TEXT -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_ENHANCE_TEXT_EDIT
            PhotoEditorType.AI_ID_PHOTO -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_AI_ID_PHOTO_EDIT
            PhotoEditorType.PRIVACY_WATERMARK -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_ENTER_PRIVACY_WATERMARK_EDIT
            PhotoEditorType.GROUP_PHOTO -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_GROUP_PHOTO
            PhotoEditorType.IMAGE_QUALITY_ENHANCE -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_ENTER_IMAGE_QUALITY_ENHANCE_EDIT
            PhotoEditorType.DROP_PICTURE -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_DROP_PICTURE
            PhotoEditorType.SUPER_TEXT -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_ENTER_SUPER_TEXT_EDIT
            PhotoEditorType.AI_REPAIR_DEBLUR -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_AI_REPAIR_DEBLUR
            PhotoEditorType.AI_REPAIR_DEREFLECTION -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_AI_REPAIR_DEREFLECTION
            PhotoEditorType.PASSERBY_ELIMINATE -> FileProcessScene.DOWNLOAD_ORIGIN_SCENE_PASSERBY_ELIMINATE
            else -> null
        }
        if (fileProcessScene == null) {
            dispatchEdit(mediaItem, onDone, null, isCallFromXDRDialog)
            GLog.d(TAG, "[execute] don't match scene to download original, do action directly,editType = ${editType.tag}")
            return
        }
        // The preview thumbnail is read synchronously on the CPU dispatcher before the download
        // starts, and the download is then triggered on the UI dispatcher. The first callback only
        // calls onDone; the second passes the preview on to dispatchEdit.
        viewModel.viewModelScope.launch(Dispatchers.CPU) {
            val preDrawable = loadPreviewThumbnail(mediaItem)
            withContext(Dispatchers.UI) {
                viewModel.cloudSync.triggerDownloadOriginal(
                    activity,
                    fileProcessScene,
                    { _, _ -> onDone() },
                    { dispatchEdit(mediaItem, onDone, preDrawable, isCallFromXDRDialog) }
                )
            }
        }
    }

    /**
     * Runs on the UI dispatcher but builds the editor parameters on the CPU dispatcher. A null map
     * means doPrepareEditImageParam showed the local HDR dialog instead, so the coroutine ends
     * without hiding decorations; confirming that dialog calls dispatchEdit again with
     * isCallFromXDRDialog true.
     */
    private fun hideDecorationAndEdit(
        mediaItem: MediaItem,
        onDone: () -> Unit,
        preDrawable: Drawable?,
        isCallFromXDRDialog: Boolean
    ) {
        viewModel.viewModelScope.launch(Dispatchers.UI) {
            val editParams = withContext(Dispatchers.CPU) {
                doPrepareEditImageParam(mediaItem, onDone, preDrawable, isCallFromXDRDialog)
            } ?: return@launch

            // Starts the editor and tells page management the page is handing over to the editor;
            // onDone runs from the action's completion callback.
            val doEditAction = {
                MenuOperationManager.doAction(MenuAction.EDIT_PHOTO, editParams, { _, _ -> onDone() })
                viewModel.pageManagement.notifyTransferToEditorPage()
            }
            // Runs before the decorations are hidden, so the HDR image is switched off on the EDR
            // surface before the editor starts.
            disableHdrImageIfNeed(mediaItem)
            // Hides the page decorations over 150 ms with an ease interpolator. The edit action
            // runs in onStart, so the editor is launched as the hide animation begins, not after
            // it ends.
            val enterEditorDecoration = PhotoDecorationState.Hide(
                PhotoDecorationState.DecorationAnimator(
                    150L,
                    COUIEaseInterpolator(),
                    onStart = { doEditAction() }
                ),
                false
            )
            viewModel.pageManagement.requestDecorationState(enterEditorDecoration)
        }
    }

    /**
     * True only when all six conditions hold: an HDR format, local_hdr_switch on, isAbove, the
     * activity neither floating nor in multi-window mode, and no_more_remind_in_photo_edit unset.
     * isAbove holds when the brightness toggle is on and the device reports brightness scale, or
     * when HDR image presentation is supported.
     */
    internal fun isHdrEditAvailable(mediaItem: MediaItem): Boolean {
        val isAbove = (viewModel.brighten.brightnessToggleStateEnabled.value == true &&
                DisplayEventReceiverManager.SUPPORT_NOTIFY_BRIGHTNESS_SCALE) ||
                viewModel.brighten.isSupportHdrImagePresent()
        val isSupported2 =
            ConfigAbilityWrapper.getBoolean("local_hdr_switch")
        val hasClickedNoMoreRemind =
            ConfigAbilityWrapper.getBoolean("no_more_remind_in_photo_edit")
        return isSupportHdrFormat(mediaItem) &&
                isSupported2 &&
                isAbove &&
                !activity.isFloatingWindowMode &&
                !activity.isInMultiWindowMode &&
                !hasClickedNoMoreRemind
    }

    /**
     * Called when the editor returns. DisableDataInBackground is requested first, whatever the
     * request and result codes are.
     */
    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.pageManagement.requestPageOperation(
            PageOperationState.DisableDataInBackground,
            "operator_token_data_loading_reload"
        )
        // Any returned data ends the timeout wait: the pending runnable is removed and cancellable
        // is cancelled.
        if (data != null) {
            clearSuppressTopMenuTimeOutRunnable()
            cancellable?.cancel()

            // Only request code 3 counts as success here, which is the code
            // doPrepareEditImageParam uses for types without one of their own, such as NORMAL;
            // ENHANCE_TEXT with 1 or DROP_PICTURE with 12 never set this.
            val resultSuccess = resultCode == Activity.RESULT_OK && requestCode == 3

            val isWindowOpen = viewModel.inputArguments.features.value?.isThumbLineEnabled ?: false
            val targetChangedItemPath: String? = data.getStringExtra("media-item-path")
            val originItemPath: String? = viewModel.dataLoading.getFocusItemViewData()?.id
            // The slot is switched only when the thumb line is enabled and the editor reports a
            // path that differs from the focused item. Example: focused id A, returned
            // media-item-path B, RESULT_OK and code 3 update the slot; a returned path A or none
            // only logs.
            val needUpdateItem = resultSuccess && isWindowOpen
                    && targetChangedItemPath != null && targetChangedItemPath != originItemPath

            if (needUpdateItem) {
                viewModel.inputArguments.updateSlotByNewDataSource(data) { newIntent, isNewPage, itemPath, setPath ->
                    GLog.d(TAG) { "handleResult, update slot to $targetChangedItemPath" }
                    performUpdateSlot(newIntent, isNewPage, itemPath, setPath)
                }
            } else {
                GLog.d(TAG) {
                    "needUpdateItem update slot: $needUpdateItem ->" +
                            "(resultSuccess=$resultSuccess, windowOpen=$isWindowOpen, targetChangedItemPath=$targetChangedItemPath, originItemPath=$originItemPath)"
                }
            }
        }
        // Request code 5 turns audio focus requesting back on whatever the result code;
        // doEditVideo turns it off when it opens the video editor.
        if (requestCode == 5) {
            viewModel.playback.changeAudioFocusRequestState(true)
        }

        // The per-type handling below runs only for RESULT_OK; the task owner cleanup at the end
        // runs in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                viewModel.playback.notifyAudioStateChanged(false)
            }
            // NORMAL, PRIVACY_WATERMARK and DROP_PICTURE also read the HDR gray image from the
            // result, so setTargetHdrImageArgument runs before the slot update.
            when (editType) {
                PhotoEditorType.NORMAL, PhotoEditorType.PRIVACY_WATERMARK,
                PhotoEditorType.DROP_PICTURE -> {
                    GLog.d(TAG, "handleResultForNormalInvokerType")
                    if (data != null) {
                        handleHdrImageResult(data)
                        viewModel.inputArguments.updateSlotByNewDataSource(data) { newIntent, isNewPage, itemPath, setPath ->
                            performUpdateSlot(newIntent, isNewPage, itemPath, setPath)
                        }
                    } else {
                        GLog.w(TAG, "handleResultForNormalInvokerType, intent is null")
                    }
                }

                PhotoEditorType.PORTRAIT_BLUR -> {
                    GLog.d(TAG, "handleResultForPortraitBlurInvokerType")
                    if (data != null) {
                        viewModel.inputArguments.updateSlotByNewDataSource(data) { newIntent, isNewPage, itemPath, setPath ->
                            performUpdateSlot(newIntent, isNewPage, itemPath, setPath)
                        }
                    } else {
                        GLog.w(TAG, "handleResultForPortraitBlurInvokerType, intent is null")
                    }
                }

                PhotoEditorType.GROUP_PHOTO -> {
                    GLog.d(TAG, "handleResultForGroupPhotoInvokerType")
                    if (data != null) {
                        viewModel.inputArguments.updateSlotByNewDataSource(data) { newIntent, isNewPage, itemPath, setPath ->
                            performUpdateSlot(newIntent, isNewPage, itemPath, setPath)
                        }
                    } else {
                        GLog.w(TAG, "handleResultForGroupPhotoInvokerType, intent is null")
                    }
                }

                else -> {
                    GLog.d(TAG, "handleResult, else branch.")
                }
            }
        }
        // Runs for every result: PhotoEditTaskOwner is marked not resumed and unregistered,
        // provided the task manage ability is available.
        val app = activity.applicationContext as? GalleryApplication
        val taskManager = app?.getAppAbility(ITaskManageAbility::class.java)
        taskManager?.use {
            PhotoEditTaskOwner.resumed = false
            it.unregister(PhotoEditTaskOwner)
        }
    }

    /**
     * A dialog still showing when this rule is destroyed is cancelled and the reference cleared,
     * so it does not outlive the rule.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.cancel()
            confirmDialog = null
        }
    }

    /**
     * Removes the timeout runnable from the decor view's queue; with no window this does nothing.
     */
    internal fun clearSuppressTopMenuTimeOutRunnable() {
        activity.window?.decorView?.removeCallbacks(suppressTopMenuTimeOutRunnable)
    }

    /**
     * Opens the video editor. When VideoEngineLimiter refuses a new engine, the user gets a toast
     * and onDone runs without opening anything.
     */
    internal fun doEditVideo(mediaItem: MediaItem, onDone: () -> Unit) {
        if (!VideoEngineLimiter.getInstance().allowCreateNewEngine()) {
            ToastUtil.showShortToast(R.string.photopage_menu_can_not_create_double_video_editor)
            GLog.d(TAG, "[doEditVideo] have exist an editor, can`t do edit video. ignore!")
            onDone()
            return
        }
        // Invoker precedence: a non-empty invokerToken, then search when the parent page is
        // search_result, then gallery_from_camera, else gallery. Example: an empty token and
        // parent page search_result give search even when invoked from the camera.
        val invoker = when {
            invokerToken.isNotEmpty() -> invokerToken
            parentPage == "search_result" -> "search"
            isInvokeFromCameraForEdit -> "gallery_from_camera"
            else -> "gallery"
        }
        val contentUri = mediaItem.contentUri
        // Without a content URI the editor is not opened; onDone is called and nothing else
        // happens.
        if (contentUri == null) {
            GLog.e(TAG, "[doEditVideo] mediaItem#contentUri is null")
            onDone()
            return
        }
        // For Dolby video the brighten section on the PhotoFragment is told to disable Dolby
        // Vision before the editor opens; other codecs only log. A fragment that is not a
        // PhotoFragment skips this.
        if (!VideoTypeUtils.isDolbyVideo(mediaItem.codecType)) {
            GLog.w(TAG, "disableDolbyIfNeed. codecType: ${mediaItem.codecType}")
        } else {
            (fragment as? PhotoFragment)?.sections?.get(PhotoBrightenSection::class.java)
                ?.updateDolbyEdrFlag(IBrightenSession.SessionEvent.DISABLE_DOLBY_VISION)
        }
        GLog.d(
            TAG,
            "[doEditVideo] type = $editType, fromPage = $parentPage, invoker = $invoker, contentUri = ${mediaItem.contentUri}"
        )
        val params = MenuActionGetter.getEditVideo().builder
            .setFragment(fragment)
            .setInvoker(invoker)
            .setInvokerToken(invokerToken)
            .setModelType(modelType)
            .setVideoUri(contentUri)
            .setMediaItemPath(mediaItem.path.toString())
            .setScreenOrientation(viewModel.inputArguments.features.value?.screenOrientation)
            .setChainFrom(viewModel.inputArguments.features.value?.chainFrom)
            .setTrackCallerEntry(trackCaller)
            .build()
        // Starts the video edit action with onDone as completion callback, then notifies the page
        // transfer and switches audio focus requesting off; handleResult turns it back on for
        // request code 5.
        MenuOperationManager.doAction(23, params, { _, _ -> onDone() })
        viewModel.pageManagement.notifyTransferToEditorPage()
        viewModel.playback.changeAudioFocusRequestState(false)
    }

    /**
     * Builds the parameter map for the photo editor, or returns null after showing the local HDR
     * dialog instead. Called on the CPU dispatcher from hideDecorationAndEdit, it switches to the
     * UI dispatcher itself only to show that dialog. Thumbnail, enter bounds, colour space and
     * extras come from the PhotoFragment and depend on editType.
     */
    internal suspend fun doPrepareEditImageParam(
        mediaItem: MediaItem,
        onDone: () -> Unit,
        preThumbnail: Drawable?,
        isCallFromXDRDialog: Boolean
    ): Map<String, Any?>? {
        val prepareStartTime = System.currentTimeMillis()
        val boundsProvider = PhotoTransitionBoundsProvider()
        val invoker = when {
            invokerToken.isNotEmpty() -> invokerToken
            parentPage == "search_result" -> "search"
            isInvokeFromCameraForEdit -> "gallery_from_camera"
            else -> "gallery"
        }
        val editSkill = editType.tag
        GLog.d(TAG, "[doPrepareEditImageParam] editType = $editType, fromPage = $parentPage, invoker = $invoker")
        // Only a LocalImage with a non-zero cShotID counts; other item types are never flagged.
        val isCShot = mediaItem is LocalImage && mediaItem.cShotID != 0L
        // True only when getSupportFormat returns the full 65536 mask for the item.
        val isSupportLossLessCache = mediaItem.getSupportFormat(65536) == 65536
        var thumbnail: Drawable? = null
        val enterBounds = Rect()
        var colorSpace: ColorSpace? = null
        var editExtras: Bundle? = null
        val photoFragment = fragment as? PhotoFragment
        // Without a PhotoFragment the thumbnail, extras and colour space stay null and the enter
        // bounds stay empty.
        if (photoFragment != null) {
            val section = photoFragment.sections.get(PhotoContainerSection::class.java)
            if (section == null) {
                GLog.e(TAG) { "[doPrepareEditImageParam] PhotoContainerSection is null" }
            }
            // Copied into enterBounds, so watermark removal can shrink it without changing the
            // section's rect; a missing section leaves it empty after the error log.
            section?.getCurrentSlotContentRect()?.let { enterBounds.set(it) }
            when (editType) {
                // Portrait blur gets the thumbnail with its watermark removed, plus the camera
                // blur config from getPortraitBlurExtras.
                PhotoEditorType.PORTRAIT_BLUR -> {
                    thumbnail = getWithoutWatermarkThumbnailDrawable(mediaItem, preThumbnail, enterBounds)
                    editExtras = getPortraitBlurExtras(mediaItem)
                }

                PhotoEditorType.GROUP_PHOTO -> {
                    thumbnail = getWithoutWatermarkThumbnailDrawable(mediaItem, preThumbnail, enterBounds)
                    GLog.d(TAG) { "[doPrepareEditImageParam] enterBounds = $enterBounds" }
                }

                // These four types also enter with a watermark-free thumbnail and additionally get
                // the hassel watermark flags from getWatermarkExtras.
                PhotoEditorType.IMAGE_QUALITY_ENHANCE, PhotoEditorType.AI_REPAIR_DEBLUR,
                PhotoEditorType.AI_REPAIR_DEREFLECTION, PhotoEditorType.PASSERBY_ELIMINATE -> {
                    thumbnail = getWithoutWatermarkThumbnailDrawable(mediaItem, preThumbnail, enterBounds)
                    editExtras = getWatermarkExtras(mediaItem)
                }

                PhotoEditorType.DROP_PICTURE -> {
                    // DROP_PICTURE keeps the watermark; without a preloaded drawable it waits for
                    // the focused item's full thumbnail.
                    thumbnail = if (preThumbnail == null) {
                        GLog.w(TAG, "[doPrepareEditImageParam], preThumbnail is null, need decode thumbnail drawable!")
                        getThumbnailDrawable()
                    } else {
                        preThumbnail
                    }
                    val bundle = Bundle()
                    // drop_picture_uri is added only when the view model holds a drop picture URI;
                    // the bundle is passed even when empty.
                    viewModel.common.dropPictureUri?.let {
                        bundle.putString("drop_picture_uri", it.toString())
                    }
                    editExtras = bundle
                }

                PhotoEditorType.SUPER_TEXT -> {
                    // SUPER_TEXT ignores preThumbnail and loads the original item at thumbnail
                    // type 5 with no crop, reading and writing all caches; a null key, ability or
                    // bitmap leaves the thumbnail null. Its extras stay null apart from any rule
                    // extras merged later.
                    val key = ResourceKeyFactory.createResourceKey(mediaItem.toOriginalItem())
                    thumbnail = if (key == null) {
                        GLog.w(TAG) { "[doPrepareEditImageParam] resourceKey is null, item = ${mediaItem.path}" }
                        null
                    } else {
                        val options = ResourceGetOptions(
                            inThumbnailType = 5,
                            inCropParams = CropParams.noCrop(),
                            inCacheOperation = CacheOperation.ReadWriteAllCache
                        )
                        val app = viewModel.context.applicationContext as? GalleryApplication
                        val bitmap = app?.getAppAbility(IResourcingAbility::class.java)?.use {
                            it.requestBitmap(key, options, null)?.result
                        }
                        if (bitmap != null) {
                            ThumbnailDrawable(bitmap, mediaItem.thumbnailRotation)
                        } else {
                            GLog.w(TAG) { "[doPrepareEditImageParam] bitmap is null, key = $key" }
                            null
                        }
                    }
                }

                else -> {
                    // Remaining types, NORMAL and ENHANCE_TEXT among them, use the preloaded
                    // drawable as is, watermark included, fall back to the focused item's full
                    // thumbnail, and receive the hassel watermark flags.
                    thumbnail = if (preThumbnail == null) {
                        GLog.w(TAG, "[doPrepareEditImageParam], preThumbnail is null, need decode thumbnail drawable!")
                        getThumbnailDrawable()
                    } else {
                        preThumbnail
                    }
                    editExtras = getWatermarkExtras(mediaItem)
                }
            }
            // The colour space is taken only from a ThumbnailDrawable's bitmap; other drawables
            // pass null.
            colorSpace = (thumbnail as? ThumbnailDrawable)?.bitmap?.colorSpace
        }
        // Request code per type; handleResult treats only 3 as success for its thumb line slot
        // check.
        val requestCode = when (editType) {
            PhotoEditorType.ENHANCE_TEXT -> 1
            PhotoEditorType.PORTRAIT_BLUR -> 6
            PhotoEditorType.PRIVACY_WATERMARK -> 9
            PhotoEditorType.GROUP_PHOTO -> 11
            PhotoEditorType.DROP_PICTURE -> 12
            PhotoEditorType.SUPER_TEXT -> 2
            else -> 3
        }
        // Rule-level extras are merged into editExtras, creating a bundle when none was built; on
        // equal keys the rule extras overwrite the type-specific ones.
        extras?.let {
            val bundle = editExtras ?: Bundle()
            bundle.putAll(it)
            editExtras = bundle
        }
        // HDR content is loaded only for NORMAL and PRIVACY_WATERMARK on items that support
        // specify HDR edit; it is both passed to the editor and used by the dialog check below.
        val hdrImageContent = if (viewModel.brighten.isSupportSpecifyHdrEdit(mediaItem) &&
            (editType == PhotoEditorType.NORMAL || editType == PhotoEditorType.PRIVACY_WATERMARK)
        ) {
            getContentDrawable(mediaItem)
        } else {
            null
        }
        // The map is built when the call comes from an already confirmed dialog or when no local
        // HDR dialog is needed.
        if (isCallFromXDRDialog || !shouldShowLocalHdrDialog(mediaItem, hdrImageContent)) {
            // With HDR presentation supported, specify HDR edit supported, the brightness toggle
            // on and an HDR format, the EDR surface is told the edit page is being entered;
            // disableHdrImageIfNeed covers the opposite case where specify HDR edit is not
            // supported.
            if (viewModel.brighten.isSupportHdrImagePresent() &&
                viewModel.brighten.isSupportSpecifyHdrEdit(mediaItem) &&
                viewModel.brighten.brightnessToggleStateEnabled.value == true &&
                isSupportHdrFormat(mediaItem)
            ) {
                fragment.view?.let { view ->
                    view.getEdrSurfaceControl()?.let { sc ->
                        val app = activity.applicationContext as? GalleryApplication
                        app?.getAppAbility(IHardwareAbility::class.java)?.use {
                            it.screen?.notifyBrightenSessionEvent(sc, IBrightenSession.SessionEvent.ENTER_EDIT_PAGE)
                        }
                    }
                }
            }
            // The enter bounds, possibly shrunk by watermark removal, become the editor's
            // transition start through the bounds provider.
            boundsProvider.setEnterBounds(enterBounds)
            GLog.d(TAG) { "[doPrepareEditImageParam] cost time:${System.currentTimeMillis() - prepareStartTime}" }
            return MenuActionGetter.getEditPhoto().builder
                .setRequestCode(requestCode)
                .setFragment(fragment)
                .setMediaSetPath(mediaSetPath)
                .setPositionStrategy(boundsProvider)
                .setInvoker(invoker)
                .setInvokerToken(invokerToken)
                .setModelType(modelType)
                .setEditSkill(editSkill)
                .setIsCshot(isCShot)
                .setIsEditFromPhoto(true)
                .setIsFromPhotoPage(true)
                .setIsShowBackTitle(true)
                .setChainFrom(viewModel.inputArguments.features.value?.chainFrom)
                .setIsSupportLossLessCache(isSupportLossLessCache)
                .setMediaItem(mediaItem)
                .setThumbnail(thumbnail)
                .setExtras(editExtras)
                .setColorSpace(colorSpace)
                .setHdrImageContent(hdrImageContent)
                .setScreenOrientation(viewModel.inputArguments.features.value?.screenOrientation)
                .setTrackCallerEntry(trackCaller)
                .build()
        }
        // Otherwise the dialog is shown on the UI dispatcher immediately. Confirming re-enters
        // dispatchEdit with the thumbnail built here and isCallFromXDRDialog true, so this branch
        // is not reached again; cancelling calls onDone.
        withContext(Dispatchers.UI.immediate) {
            showLocalHdrDialog(onDone) {
                dispatchEdit(mediaItem, onDone, thumbnail, true)
            }
        }
        return null
    }

    /**
     * For a new page, the intent extras are copied and extended with the set and item paths, local
     * album model type and display flags, rendering is suppressed, and a new photo fragment is
     * started in the full-screen container. Otherwise the brighten region is force-updated for
     * 1000 ms, the focus hint moves to the returned item with the intent's URI and MIME type, and
     * Olive visibility is suppressed.
     */
    internal fun performUpdateSlot(intent: Intent, isStartNewPage: Boolean, itemPath: Path, setPath: Path) {
        if (isStartNewPage) {
            // Copied, so the keys added below do not change the intent's own extras.
            val bundle = intent.extras?.let { Bundle(it) } ?: Bundle()
            bundle.putString("media-set-path", setPath.toString())
            bundle.putString("media-item-path", itemPath.toString())
            bundle.putString("media_model_type", "/Local/LocalAlbum")
            bundle.putBoolean("not_display_cshot_btn", true)
            bundle.putBoolean("key_should_decode_micro_preview_shot", true)
            bundle.putCharSequence("navigate_title_text", viewModel.inputArguments.title.value?.titleContent)
            // init_screen_orientation is added only when the input features carry an orientation.
            viewModel.inputArguments.features.value?.screenOrientation?.let {
                bundle.putInt("init_screen_orientation", it)
            }
            bundle.putBoolean("display_set_cover_menu", viewModel.dataLoading.isCoverSupported)
            GLog.d(TAG, "doUpdateSlotOrStartNewPhotoPage, startPage")
            viewModel.contentLoading.updateSuppressRendererFlag(true)
            menuScope?.startPage(activity.findFullScreenContainerId(), "router://picture3d/picture_fragment", bundle)
        } else {
            GLog.d(TAG, "doUpdateSlotOrStartNewPhotoPage, notifyChangeFocusHint")
            viewModel.brighten.requestForceUpdateBrightenRegion(1000L, TAG)
            viewModel.inputArguments.notifyChangeFocusHint(
                itemPath = itemPath.toString(),
                uri = intent.data,
                mimeType = intent.type
            )
            viewModel.olive.updateSupressOLiveVisibilityFlag(true)
        }
    }

    /**
     * 去掉水印后缩略图高度变小时，按比例收缩进入动画的区域
     */
    private fun adjustEnterBounds(
        rect: Rect,
        thumbnail: Drawable?,
        withoutWatermark: Drawable,
        mediaItem: MediaItem,
        params: WatermarkParams
    ) {
        // Returns without change for a null thumbnail and only adjusts in portrait with both
        // rotations 0 and differing heights. Example: rect height 2000, thumbnail 1000 px tall,
        // stripped drawable 900 px: diff 100, offset 2000*100/1000 = 200, so the bottom moves up
        // by 200. A taller stripped drawable gives a negative offset and moves the bottom down.
        if (thumbnail == null) {
            return
        }
        if (DisplayUtils.isPortrait(activity) && mediaItem.thumbnailRotation == 0 && params.rotation == 0 &&
            thumbnail.intrinsicHeight != withoutWatermark.intrinsicHeight
        ) {
            val heightDiff = thumbnail.intrinsicHeight - withoutWatermark.intrinsicHeight
            val offset = (rect.height() * heightDiff).toFloat() / thumbnail.intrinsicHeight
            rect.bottom -= offset.toInt()
        }
    }

    /**
     * Returns the input drawable unchanged when it is not a ThumbnailDrawable with a bitmap. With
     * feature_is_support_watermark_master on it goes through removeAiWatermarkMaster, needing the
     * master ability, the watermark ability and a file operator; otherwise it uses
     * removeWatermark. Any null along the way falls back to the input drawable.
     */
    private suspend fun getWithoutWatermarkThumbnailDrawable(mediaItem: MediaItem, thumbnailDrawable: Drawable?, rect: Rect): Drawable? =
        withContext(Dispatchers.CPU) {
            val bitmap = (thumbnailDrawable as? ThumbnailDrawable)?.bitmap ?: return@withContext thumbnailDrawable
            val withoutWatermark = if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                val app = activity.applicationContext as? GalleryApplication
                app?.getAppAbility(IWatermarkMasterAbility::class.java)?.use { masterAbility ->
                    app.getAppAbility(IWatermarkAbility::class.java)?.use { watermarkAbility ->
                        watermarkAbility.newWatermarkFileOperator(mediaItem.contentUri)?.use { operator ->
                            removeAiWatermarkMaster(operator, masterAbility, mediaItem, thumbnailDrawable, rect, bitmap)
                        }
                    }
                }
            } else {
                removeWatermark(mediaItem, thumbnailDrawable, rect, bitmap)
            }
            withoutWatermark ?: thumbnailDrawable
        }

    /**
     * Without watermark params it returns null. Frame-only watermarks are cut using the image
     * display rect and photo size, and the enter bounds are adjusted for the height change.
     * Overlay-only watermarks need a capture bitmap at the original-to-thumbnail scale; without
     * one the result stays null. Any other case also returns null, so callers keep the watermarked
     * thumbnail.
     */
    private fun removeAiWatermarkMaster(
        operator: IWatermarkFileOperator,
        masterAbility: IWatermarkMasterAbility,
        mediaItem: MediaItem,
        thumbnail: Drawable?,
        rect: Rect,
        bitmap: Bitmap
    ): Drawable? {
        GLog.d(TAG, 3) { "[removeAiWatermarkMaster] watermarkInfo = ${operator.watermarkInfo}" }
        val params = operator.watermarkInfo.params ?: return null
        val watermarkInfo = operator.watermarkInfo
        val extendInfo = watermarkInfo.aiWatermarkFileExtendInfo
        var drawable: ThumbnailDrawable? = null
        if (extendInfo != null && extendInfo.isOnlyFrameWatermark()) {
            GLog.d(TAG, 3) { "[removeAiWatermarkMaster] only frame watermark" }
            val newBitmap = masterAbility.removeFrameWatermark(
                mediaItem.rotation,
                watermarkInfo.aiWatermarkFileExtendInfo?.imageDisplayRect,
                bitmap,
                watermarkInfo.photoSize
            )
            drawable = ThumbnailDrawable(newBitmap)
            adjustEnterBounds(rect, thumbnail, drawable, mediaItem, params)
        } else if (extendInfo != null && extendInfo.isOnlyOverlay()) {
            GLog.d(TAG, 3) { "[removeAiWatermarkMaster] only overlay watermark" }
            // The scale is the original's long side over the bitmap's long side. Example: item
            // 4000x3000 and bitmap 1000x750 give 4.0.
            val scale = mediaItem.width.coerceAtLeast(mediaItem.height).toFloat() /
                    bitmap.width.coerceAtLeast(bitmap.height)
            val captureBitmap = operator.getCaptureBitmap(bitmap.colorSpace, scale, watermarkInfo)
            if (captureBitmap != null) {
                val overlayRect = Rect()
                // The overlay rect is in original pixels and is divided by the scale; left and top
                // round down, right and bottom round up, so the rect covers the whole overlay.
                // Example at scale 4: left 1002 becomes 250, right 2001 becomes 501. With no
                // overlay rect an empty Rect is passed.
                watermarkInfo.aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayDisplayRectF?.let {
                    overlayRect.set(
                        floor(it.left / scale).toInt(),
                        floor(it.top / scale).toInt(),
                        ceil(it.right / scale).toInt(),
                        ceil(it.bottom / scale).toInt()
                    )
                }
                val newBitmap = masterAbility.removeOverlayWatermark(mediaItem.rotation, overlayRect, bitmap, captureBitmap)
                drawable = ThumbnailDrawable(newBitmap)
            }
        } else if (extendInfo != null && extendInfo.isFrameAndOverlayWatermark()) {
            GLog.d(TAG, 3) { "[removeAiWatermarkMaster] frame and overlay watermark" }
        }
        return drawable
    }

    /**
     * Returns null when the ability, operator or params are missing. Frame-type patterns are cut
     * using the params' display rect and the enter bounds are adjusted. PATTERN_NORMAL needs a
     * capture bitmap, and its display rect is mapped down by the same long-side scale as in
     * removeAiWatermarkMaster, without adjusting bounds. Every other pattern returns null.
     */
    private fun removeWatermark(mediaItem: MediaItem, thumbnail: Drawable?, rect: Rect, bitmap: Bitmap): Drawable? {
        val app = activity.applicationContext as? GalleryApplication
        val watermarkAbility = app?.getAppAbility(IWatermarkAbility::class.java) ?: return null
        watermarkAbility.use { ability ->
            ability.newWatermarkFileOperator(mediaItem.contentUri)?.use { operator ->
                GLog.d(TAG, 3) { "[removeWatermark] watermarkInfo = ${operator.watermarkInfo}" }
                val params = operator.watermarkInfo.params ?: return null
                if (isFrameTypeWatermark(params.pattern)) {
                    val newBitmap = ability.removeWatermark(mediaItem.rotation, params.displayRect, bitmap)
                    val drawable = ThumbnailDrawable(newBitmap)
                    adjustEnterBounds(rect, thumbnail, drawable, mediaItem, params)
                    return drawable
                }
                if (params.pattern == WatermarkPattern.PATTERN_NORMAL) {
                    val scale = mediaItem.width.coerceAtLeast(mediaItem.height).toFloat() /
                            bitmap.width.coerceAtLeast(bitmap.height)
                    val captureBitmap = operator.getCaptureBitmap(bitmap.colorSpace, scale) ?: return null
                    val displayRect = params.displayRect
                    val watermarkRect = Rect()
                    watermarkRect.set(
                        floor(displayRect.left / scale).toInt(),
                        floor(displayRect.top / scale).toInt(),
                        ceil(displayRect.right / scale).toInt(),
                        ceil(displayRect.bottom / scale).toInt()
                    )
                    val newBitmap = ability.removeWatermarkWithCaptureBitmap(
                        mediaItem.rotation, watermarkRect, bitmap, captureBitmap
                    )
                    return ThumbnailDrawable(newBitmap)
                }
            }
        }
        return null
    }

    /**
     * Wraps a synchronous request in suspendCoroutine; it resumes with null when no resource key
     * exists, the application is not a GalleryApplication, the ability is missing or the request
     * yields no HdrImageDrawable.
     */
    private suspend fun getContentDrawable(mediaItem: MediaItem): IHdrImageContent? = suspendCoroutine { block ->
        val key = ResourceKeyFactory.createResourceKey(mediaItem)
        if (key == null) {
            GLog.e(TAG) { "[getContentDrawable] resourceKey is null" }
            block.resume(null)
        } else {
            val app = viewModel.context.applicationContext as? GalleryApplication
            val drawable = app?.getAppAbility(IResourcingAbility::class.java)?.use {
                it.requestDrawable(key, clazz = HdrImageDrawable::class.java)?.result
            }
            block.resume(drawable)
        }
    }

    /**
     * Always returns a bundle, built on the CPU dispatcher; the two hassel keys are present only
     * when a watermark file operator could be opened. Editable needs a hassel device and valid
     * shooting info, while has_hassel_watermark needs a hassel device and the frame pattern, so
     * either can be true without the other.
     */
    private suspend fun getWatermarkExtras(mediaItem: MediaItem): Bundle {
        return withContext(Dispatchers.CPU) {
            val bundle = Bundle()
            val app = activity.applicationContext as? GalleryApplication
            val watermarkSupport =
                app?.getAppAbility(IWatermarkAbility::class.java)
            // 获取是否哈苏水印可编辑标志
            watermarkSupport?.use {
                it.newWatermarkFileOperator(mediaItem.contentUri)?.use { operator ->
                    val watermarkInfo = operator.watermarkInfo
                    val hasselWatermarkEditable =
                        watermarkInfo.device?.isHasselDevice == true &&
                                ShootingInfo.isValid(
                                    watermarkInfo.content?.shootingInfo
                                )
                    val hasHasselWatermark =
                        watermarkInfo.device?.isHasselDevice == true &&
                                watermarkInfo.params?.pattern == WatermarkPattern.PATTERN_FRAME
                    bundle.putBoolean(
                        "hassel_watermark_editable",
                        hasselWatermarkEditable
                    )
                    bundle.putBoolean("has_hassel_watermark", hasHasselWatermark)
                }
            }
            bundle
        }
    }

    /**
     * This loads the focused item, not a passed one. It resumes when the load callback delivers
     * the FullThumb(3) drawable, or with null when there is no focused item.
     */
    private suspend fun getThumbnailDrawable(): Drawable? = suspendCoroutine { block ->
        val focusMediaItem = viewModel.dataLoading.getFocusItemViewData()
        if (focusMediaItem != null) {
            viewModel.contentLoading.startLoadContent(focusMediaItem, SizeType.FullThumb(3)) { drawable ->
                block.resume(drawable)
            }
        } else {
            block.resume(null)
        }
    }

    /**
     * True when the item reports either of the two format bits, each checked as full-mask
     * equality.
     */
    private fun isSupportHdrFormat(mediaItem: MediaItem): Boolean {
        return mediaItem.getSupportFormat(8388608) == 8388608 ||
                mediaItem.getSupportFormat(67108864) == 67108864
    }

    /**
     * 判断是不是应该弹出高动态范围图片编辑弹窗
     */
    private fun shouldShowLocalHdrDialog(mediaItem: MediaItem, drawable: IHdrImageContent?): Boolean {
        // shouldNotSupportedHdrEdit is true when the brightness toggle is off on a device that
        // reports brightness scale, or when HDR image presentation is not supported at all.
        val brightnessState = viewModel.brighten.brightnessToggleStateEnabled.value == true
        val shouldNotSupportedHdrEdit = (!brightnessState && DisplayEventReceiverManager.SUPPORT_NOTIFY_BRIGHTNESS_SCALE) ||
            !viewModel.brighten.isSupportHdrImagePresent()
        val specifySupport = viewModel.brighten.isSupportSpecifyHdrEdit(mediaItem)
        val grayImageConfig = drawable?.grayImage?.config
        // Specify HDR edit items need the original unless their HDR content carries a usable gray
        // image: null content or config, an ALPHA_8 config, or the YUV debug property all count as
        // needing it. Example: a gray image with ARGB_8888 and the property off gives false, which
        // lets the dialog be considered.
        val specifyNeedDownloadOrigin = specifySupport && (grayImageConfig == null ||
                grayImageConfig == Bitmap.Config.ALPHA_8 ||
                GProperty.DEBUG_SUPPORT_YUV_UHDR)
        GLog.d(TAG) {
            "${mediaItem.contentUri}: needShowHdrDialog(shouldNotSupportedHdrEdit = $shouldNotSupportedHdrEdit)"
        }

        // The dialog applies only to NORMAL edits of HDR-format items where HDR edit is supported
        // and the original is not needed, and only until the user silences it. An unset config
        // reads as false, so the dialog shows; a missing config ability suppresses it.
        return if (!specifyNeedDownloadOrigin &&
            !shouldNotSupportedHdrEdit &&
            editType == PhotoEditorType.NORMAL &&
            isSupportHdrFormat(mediaItem)
        ){
            val app = activity.applicationContext as? GalleryApplication
            val configAbility = app?.getAppAbility(IConfigAbility::class.java)
            configAbility?.use {
                val doesNotWarn = it.getBooleanConfig("no_more_remind_when_edit_local_hdr", false) ?: false
                !doesNotWarn
            } ?: false
        } else {
            false
        }
    }

    /**
     * @param defaultUserChoiceOperation 用户点击取消或弹窗被取消时执行
     * @param setChangeOperation 用户点击确认时执行
     */
    internal fun showLocalHdrDialog(
        defaultUserChoiceOperation: () -> Unit,
        setChangeOperation: () -> Unit,
    ) {
        // Confirming first persists no_more_remind_when_edit_local_hdr when the box is checked,
        // then runs setChangeOperation; the cancel button and any cancel event both run
        // defaultUserChoiceOperation. The new dialog replaces confirmDialog.
        val view = run {
            val inflater = activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            inflater.inflate(R.layout.local_hdr_dialog_check_box_item, null)
        }
        val builder = ConfirmDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(BasebizR.string.common_confirm) { _, _ ->
                if (view.findViewById<CheckBox>(R.id.check_dont_remind_local)?.isChecked == true) {
                    val configAbility = run {
                        val app = activity.applicationContext as? GalleryApplication
                        app?.getAppAbility(IConfigSetterAbility::class.java)
                    }
                    configAbility?.use {
                        it.setBooleanConfig("no_more_remind_when_edit_local_hdr", true)
                    }
                }
                setChangeOperation()
            }
            .setNegativeButton(BasebizR.string.common_cancel) { _, _ -> defaultUserChoiceOperation() }
            .setOnCancelListener { defaultUserChoiceOperation() }
            .setTitle(R.string.photopage_local_hdr_popups_title)
            .setCancelable(false)
        confirmDialog = builder.build().show()
    }

    /**
     * Sends DISABLE_HDR_IMAGE only when every check passes: HDR presentation supported, the item
     * not eligible for specify HDR edit, the brightness toggle on, an HDR format, and a fragment
     * view with an EDR surface control. Items eligible for specify HDR edit get the
     * ENTER_EDIT_PAGE event in doPrepareEditImageParam instead.
     */
    private fun disableHdrImageIfNeed(mediaItem: MediaItem) {
        if (!viewModel.brighten.isSupportHdrImagePresent()) {
            return
        }

        if (viewModel.brighten.isSupportSpecifyHdrEdit(mediaItem)) {
            return
        }

        if (viewModel.brighten.brightnessToggleStateEnabled.value != true) {
            return
        }

        if (!isSupportHdrFormat(mediaItem)) {
            return
        }

        val surfaceView = fragment.view ?: return
        val sc = surfaceView.getEdrSurfaceControl()
        if (sc == null) {
            return
        }

        val app = activity.applicationContext as? GalleryApplication
        val hardware = app?.getAppAbility(IHardwareAbility::class.java)
        hardware?.use {
            it.screen?.notifyBrightenSessionEvent(sc, IBrightenSession.SessionEvent.DISABLE_HDR_IMAGE)
        }
    }

    /**
     * Synchronous, and called from background dispatchers. A local original that is not loaded yet
     * is fetched again by path; a null item or key gives null. BMP and lossless-cache types
     * request lossless storage, and the cache operation reads all caches but leaves out the
     * memory-cache write. The bitmap is wrapped with the original's thumbnail rotation.
     */
    private fun loadPreviewThumbnail(item: MediaItem): Drawable? {
        val time = System.currentTimeMillis()
        var originalItem: MediaItem? = item.toOriginalItem()
        if (originalItem is LocalMediaItem && !originalItem.isLoaded) {
            originalItem = LocalMediaDataHelper.getLocalMediaItem(originalItem.path)
        }
        if (originalItem != null) {
            val key = ResourceKeyFactory.createResourceKey(originalItem)
            if (key != null) {
                val isLossless = MimeTypeUtils.isBmp(originalItem.mimeType) ||
                        ImageTypeUtils.supportLosslessCache(originalItem)
                val options = ResourceGetOptions(
                    inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(),
                    inStorageQuality = if (isLossless) StorageQuality.LOSSLESS else StorageQuality.NOT_CARE,
                    inCropParams = CropParams.noCrop(),
                    inCacheOperation = CacheOperation.ReadWriteAllCache - CacheOperation.WriteMemCache
                )
                val app = viewModel.context.applicationContext as? GalleryApplication
                val bitmap = app?.getAppAbility(IResourcingAbility::class.java)?.use {
                    it.requestBitmap(key, options)?.result
                }
                val drawable = bitmap?.let { ThumbnailDrawable(it, originalItem.thumbnailRotation) }
                GLog.d(TAG, "[loadPreviewThumbnail], cost time:${System.currentTimeMillis() - time}")
                return drawable
            }
        }
        GLog.w(TAG) { "[loadPreviewThumbnail] item or resourceKey is null" }
        return null
    }

    /**
     * Reads the HDR gray image the editor returns and installs it as the target HDR argument. It
     * stops early unless HDR presentation is supported, local or U HDR edit brightening is enabled
     * and the brightness toggle is on. EXIT_EDIT_PAGE is sent to the EDR surface before the extras
     * are checked, so the exit event goes out even when no image comes back.
     */
    private fun handleHdrImageResult(intent: Intent) {
        if (!viewModel.brighten.isSupportHdrImagePresent()) {
            GLog.w(TAG) { "skip HdrImage Drawable because hdr image present is not supported" }
            return
        }
        if (!viewModel.brighten.isLocalHdrEditBrightenFeatureEnabled() &&
            !viewModel.brighten.isUHdrEditBrightenFeatureEnabled()
        ) {
            GLog.w(TAG) { "skip HdrImage Drawable because edit brighten feature is disabled" }
            return
        }
        if (viewModel.brighten.brightnessToggleStateEnabled.value != true) {
            GLog.w(TAG) { "skip HdrImage Drawable because brightness toggle is disabled" }
            return
        }
        fragment.view?.let { view ->
            view.getEdrSurfaceControl()?.let { sc ->
                val app = activity.applicationContext as? GalleryApplication
                app?.getAppAbility(IHardwareAbility::class.java)?.use {
                    it.screen?.notifyBrightenSessionEvent(sc, IBrightenSession.SessionEvent.EXIT_EDIT_PAGE)
                }
            }
        }
        val extras = intent.extras
        if (extras == null) {
            GLog.w(TAG) { "skip HdrImage Drawable because given extras is null" }
            return
        }
        // The gray image arrives as a binder for ITransBitmap; a missing binder, interface or
        // metadata pack ends processing with a warning.
        val remoteBinder = extras.getBinder("brighten_gray_image")
        if (remoteBinder == null) {
            GLog.w(TAG) { "skip HdrImage Drawable because remoteBinder is null" }
            return
        }
        try {
            val transBitmap = ITransBitmap.Stub.asInterface(remoteBinder)
            if (transBitmap == null) {
                GLog.w(TAG) { "skip HdrImage Drawable because transBitmap is null" }
                return
            }
            val bitmap = transBitmap.bitmap
            val metadataPack: IHdrMetadataPack? =
                extras.getParcelable("brighten_metadata")
            if (metadataPack == null) {
                GLog.w(TAG) { "skip HdrImage Drawable because metadataPack is null" }
                return
            }
            // An absent media_id reads as 0 from the bundle.
            val mediaId = extras.getInt("media_id")
            // A recycled bitmap is only logged. Otherwise it is copied with its own config and
            // mutability, the transferred bitmap is recycled, and the copy with the metadata
            // becomes the HdrImageDrawable for that media id.
            if (bitmap.isRecycled) {
                GLog.e(TAG, 3, "[handleHdrImageResult] maskImage isRecycled true")
            } else {
                val copyBitmap = bitmap.copy(bitmap.config, bitmap.isMutable)
                BitmapUtils.recycleSilently(bitmap)
                val drawable = HdrImageDrawable(copyBitmap, metadataPack)
                viewModel.brighten.setTargetHdrImageArgument(
                    PhotoEnterHdrImageArgument(
                        mediaId,
                        drawable
                    )
                )
            }
        } catch (e: RemoteException) {
            // A RemoteException from the binder calls is logged and leaves the HDR argument
            // unchanged.
            GLog.w(TAG) { "skip HdrImage Drawable because get transBitmap error: $e" }
        }
    }

    /**
     * Always resumes with a bundle. The camera blur config is read from the item's extended file
     * and its fNumber replaced with the EXIF FNumber, null when that value is not numeric. An
     * exception in either step is logged and leaves blurConfig out of the bundle, while a null
     * config is still stored under blurConfig.
     */
    private suspend fun getPortraitBlurExtras(mediaItem: MediaItem): Bundle = suspendCoroutine { block ->
        val bundle = Bundle()
        val app = activity.applicationContext as? GalleryApplication
        val portraitBlur =
            app?.getAppAbility(IPortraitBlurAbility::class.java)
        portraitBlur?.use { ability ->
            ability.newExtendedFileOperator(mediaItem.contentUri)?.use { operator ->
                runCatching {
                    val cameraBlurConfig = operator.getCameraBlurConfig()
                    cameraBlurConfig?.fNumber = ExifUtils.readExif(mediaItem.filePath, "FNumber").toFloatOrNull()
                    bundle.putParcelable("blurConfig", cameraBlurConfig)
                }.exceptionOrNull()?.let { tr ->
                    GLog.w(
                        TAG,
                        "readExif or getCameraBlurConfig, fail:${tr.message}"
                    )
                }
            }
        }
        block.resume(bundle)
    }

    companion object {
        private const val TAG = "PhotoMenuEditActionRule"
    }

    private val MediaItem.isLandScapeImage: Boolean
        get() = width / height >= 2 ||
            height / width >= 2

    private fun needShowHdrImageNotSupportDialog(mediaItem: MediaItem): Boolean {
        val isBrightDisable = !viewModel.brighten.isAllowEnableBright(activity) ||
            (isSupportHdrFormat(mediaItem) && !viewModel.brighten.isSupportHdrImagePresent()) ||
            (viewModel.brighten.isLocalHdrEditBrightenFeatureEnabled() && mediaItem.isLhdrPhoto) ||
            (viewModel.brighten.isUHdrEditBrightenFeatureEnabled() && mediaItem.isUhdrPhoto) ||
            PhotoEditorType.isAiIDPhotoEditor(editType.tag)

        GLog.d(TAG, tag = "hdr", e = null, logFlag = 3) { "needShowHdrImageNotSupportDialog " +
            "isBrightDisable: $isBrightDisable," +
            "isSupportHdrImagePresent: ${viewModel.brighten.isSupportHdrImagePresent()}, \n" +
            "isLocalHdrEditBrightenFeatureEnabled: ${viewModel.brighten.isLocalHdrEditBrightenFeatureEnabled()}, " +
            " isLHdrImage: ${mediaItem.isLhdrPhoto}, \n" +
            "isUHdrEditBrightenFeatureEnabled: ${viewModel.brighten.isUHdrEditBrightenFeatureEnabled()}, " +
            " isUHdrImage: ${mediaItem.isUhdrPhoto}, editType: $editType"
        }

        return isBrightDisable
    }

    /**
     * The current slot's content rect, or an empty rect without a photo page container.
     */
    private fun getRect(): Rect = (fragment as? PhotoFragment)?.sections?.get(PhotoContainerSection::class.java)
        ?.getCurrentSlotContentRect() ?: Rect()

    @SuppressLint("UseKtx")
    private suspend fun getWithoutWatermarkThumbnailDrawable(mediaItem: MediaItem, preThumbnail: Drawable?): Drawable? {
        val contentDisplayRect = getRect()
        return withContext(Dispatchers.IO) {
            val targetDrawable = preThumbnail ?: loadPreviewThumbnail(mediaItem) ?: run {
                GLog.e(TAG) { "[getWithoutWatermarkThumbnailDrawable] preThumbnail is null, loadPreviewThumbnail is null, we could not get targetDrawable." }
                return@withContext null
            }
            val colorSpace = ((targetDrawable as? ThumbnailDrawable)?.bitmap?.colorSpace)
            val sourceBitmap = BitmapUtils.drawableToBitmap(targetDrawable, colorSpace)
            val watermarkMasterAbility = (activity.applicationContext as? GalleryApplication)
                ?.getAppAbility(IWatermarkMasterAbility::class.java)
                ?: return@withContext targetDrawable
            watermarkMasterAbility.use {
                val watermarkOperator = it.newWatermarkFileOperator(mediaItem.contentUri) ?: return@withContext targetDrawable
                watermarkOperator.use { operator ->
                    return@withContext if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master") &&
                        operator.watermarkInfo.isAiMasterWatermark()
                    ) {
                        removeAiWatermarkMaster(operator, watermarkMasterAbility, mediaItem, preThumbnail, rect = contentDisplayRect, bitmap = sourceBitmap!!)
                    } else {
                        removeWatermark(mediaItem, preThumbnail, contentDisplayRect, sourceBitmap!!)
                    } ?: targetDrawable
                }
            }
        }
    }

    data object TopMenuTimeoutLog : (() -> String?) {
        override fun invoke(): String {
            return "[suppressTopMenuTimeOutRunnable] suppress top menu icon timeout"
        }
    }
}
