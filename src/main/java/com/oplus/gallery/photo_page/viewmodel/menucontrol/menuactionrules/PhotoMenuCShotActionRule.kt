/*
 * Handles the photo-page menu action that opens a continuous-shot group. execute builds a Bundle
 * describing the group: its path, best picture, originating set, a binder holding a copy of the
 * focused thumbnail, an optional orientation and the source page. It then takes one of two routes.
 * When continuation is enabled and the page is not on the default display, it shows a continuation
 * tip and stores the bundle as continuation info. Otherwise it opens the cshot page directly. The
 * thumbnail is fetched by suspending on a content load that ThumbnailLoadCallback resumes.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Display
import androidx.annotation.IdRes
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.addon.content.IntentWrapper
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getDisplayOrNull
import com.oplus.gallery.foundation.util.multiprocess.TransBitmapBinder
import com.oplus.gallery.framework.abilities.hardware.IDisplay
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoContinuationPageManagementViewModel
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PhotoMenuCShotActionRule(
    @IdRes ruleId: Int, viewModel: PhotoViewModel,
    val fragment: BaseFragment, ruleResponseCodes: IntArray,
) : PhotoMenuActionRule(CSHOT_TAG, ruleId, viewModel, ruleResponseCodes) {

    companion object {
        private const val CSHOT_TAG = "PhotoMenuCShotActionRule"
    }

    /**
     * Yields null both when no bitmap is produced and when copying or wrapping throws, so a failed
     * thumbnail never aborts the action.
     */
    private suspend fun getThumbnailBinder() = try {
        copyThumbnailBitmap()?.let { TransBitmapBinder(it) }
    } catch (e: Throwable) {
        GLog.e(CSHOT_TAG) { "[getThumbnailBinder] error: $e" }
        null
    }

    /**
     * Treated as the default display when no features are present, which keeps the direct-open
     * path as the fallback.
     */
    private fun isShowedOnDefaultDisplay() =
        viewModel.inputArguments.features.value?.isShowedOnDefaultDisplay ?: true

    @Suppress("MagicNumber")
    private fun isSupportCshotContinuation() =
        ConfigAbilityWrapper.getBoolean("feature_is_support_cshot_continuation")

    /**
     * Loads the full thumbnail of the focused item and returns an independent (rotated) copy of its bitmap.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private suspend fun copyThumbnailBitmap(): Bitmap? = suspendCoroutine { res ->
        viewModel.dataLoading.getFocusItemViewData()?.apply {
            // suspendCoroutine must be resumed exactly once: either ThumbnailLoadCallback resumes
            // it after the load, or the elvis branch resumes it with null when there is no focused
            // item.
            viewModel.contentLoading.startLoadContent(this, SizeType.FullThumb(3), callback = ThumbnailLoadCallback(res))
        } ?: res.resume(null)
    }

    /**
     * action for cShot.
     */
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Runs on the UI dispatcher because building the bundle suspends on the thumbnail load and
        // the later steps start activities.
        viewModel.viewModelScope.launch(Dispatchers.UI) {
            val cshotCurrentPageInfo = Bundle()
            // The group path is the cshot album-detail path with the item's cShotID as its child.
            val cshotPath = SourceConstants.Local.PATH_ALBUM_DETAIL_CSHOT.getChild(mediaItem.cShotID)
            cshotCurrentPageInfo.putString("media-set-path", cshotPath.toString())
            cshotCurrentPageInfo.putInt("best-picture-media-id", mediaItem.mediaId) // best picture mediaId
            cshotCurrentPageInfo.putString("cshot-origin_set_path", mediaSetPath)
            cshotCurrentPageInfo.putString("media_model_type", "/Local/CshotDetailAlbum")
            cshotCurrentPageInfo.putInt("index-hint", 0)
            // putBinder accepts null, so a missing thumbnail only leaves this key empty.
            cshotCurrentPageInfo.putBinder("cshot_cover_thumbnail", getThumbnailBinder())
            viewModel.inputArguments.features.value?.let {
                it.screenOrientation?.let { screenOrientation ->
                    cshotCurrentPageInfo.putInt("init_screen_orientation", screenOrientation)
                }
            }
            cshotCurrentPageInfo.putString("media-from", parentPage)
            // Both conditions are needed for continuation. With the flag on but the page on the
            // default display, the direct-open branch runs.
            if (isSupportCshotContinuation() && !isShowedOnDefaultDisplay()) {
                (fragment.activity as? BaseActivity)?.run {
                    showContinuationTips(this, cshotCurrentPageInfo)
                }
            } else {
                // The group ID comes from the name of the file's parent folder. For example,
                // ".../Cshot/123456/IMG.jpg" gives 123456L, while a non-numeric folder name gives
                // -1L. Nothing is notified when filePath is null.
                mediaItem.filePath?.let { notifyClickCShot(mediaItem.mediaId, getMediaGroupID(it)) }
                startCshotPage(cshotCurrentPageInfo)
            }
            // Called once the chosen route has been started, whichever branch ran.
            onDone()
        }
    }

    private fun notifyClickCShot(mediaId: Int, groupId: Long) {
        // Only logs the click, on a background dispatcher, so it does not block the UI coroutine.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            GLog.d(CSHOT_TAG) { "[notifyClickCShot] mediaId: $mediaId, groupId: $groupId" }
        }
    }

    private fun startCshotPage(bundle: Bundle) {
        GLog.d(CSHOT_TAG) { "[startCshotPage] start" }
        val postCard = PostCard("router://photopage/cshot_activity")
        // Starts the routed cshot activity from the fragment with the bundle as extras.
        Starter.ActivityStarter(fragment, bundle, postCard, 4).start()
        // Must follow the start call so that the custom enter and exit animations apply to this
        // transition.
        fragment.activity?.overridePendingTransition(R.anim.picture3d_photopage_to_cshotpage_bottom_in, R.anim.picture3d_photopage_to_cshotpage_silent)
        this.viewModel.pageManagement.notifyTransferToCShotPage()
        GLog.d(CSHOT_TAG) { "[startCshotPage] end" }
    }

    private fun showContinuationTips(activity: BaseActivity, cshotCurrentPageInfo: Bundle) {
        val hasIntegrationUITransition =
            viewModel.inputArguments.features.value?.hasIntegrationUITransition ?: false
        // If the hardware ability or its display is unavailable, the null fold mode is not equal
        // to Closed, so the device counts as unfolded. The ability is closed by use after the
        // query.
        val deviceUnFolded =
            (activity.applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)
                .use { it?.display?.getFoldMode() != IDisplay.FoldMode.Closed }
        GLog.d(CSHOT_TAG) {
            "[showContinuationTips] hasIntegrationUITransition: $hasIntegrationUITransition, deviceUnFolded: $deviceUnFolded"
        }
        // Only a closed device without integration UI transition gets the full cshot activity
        // launched in a new task. Every other case gets the mask intent.
        if (!hasIntegrationUITransition && !deviceUnFolded) {
            showDefaultContinuationTips(activity, cshotCurrentPageInfo)
        } else {
            showContinuationTipsDeviceUnFolded(activity)
        }
        // Stored in every case so the continuation flow can later reopen the cshot page with the
        // same bundle.
        viewModel.continuationPageManagement
            .setContinuationInfo(
                PhotoContinuationPageManagementViewModel.ContinuationInfoStyle.Cshot,
                cshotCurrentPageInfo,
            )
    }

    private fun showDefaultContinuationTips(activity: Activity, cshotCurrentPageInfo: Bundle) {
        GLog.d(CSHOT_TAG, "[showDefaultContinuationTips]")
        runCatching {
            val description = activity.resources.getString(R.string.photopage_concisephoto_cshot_page_mask_tips_text)
            // Does nothing when no router is registered for the path. Any exception is caught and
            // logged by runCatching.
            RouterManager.getRouterCenter().getRouter(PostCard("router://photopage/cshot_activity"))?.routerClass?.let { temp ->
                val intent = Intent(activity, temp)
                IntentWrapper.setOplusFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("oplus.intent.extra.DESCRIPTION", description)
                // The cshot bundle is copied into the intent so the launched page gets the same
                // arguments as a direct open.
                intent.putExtras(cshotCurrentPageInfo)
                activity.startActivity(intent)
            }
        }.exceptionOrNull()?.let { GLog.e(CSHOT_TAG, "[showDefaultContinuationTips] it:$it") }
    }

    private fun showContinuationTipsDeviceUnFolded(activity: Activity) {
        GLog.d(CSHOT_TAG, "[showContinuationTipsDeviceUnFolded]")
        runCatching {
            val description = activity.resources.getString(R.string.photopage_concisephoto_cshot_page_mask_tips_text)
            val intent = Intent("action_mask")
            intent.putExtra("oplus.intent.extra.DESCRIPTION", description)
            // Targets the display the activity is on, falling back to the default display when it
            // cannot be resolved.
            val displayId = activity.getDisplayOrNull()?.displayId ?: Display.DEFAULT_DISPLAY
            val activityOption = ActivityOptions.makeBasic()
            activityOption.launchDisplayId = displayId
            activity.startActivity(intent, activityOption.toBundle())
        }.exceptionOrNull()?.let { GLog.e(CSHOT_TAG, "[showContinuationTipsDeviceUnFolded] it:$it") }
    }

    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.handleResult(requestCode, resultCode, data)
        // super always runs first. Only a RESULT_OK outcome is logged here.
        if (resultCode == Activity.RESULT_OK)
            GLog.d(CSHOT_TAG) {
                StringBuilder().apply {
                    append("[handleResult] ")
                    append("resultCode: ")
                    append(resultCode)
                }.toString()
            }
    }

    /**
     * Get MediaGroupID
     * @param filePath path of file
     */
    private fun getMediaGroupID(filePath: String): Long =
        File(filePath).parent.run { substring(lastIndexOf("/") + 1) }.toLongOrNull() ?: -1L
}
