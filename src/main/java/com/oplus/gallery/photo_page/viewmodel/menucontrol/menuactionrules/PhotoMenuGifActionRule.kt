/*
 * Handles the GIF synthesis menu action on the photo page. A cshot item with a valid id is first
 * checked against the GIF rules for its group, while an Olive photo first has its original
 * downloaded. Either path then builds edit parameters and dispatches the GIF synthesis action once
 * the page decorations finish hiding. Parameter building suspends while a full thumbnail loads
 * through a callback, then reads the constraint and content rects from the page container section.
 * When the editor returns, handleResult either reopens the photo page on a new data source or
 * moves focus, and then records the outcome.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.lifecycle.viewModelScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.findFullScreenContainerId
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.menuoperation.MenuAction
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.tracing.constant.PictureTrackConstant
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 点击GIF合成后执行的操作。
 */
class PhotoMenuGifActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    /**
     * fragment
     */
    @JvmField val fragment: BaseFragment,

    /**
     * HostActivity
     */
    @JvmField val activity: BaseActivity,

    /**
     * 编辑器类型
     */
    editType: PhotoEditorType,
    semaphore: MenuScope? = null,
    otherRole: IntArray? = null,
    /**
     * 调用方
     */
    @JvmField val invokerToken: String = "",
) : PhotoMenuActionRule(TAG, actionId, viewModel, otherRole, semaphore) {
    /**
     * Set by execute from whether the page is displayed above the keyguard, with null treated as
     * false, and read by both parameter builders; execute must therefore run before they do.
     */
    @JvmField
    internal var inLockedMode: Boolean = false

    /**
     * Records the click, then branches on the item type. Only a cshot item with a valid id or an
     * Olive photo goes further; any other item matches neither branch, and the method returns with
     * no further action.
     */
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        trackMenuClick("29")
        // While the item is still quick-loading, the action ends at once with a toast, and onDone
        // releases the caller.
        if (checkIfQuickLoading(viewData, mediaItem)) {
            GLog.d(TAG, 3) { "[execute] hasQuick, show toast" }
            ToastUtil.showShortToast(R.string.base_loading_photo_tip)
            onDone()
            return
        }
        // 获取是否锁定状态
        inLockedMode = viewModel.pageManagement.isPageDisplayedAboveKeyguardPage.value ?: false
        // The first lambda is the rejection path and only finishes the action. The second launches
        // a coroutine because building the parameters suspends until the thumbnail has loaded.
        if (DatabaseUtils.isCShotIdValid(mediaItem.cShotID)) {
            // cshot
            GifSynthesisSpecificationChecker.checkCShotItemMatchGifRule(viewModel.viewModelScope, mediaItem.cShotID, {
                // 不满足合成要求
                GLog.w(TAG) { "[execute] cshot items do not match gif rule" }
                onDone()
            }, {
                // 满足合成要求，发起合成
                viewModel.viewModelScope.launch {
                    val editParams = doPrepareGifSynthesisEditParamForCshot(mediaItem)
                    doEnterGifEdit(editParams, onDone)
                }
            })
        } else if (mediaItem.isOlivePhoto) {
            // olive需先下载原图
            viewModel.cloudSync.triggerDownloadOriginal(activity, FileProcessScene.DOWNLOAD_ORIGIN_SCENE_GIF_SYNTHESIS, { _, _ ->
                // This callback (a failed download) ends the action without entering the GIF editor.
                onDone()
            }, {
                // Runs only after the original has been downloaded, so the editor receives the
                // full Olive file rather than a partial local copy.
                viewModel.viewModelScope.launch {
                    val editParams = doPrepareGifSynthesisEditParamForOlive(mediaItem)
                    doEnterGifEdit(editParams, onDone)
                }
            })
        }
    }

    /**
     * Only request code 7 with RESULT_OK refreshes the page. Every other combination skips the
     * refresh but still restores immersion interactivity and records the result.
     */
    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        GLog.d(TAG) { "[handleResult], requestCode = $requestCode  resultCode = $resultCode" }
        when (requestCode) {
            7 -> {
                if (resultCode == Activity.RESULT_OK) {
                    GLog.d(TAG, "handleResultRefresh")
                    data?.let {
                        // updateSlotByNewDataSource reports back through performUpdateSlot whether
                        // the data source changed and which item and set paths to use.
                        viewModel.inputArguments.updateSlotByNewDataSource(it, updateSlotAction = ::performUpdateSlot)
                    } ?: GLog.w(TAG) { "[handleResult] data is null, skip refresh" }
                }
            }

            else -> {
                // do nothing
            }
        }
        // Runs for every request and result code, so the page leaves the immersive non-interactive
        // state even after a cancel.
        viewModel.pageManagement.changeImmersionInteractive(false)

        // RESULT_OK maps to SUCCESS and RESULT_CANCELED maps to CANCEL. Any other code, for
        // example a custom result of 2, is recorded as FAIL.
        val status: PictureTrackConstant.Value.MenuOperationResult = when (resultCode) {
            Activity.RESULT_OK -> PictureTrackConstant.Value.MenuOperationResult.SUCCESS
            Activity.RESULT_CANCELED -> PictureTrackConstant.Value.MenuOperationResult.CANCEL
            else -> PictureTrackConstant.Value.MenuOperationResult.FAIL
        }
        trackMenuClick(
            "34",
            ExtraMap().apply { putString("oper_result", status.resultCode) }
        )
    }

    /**
     * 隐藏页面装饰后进入GIF合成编辑
     */
    internal fun doEnterGifEdit(editParams: Map<String, Any?>, onDone: () -> Unit) {
        // Deferred so that the editor action is dispatched only after the hide animation ends;
        // onDone follows the dispatch, so the caller is released last.
        val enterGifEdit = {
            MenuOperationManager.doAction(MenuAction.GIF_SYNTHESIS, editParams)
            onDone()
        }
        // The decorations hide over 150 ms with an ease interpolator, and the animator's onEnd is
        // the only trigger for entering the editor.
        viewModel.pageManagement.requestDecorationState(
            PhotoDecorationState.Hide(
                PhotoDecorationState.DecorationAnimator(
                    duration = 150L,
                    interpolator = COUIEaseInterpolator(),
                    onEnd = { enterGifEdit() }
                ),
                false
            )
        )
    }

    /**
     * Cshot parameters use jump type 0, an invalid image count of 0 and the cshot id. The origin
     * set path is the cshot album-detail path with the cshot id as its child, so the editor works
     * on the whole group.
     */
    internal suspend fun doPrepareGifSynthesisEditParamForCshot(mediaItem: MediaItem) = loadDisplayRects().let { (thumbnail, constraintRect, contentRect) ->
        MenuActionGetter.getGifSynthesis().builder
            .setFragment(fragment)
            .setImageUri(mediaItem.contentUri.toString())
            .setImagePath(mediaItem.path.toString())
            .setIsCShot(true)
            .setIsEditFromPhoto(true)
            .setInvalidImageCount(0)
            .setThumbnail(thumbnail)
            .setConstraintDisplayRect(constraintRect)
            .setContentDisplayRect(contentRect)
            .setInvokerToken(invokerToken)
            .setJumpTye(0)
            .setBestPicMediaId(mediaItem.mediaId)
            .setCShotId(mediaItem.cShotID)
            .setInLockedMode(inLockedMode)
            .setChainFrom(viewModel.inputArguments.features.value?.chainFrom)
            .setOriginSetPath(SourceConstants.Local.PATH_ALBUM_DETAIL_CSHOT.getChild(mediaItem.cShotID).toString())
            .setLifecycle(fragment.lifecycle)
            .build()
    }

    /**
     * Unlike the cshot case, this sets the Olive flag and jump type 2, and sets no cshot id. The
     * origin set path comes from the current data source, falling back to an empty string when
     * none is loaded.
     */
    internal suspend fun doPrepareGifSynthesisEditParamForOlive(mediaItem: MediaItem) = loadDisplayRects().let { (thumbnail, constraintRect, contentRect) ->
        MenuActionGetter.getGifSynthesis().builder
            .setFragment(fragment)
            .setImageUri(mediaItem.contentUri.toString())
            .setImagePath(mediaItem.path.toString())
            .setIsOlive(true)
            .setIsEditFromPhoto(true)
            .setThumbnail(thumbnail)
            .setConstraintDisplayRect(constraintRect)
            .setContentDisplayRect(contentRect)
            .setInvokerToken(invokerToken)
            .setJumpTye(2)
            .setBestPicMediaId(mediaItem.mediaId)
            .setInLockedMode(inLockedMode)
            .setChainFrom(viewModel.inputArguments.features.value?.chainFrom)
            .setOriginSetPath(viewModel.inputArguments.dataSource.value?.setPath ?: "")
            .setLifecycle(fragment.lifecycle)
            .build()
    }

    /**
     * 合成结果返回后刷新大图：数据源变化时重新打开大图页，否则通知切换焦点
     */
    internal fun performUpdateSlot(intent: Intent, isDataSourceChanged: Boolean, itemPath: Path, setPath: Path) {
        // A changed data source means the current page can't show the result, so a new photo page
        // is started. It gets a copy of the result extras plus the new set and item paths.
        if (isDataSourceChanged) {
            val bundle = intent.extras?.let { Bundle(it) } ?: Bundle()
            bundle.putString("media-set-path", setPath.toString())
            bundle.putString("media-item-path", itemPath.toString())
            bundle.putString("media_model_type", "/Local/LocalAlbum")
            bundle.putBoolean("not_display_cshot_btn", true)
            bundle.putBoolean("from_timeline_page", true)
            bundle.putCharSequence("navigate_title_text", null)
            // The initial orientation is passed only when the current features know one.
            viewModel.inputArguments.features.value?.screenOrientation?.let {
                bundle.putInt("init_screen_orientation", it)
            }
            bundle.putBoolean("display_set_cover_menu", viewModel.dataLoading.isCoverSupported)
            GLog.w(TAG) { "[performUpdateSlot] data source changed, start new photo page" }
            // Rendering is suppressed on this page before the new page starts, so the old content
            // stops drawing while it is covered.
            viewModel.contentLoading.updateSuppressRendererFlag(true)
            // When menuScope is null, no page is started.
            menuScope?.startPage(activity.findFullScreenContainerId(), "router://picture3d/picture_fragment", bundle)
        } else {
            GLog.w(TAG) { "[performUpdateSlot] notify change focus hint" }
            // The data source is unchanged, so the page stays and is asked to focus the new item,
            // identified by its path, the result's uri and its mime type.
            viewModel.inputArguments.notifyChangeFocusHint(
                itemPath = itemPath.toString(),
                uri = intent.data,
                mimeType = intent.type
            )
        }
    }

    /**
     * Turns the content loader's callback into a coroutine resume. The result may be null, and it
     * is passed on as it is.
     */
    private class DrawableLoadCallback(
        private val continuation: Continuation<Drawable?>
    ) : DrawableCallback {
        override fun onLoaded(drawable: Drawable?) {
            continuation.resume(drawable)
        }
    }

    /**
     * Suspends until content loading reports the drawable. With no focused item, it resumes at
     * once with null so the caller never waits forever.
     */
    private suspend fun getThumbnailDrawable(): Drawable? {
        return suspendCoroutine { continuation ->
            viewModel.dataLoading.getFocusItemViewData()?.let { focusItemViewData ->
                viewModel.contentLoading.startLoadContent(
                    focusItemViewData,
                    SizeType.FullThumb(3),
                    callback = DrawableLoadCallback(continuation)
                )
            } ?: continuation.resume(null)
        }
    }

    /**
     * Returns the thumbnail, the constraint rect and the content rect. All three are null when the
     * fragment isn't a PhotoFragment, and both rects are null when the container section is
     * missing. The thumbnail loads before the section is looked up.
     */
    private suspend fun loadDisplayRects(): Triple<Drawable?, Rect?, Rect?> {
        val fragment = (fragment as? PhotoFragment) ?: return Triple(null, null, null)
        val sourceDrawable = getThumbnailDrawable()
        val containerSection: PhotoContainerSection? = fragment.sections[PhotoContainerSection::class.java]
        if (containerSection == null) {
            GLog.e(TAG) { "[doPrepareEditImageParam] why is containerSection null, no config? CHECK CODE!" }
            return Triple(sourceDrawable, null, null)
        }
        // onGetPageConstraintRect is nullable, so the constraint rect can be null even when the
        // section exists.
        val pageConstrains = containerSection.onGetPageConstraintRect?.invoke()
        val displayRect = containerSection.getCurrentSlotContentRect()
        return Triple(sourceDrawable, pageConstrains, displayRect)
    }

    companion object {
        private const val TAG = "PhotoMenuGifActionRule"
    }
}
