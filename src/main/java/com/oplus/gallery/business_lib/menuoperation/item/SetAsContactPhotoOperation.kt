/*
 * Hands one image to the contacts app so it can be attached as a contact photo. onCheckAndPrepare
 * requires a Path under image_path and a WeakReference<Activity> under activity, and fails with a
 * distinct track reason for each. onRun builds an ATTACH_DATA intent for the image's content uri
 * and tries the package named by ContactsContract.AUTHORITY. If that launch throws, it retries
 * with the Google contacts package.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

class SetAsContactPhotoOperation(
    needUaSupervisionCheck: Boolean,
    paramMap: Map<String, Any>,
    resultCallback: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(needUaSupervisionCheck, paramMap, resultCallback) {

    /**
     * Held weakly, so the activity may already be gone when onRun reads it.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var imagePath: Path? = null

    override fun onCheckAndPrepare(): Boolean {
        (paramMap["image_path"] as? Path)?.let { imagePath = it } ?: run {
            GLog.e("SetAsContactPhotoOperation", "onCheckAndPrepare, image path is null")
            // Returns before the activity check, so a missing image is the reason reported even
            // when the activity is also missing.
            setResult("result_failed", trackResult = TrackResult("failed_param_no_data"))
            return false
        }

        // Only the WeakReference is checked by the cast, not the type it holds.
        @Suppress("UNCHECKED_CAST")
        (paramMap["activity"] as? WeakReference<Activity>)?.let { activityRef = it } ?: run {
            GLog.e("SetAsContactPhotoOperation", "onCheckAndPrepare, activityRef is invalid")
            setResult("result_failed", trackResult = TrackResult("failed_param_no_context"))
            return false
        }

        return true
    }


    override fun cancel() = Unit

    override fun onRun(): Any {
        startContactActivity()
        return Unit
    }

    override fun getMenuTypeForTrack(): String {
        return "set_as_contact_photo"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        // Counts the single image as the only item, or passes null when the map has no Path.
        return getImageAndVideoCount((paramMap["image_path"] as? Path)?.let { arrayListOf(it) })
    }

    /**
     * imagePath.toString() yields the text null when preparation did not store a path.
     */
    override fun getCustomParamForTrack(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            set("media_object_path", imagePath.toString())
        }
    }

    private fun startContactActivity() {
        imagePath?.let { imagePath ->
            activityRef?.get()?.let { activity ->
                val mimeType = ImageTypeUtils.getMimeType(DataManager.getMediaType(imagePath))
                val uri = DataManager.getContentUri(imagePath)
                val intent = Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri, mimeType).addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION).setPackage(ContactsContract.AUTHORITY)
                intent.putExtra("mimeType", intent.type)
                try {
                    activity.startActivity(intent)
                    // The custom transition is applied only on the first launch, not on the
                    // fallback.
                    activity.overridePendingTransition(R.anim.set_as_contact_coui_push_up_enter_activitydialog,
                        R.anim.set_as_contact_coui_push_down_exit)
                    setResult()
                } catch (ex: Throwable) {
                    GLog.e("SetAsContactPhotoOperation", "onRun, start ${ContactsContract.AUTHORITY} failed! $ex")
                    // If launch in ContactsContract.AUTHORITY failed, launch secondary.
                    intent.setPackage("com.google.android.contacts")
                    // Only this second failure reports failed_unknown, carrying the exception
                    // message.
                    try {
                        activity.startActivity(intent)
                        setResult()
                    } catch (e: Throwable) {
                        setResult("result_failed", trackResult = TrackResult("failed_unknown", e.message))
                        GLog.e(
                            "SetAsContactPhotoOperation",
                            "onRun, restart for com.google.android.contacts, failed again! $e")
                    }
                }
            } ?: setResult("result_failed", trackResult = TrackResult("failed_param_no_context")).also {
                // Reached when the activity has been collected: the failure result is set first,
                // then logged.
                GLog.e("SetAsContactPhotoOperation", "onRun, reference activity is null")
            }

        }
    }
}
