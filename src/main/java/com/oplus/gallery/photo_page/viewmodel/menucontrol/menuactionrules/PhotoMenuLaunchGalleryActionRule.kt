/*
 * Starts the gallery's main activity from the photo page and then leaves the photo page. execute
 * builds the launch extras and adds flexible-window options when needed. It starts the activity in
 * a new, cleared task, calls onDone and notifies page management. When the integration UI
 * transition feature is on, the fragment exit is deferred: execute sets isExitingPhotoDelayed, and
 * onStop performs the exit once and resets the flag.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * Action rule that launches the gallery main page
 */
class PhotoMenuLaunchGalleryActionRule(@IdRes ruleId: Int, viewModel: PhotoViewModel,
                                       private val activity: BaseActivity,
                                       private val fragment: PhotoFragment)
    : PhotoMenuActionRule("PhotoMenuLaunchGalleryActionRule", ruleId, viewModel) {
    /**
     * Set only by execute, and true only when the integration transition is on. onStop reads and
     * clears it, so the deferred exit runs once.
     */
    private var isExitingPhotoDelayed = false
    /**
     * Reads the current feature value on every call, and a null features value counts as false.
     */
    internal fun hasIntegrationUITransition(): Boolean {
        return viewModel.inputArguments.features.value?.hasIntegrationUITransition ?: false
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        val bundle = Bundle()
        bundle.putBoolean(KEY_HAS_AUTH_USE_NET_PERMISSION, true)
        bundle.putString("media-from",
                IntentUtils.getStringExtra(activity.intent, "media-from"))
        val postCard = PostCard("router://app/main_activity")
        // These options are null when the feature is off, so the activity starts with default
        // options. Otherwise basic options carry an extra that asks for a full-screen new task.
        val flexibleOptions = run {
            if (!hasIntegrationUITransition()) {
                return@run null
            }
            val extra = Bundle().apply {
                putBoolean(FlexibleWindowManagerWrapper.KEY_FLEXIBLE_NEWTASK_FULLSCREEN, true)
            }
            FlexibleWindowManagerWrapper.setExtraBundle(ActivityOptions.makeBasic(), extra)
        }
        // NEW_TASK together with CLEAR_TASK makes the main activity the root of a fresh task.
        Starter.ActivityStarter(activity, bundle, postCard, activityOptions = flexibleOptions) { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.start()
        onDone.invoke()
        viewModel.pageManagement.notifyTransferToInternalPage()
        GLog.d(TAG) { "[execute] hasIntegrationUITransition=${hasIntegrationUITransition()}" }
        // True means onStop, not execute, will exit the fragment.
        isExitingPhotoDelayed = hasIntegrationUITransition()
        if (!isExitingPhotoDelayed) {
            fragment.exit()
        }
    }

    override fun onStop() {
        GLog.d(TAG) { "[onStop] isExitingPhotoDelayed=$isExitingPhotoDelayed" }
        if (isExitingPhotoDelayed) {
            isExitingPhotoDelayed = false
            fragment.exit()
        }
    }

    companion object {
        private const val TAG = "PhotoMenuLaunchGalleryActionRule"

        /**
         * keyword of "has authorization to use net", used for intent extra
         */
        const val KEY_HAS_AUTH_USE_NET_PERMISSION = "hasAuthUseNetPermission"
    }
}
