/*
 * Handles the DLNA and projection menu actions. It records a tracking event that matches the
 * action id, then asks MenuOperationManager to start projection with actionId2 as the request
 * code. onDone is not called here; it is handed to CastStartCallback instead. When the activity
 * result comes back with RESULT_OK, handleResult forwards the request code and intent to the
 * casting manager; all other result codes are ignored.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.app.Activity
import android.content.Intent

import androidx.annotation.IdRes

import com.oplus.aiunit.vision.CastStartCallback
import com.oplus.gallery.basebiz.R as BaseR
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuProjectionActionRule(
    @IdRes
    val actionId2: Int,
    viewModel: PhotoViewModel,
    val activity: BaseActivity,
    ruleResponseCodes: IntArray
) : PhotoMenuActionRule(TAG, actionId2, viewModel, ruleResponseCodes) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Only the tracking call differs between the two ids. Any other id skips tracking but
        // still starts projection.
        when (actionId2) {
            BaseR.id.action_dlna -> {
                trackPictureClick("clickDlna")
            }

            R.id.action_projection -> {
                trackMenuClick("18")
            }
        }

        // The request code set below comes back to handleResult as requestCode and is passed on
        // unchanged to notifyCastingDeviceResult.
        MenuOperationManager.doAction(
            14,
            MenuActionGetter.getProjection().builder
                .setActivity(activity)
                .setRequestCode(actionId2)
                .setTrackCallerEntry(trackCaller)
                .build(),
            CastStartCallback(this, onDone)
        )
    }

    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                viewModel.outputChannels.castingManager.notifyCastingDeviceResult(requestCode, data)
            }
        }
    }

    companion object {
        private const val TAG = "PhotoMenuProjectionActionRule"
    }
}
