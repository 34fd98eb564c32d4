package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import androidx.annotation.IdRes

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isLhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Menu rule for edit actions. The owner supplies enterEdit, which opens the editor and reports
 * back through a success callback or a failure callback.
 */
class PhotoMenuEditActionRule(
    @IdRes menuId: Int,
    viewModel: PhotoViewModel,
    val enterEdit: (viewData: PhotoItemViewData, mediaItem: MediaItem, resultCallback: (EnterEditorCallbackData?) -> Unit, resultCallbackFail: () -> Unit) -> Unit,
) : PhotoMenuActionRule("PhotoMenuEditActionRule", menuId, viewModel) {
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Wrapped in a Runnable so it can run right away or be handed to the origin download step
        // and run later.
        val doEdit = Runnable {
            enterEdit(
                viewData,
                mediaItem,
                { data ->
                    onDone()
                    // onDone has already run here. A null result means the editor refused this
                    // item, so only a toast follows.
                    data?.let {
                        enterEditPane(viewData, mediaItem, data.type, this@PhotoMenuEditActionRule::getRect, data.resultCallback)
                    } ?: run {
                        GLog.d(LOG_TAG) { "[executeAction] enter edit $editType fail" }
                        ToastUtil.showShortToast(
                            if (mediaItem.isLandScapeImage) {
                                R.string.a_long_photo_cannot_be_edited
                            } else {
                                R.string.picture_not_support_edit
                            }
                        )
                    }
                },
                {
                    // The failure callback shows a toast and then calls onDone, so the menu is
                    // always released.
                    GLog.d(LOG_TAG) { "[executeAction] enter edit $editType fail" }
                    ToastUtil.showShortToast(R.string.photo_page_do_ai_photo_failed)
                    onDone()
                }
            )
        }
        // brighten
        if (menuId == R.id.clear_up_light) {
            // Brightening is blocked before any download or editor work starts. onDone still runs
            // before the return.
            if (needShowHdrImageNotSupportDialog(mediaItem)) {
                ToastUtil.showShortToast(R.string.brightening_capability_is_not_available)
                onDone()
                return
            }
        }

        // watermark remove && updateWatermarkWaitedRemoval
        if (viewModel.watermark.isWaitedRemoval) {
            // The flag is cleared before the download step. The showLoading hook passed along sets
            // it back to true.
            viewModel.watermark.isWaitedRemoval = false
            val showLoading = { viewModel.watermark.isWaitedRemoval = true }
            triggerDownloadOriginIfNeed(doEdit, showLoading)
            // doEdit now belongs to the download step. Falling through would enter the editor a
            // second time.
            return
        }

        doEdit.run()
    }

    /**
     * Uses integer division. For 4000x1900, 4000/1900 = 2, so it counts. For 3900x2000, 3900/2000
     * = 1, so it does not.
     */
    private val MediaItem.isLandScapeImage: Boolean
        get() = width / height >= 2 ||
            height / width >= 2

    private fun needShowHdrImageNotSupportDialog(mediaItem: MediaItem): Boolean {
        // Any single condition disables brightening, including AI photo edit types.
        val isBrightDisable = !viewModel.brighten.isAllowEnableBright(activity) ||
            (mediaItem.isSupportHdrEdit && !viewModel.brighten.isSupportHdrImagePresent) ||
            (viewModel.brighten.isLocalHdrEditBrightenFeatureEnabled && mediaItem.isLhdrPhoto()) ||
            (viewModel.brighten.isUHdrEditBrightenFeatureEnabled && mediaItem.isUhdrPhoto()) ||
            editType.isAiPhotoId()

        GLog.d(LOG_TAG, tag = "hdr", throwable = null) { "needShowHdrImageNotSupportDialog " +
            "isBrightDisable: $isBrightDisable," +
            "isSupportHdrImagePresent: ${viewModel.brighten.isSupportHdrImagePresent}, \n" +
            "isLocalHdrEditBrightenFeatureEnabled: ${viewModel.brighten.isLocalHdrEditBrightenFeatureEnabled}, " +
            " isLHdrImage: ${mediaItem.isLhdrPhoto()}, \n" +
            "isUHdrEditBrightenFeatureEnabled: ${viewModel.brighten.isUHdrEditBrightenFeatureEnabled}, " +
            " isUHdrImage: ${mediaItem.isUhdrPhoto()}, editType: $editType"
        }

        return isBrightDisable
    }

    @SuppressLint("UseKtx")
    private suspend fun getWithoutWatermarkThumbnailDrawable(mediaItem: MediaItem, preThumbnail: Drawable?): Drawable? {
        // Read on the calling context before the switch to the IO dispatcher.
        val contentDisplayRect = getRect()
        return withContext(Dispatchers.IO) {
            // Source order is the passed thumbnail, then a freshly loaded preview, then null.
            val targetDrawable = preThumbnail ?: loadPreviewThumbnail(mediaItem) ?: run {
                GLog.e(LOG_TAG) { "[getWithoutWatermarkThumbnailDrawable] preThumbnail is null, loadPreviewThumbnail is null, we could not get targetDrawable." }
                return@withContext null
            }
            // Keeps the thumbnail's color space during conversion. Other drawable types pass null.
            val colorSpace = ((targetDrawable as? ThumbnailDrawable)?.bitmap?.colorSpace)
            val sourceBitmap = BitmapUtils.drawableToBitmap(targetDrawable, colorSpace)
            // Without the watermark ability, the unmodified drawable is returned.
            val watermarkMasterAbility = (activity.applicationContext as? GalleryApplication)
                ?.getAppAbility(IWatermarkMasterAbility::class.java)
                ?: return@withContext targetDrawable
            // `use` closes the ability, and later the file operator, on every return path.
            watermarkMasterAbility.use {
                val watermarkOperator = it.newWatermarkFileOperator(mediaItem.contentUri) ?: return@withContext targetDrawable
                watermarkOperator.use { operator ->
                    return@withContext if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master") &&
                        operator.watermarkInfo.isAiMasterWatermark
                    ) {
                        // AI master removal runs only when the feature flag is on and the
                        // watermark is an AI master one. A null result from either branch falls
                        // back to targetDrawable.
                        removeAiWatermarkMaster(operator, watermarkMasterAbility, mediaItem, preThumbnail, contentRect = contentDisplayRect, sourceBitmap!!)
                    } else {
                        removeWatermark(mediaItem, preThumbnail, contentDisplayRect, sourceBitmap!!)
                    } ?: targetDrawable
                }
            }
        }
    }

    /**
     * A single shared instance serves as the log message supplier.
     */
    data object TopMenuTimeoutLog : (() -> String?) {
        override fun invoke(): String {
            return "[suppressTopMenuTimeOutRunnable] suppress top menu icon timeout"
        }
    }
}
