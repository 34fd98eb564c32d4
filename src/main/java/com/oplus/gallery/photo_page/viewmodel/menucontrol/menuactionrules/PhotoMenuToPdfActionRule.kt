/*
 * Converts the focused photo to a PDF from the photo page menu. execute finishes at once for items
 * still quick-loading, for videos and for items without a file path. Otherwise it starts the PDF
 * action and keeps the returned result and onDone as pending state. Whichever runs first of the
 * action's callback, onDestroy or a content change of the focused item calls that onDone under
 * lock and clears it. The last two also cancel the pending result.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.widget.Toast

import androidx.annotation.IdRes

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuResult
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isVideo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Menu rule for converting a photo to PDF.
 */
@Suppress("MaxLineLength", "TooGenericExceptionCaught")
class PhotoMenuToPdfActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
) : PhotoMenuActionRule(TAG, actionId, viewModel) {

    /**
     * Handle of the running PDF action, used only to cancel it. The completion callback sets it to
     * null.
     */
    private var pendingResult: MenuResult? = null

    /**
     * Completion callback of the current execute. It is null when no conversion is waiting.
     */
    private var pendingOnDone: (() -> Unit)? = null

    private val lock = Any()

    companion object {
        private const val TAG = "PhotoMenuToPdfActionRule"
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        trackMenuClick("35")
        // A photo that is still quick-loading is not converted. The user sees a loading tip and
        // the action ends.
        if (checkIfQuickLoading(viewData, mediaItem)) {
            GLog.d(TAG, 3) { "[execute] hasQuick, show toast" }
            ToastUtil.showShortToast(R.string.base_loading_photo_tip)
            onDone.invoke()
            return
        }
        // While the config flag still reads true, first use is recorded through the settings
        // ability. use closes the ability afterwards, and if the context is not a
        // GalleryApplication nothing is recorded.
        if (ConfigAbilityWrapper.getBoolean("first_using_photo_to_pdf", true, false)) {
            activity.applicationContext
                .let { it as? GalleryApplication }
                ?.getAppAbility(ISettingsAbility::class.java)
                ?.use {
                    it.markPhotoToPdfUsed()
                }
        }
        val path = mediaItem.filePath
        // Videos are rejected with a toast before the path is checked.
        if (mediaItem.isVideo) {
            Toast.makeText(
                activity,
                activity.getString(R.string.enter_error_has_video_tip),
                Toast.LENGTH_SHORT
            ).show()
            GLog.e(TAG, "[execute] Video cannot to pdf")
            onDone.invoke()
            return
        }
        if (path == null) {
            GLog.e(TAG, "[execute] path is null")
            onDone.invoke()
            return
        }
        val validPathList = ArrayList<String>().apply {
            add(mediaItem.filePath)
        }
        // onDone is stored before doAction starts, so a callback, onDestroy or content change that
        // arrives meanwhile can find it.
        synchronized(lock) {
            pendingOnDone = onDone
        }
        pendingResult = MenuOperationManager.doAction(
            49,
            MenuActionGetter.getPhotoToPdf().builder
                .setContext(activity)
                .setCurrentPathList(validPathList)
                .setPathList(listOf(mediaItem.path))
                .setTrackCallerEntry(trackCaller)
                .build(),
            object : Function2<String, Map<String, Any?>?, Unit> {
                // Both arguments are ignored. Any completion releases the pending onDone and
                // clears both fields.
                override fun invoke(p1: String, p2: Map<String, Any?>?) {
                    synchronized(lock) {
                        pendingOnDone?.invoke()
                        pendingResult = null
                        pendingOnDone = null
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        synchronized(lock) {
            pendingResult?.cancel()
            pendingOnDone?.invoke()
            pendingOnDone = null
        }
    }

    override fun onFocusViewDataChanged(diffedFocusViewData: DiffedPhotoItemViewData) {
        synchronized(lock) {
            // Only a change in the focused item's content cancels the conversion. Other diffs
            // leave it running.
            if (diffedFocusViewData.isContentChanged) {
                pendingResult?.cancel()
                pendingOnDone?.invoke()
                pendingOnDone = null
            }
        }
    }
}
