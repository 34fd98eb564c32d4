/*
 * Runs the photo page's export-video menu action. execute first marks export-video as used in
 * settings when the config still reports first use. It then resolves the original item's path and
 * chooses an album set path. Last, it passes a built export-video action to MenuOperationManager,
 * along with an ExportResultHandler that holds this rule and onDone. Because the handler receives
 * the rule, it can reach launchContentViewPage, which opens a new photo page for a set and item
 * path pair, and trackResult, which reports the export outcome.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.IdRes
import com.oplus.aiunit.vision.ExportResultHandler
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.findFullScreenContainerId
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.tracing.constant.PictureTrackConstant
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.router_lib.meta.PostCard

class PhotoMenuExportVideoActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    private val fragment: BaseFragment,
) : PhotoMenuActionRule("PhotoMenuExportVideoActionRule", actionId, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        val baseActivity = fragment.activity as? BaseActivity
        // The first-use mark is written only while the config still reports first use (default
        // true) and the fragment's activity is a BaseActivity; otherwise nothing is marked and the
        // export continues. The ability is released through use once marking is done.
        if (ConfigAbilityWrapper.getBoolean("first_using_export_video", true, false) &&
            baseActivity != null
        ) {
            (baseActivity.applicationContext as? GalleryApplication)
                ?.getAppAbility(ISettingsAbility::class.java)
                ?.use { it.markExportVideoUsed() }
        }
        GLog.d(TAG, "[execute], item = $mediaItem, local = ${mediaItem.toOriginalItem()}")
        // Export needs the original item's path. If there is no original item or it has no path,
        // the attempt is tracked as failed and onDone is still called, so the caller is never left
        // waiting.
        val itemPath = mediaItem.toOriginalItem()?.path
        if (itemPath == null) {
            GLog.d(TAG, "[execute], itemPath is null. skip. id=${viewData.id}, path=${mediaItem.path}")
            trackResult("result_failed")
            onDone()
            return
        }
        val defaultSetOf = DataManager.getDefaultSetOf(itemPath)
        // The rule's own mediaSetPath wins; the item's default set is used only when that is
        // empty, and if the default set is null too, the album path passed on is "".
        val setPathStr = mediaSetPath.ifEmpty { defaultSetOf?.toString() ?: "" }
        GLog.d(TAG, "[execute], id = ${viewData.id}, setPathStr=$setPathStr, defaultSet=$defaultSetOf")
        // onDone is not called here on the success path; it goes to ExportResultHandler, so
        // completion is signalled from there.
        MenuOperationManager.doAction(
            45,
            MenuActionGetter.getExportVideo().builder
                .setPaths(listOf(itemPath))
                .setFragment(fragment)
                .setAlbumSetPath(setPathStr)
                .setIsFromPhotoPage(true)
                .setLifecycle(fragment.lifecycle)
                .build(),
            ExportResultHandler(this, onDone)
        )
    }

    /**
     * Opens the given item of the given set in a new photo page.
     */
    internal fun launchContentViewPage(mediaSetPath: String?, mediaItemPath: String?) {
        // TextUtils.isEmpty treats null as empty, so a null or "" value for either path stops the
        // launch.
        if (TextUtils.isEmpty(mediaSetPath) || TextUtils.isEmpty(mediaItemPath)) {
            GLog.d(TAG) { "[launchContentViewPage], set path or item path is empty. skip." }
            return
        }
        val containerId = findFullScreenContainerId(fragment.activity)
        val postCard = PostCard("router://picture3d/picture_fragment")
        // The millisecond timestamp suffix gives each launch its own fragment tag, for example
        // "PhotoMenuExportVideoActionRule" followed by the current time.
        val tag = "$TAG${System.currentTimeMillis()}"
        val bundle = Bundle().apply {
            putString("media-item-path", mediaItemPath)
            putString("media-set-path", mediaSetPath)
            putBoolean("key_enter_photo_animate", false)
            putString("media_model_type", "/Local/LocalAlbum")
            putString("current_page", "photo_page")
            putString("chain_from", viewModel.inputArguments.features.value?.chainFrom)
            // The orientation key is put only when the features hold a value, so the new page sees
            // no key rather than a default number.
            viewModel.inputArguments.features.value?.screenOrientation?.let {
                putInt("init_screen_orientation", it)
            }
            putBoolean("display_set_cover_menu", viewModel.dataLoading.isCoverSupported)
        }
        fragment.startByStack(resId = containerId, postCard = postCard, tag = tag, data = bundle)
    }

    /**
     * Reports the result of the export operation as a menu click.
     */
    internal fun trackResult(result: String) {
        // Only "result_success" and "result_cancel" are matched; any other string, including
        // "result_failed", maps to FAIL.
        val operResult = when (result) {
            "result_success" ->
                PictureTrackConstant.Value.MenuOperationResult.SUCCESS
            "result_cancel" -> PictureTrackConstant.Value.MenuOperationResult.CANCEL
            else -> PictureTrackConstant.Value.MenuOperationResult.FAIL
        }
        val eventMap = ExtraMap().apply {
            putString("oper_result", operResult.resultCode)
        }
        // The mapped result code is sent as the oper_result property of this menu click event.
        trackMenuClick("32", eventMap)
    }

    companion object {
        private const val TAG = "PhotoMenuExportVideoActionRule"
    }
}
