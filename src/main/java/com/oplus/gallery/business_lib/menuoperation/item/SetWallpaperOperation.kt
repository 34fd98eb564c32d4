/*
 * Sets one image as the device wallpaper through the picture editor API, run as a menu operation.
 * onCheckAndPrepare reads a weak activity reference and an image Path from paramMap into fields.
 * onRun, which depends on those fields, turns the Path into a content URI inside an
 * ACTION_ATTACH_DATA intent and hands that URI to setWallPaper. Each onRun branch and each failed
 * preparation reports through setResult, with a track reason on failure.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

class SetWallpaperOperation(
    isCommandSet: Boolean,
    paramMap: Map<String, Any>,
    callback: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(isCommandSet, paramMap, callback) {

    /**
     * lateinit, so calling onRun before onCheckAndPrepare has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activityRef: WeakReference<Activity>
    private var imagePath: Path? = null

    override fun getMenuTypeForTrack(): String = "set_wallpaper"

    override fun onCheckAndPrepare(): Boolean {
        // A missing key (null cast to a non-null type) or a value of the wrong type throws inside
        // runCatching and becomes a failed result. Only WeakReference itself is checked, not its
        // type argument, and activityRef stays assigned if only the path cast fails.
        return Result.runCatching {
            activityRef = paramMap["activity"] as WeakReference<Activity>
            imagePath = paramMap["img_path"] as Path
        }.onFailure {
            GLog.e("SetWallpaperOperation", "onCheckAndPrepare :", it)
            setResult(
                "result_failed",
                trackResult = TrackResult("failed_param_no_data")
            )
        }.isSuccess
    }

    override fun onRun() {
        val activity: Activity? = activityRef.get()
        if (activity != null) {
            val intent = Intent().apply {
                action = Intent.ACTION_ATTACH_DATA
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // With a null imagePath, or a null URI from getContentUri, the intent carries no
                // data, so the uri check below takes the failure branch.
                imagePath?.also {
                    val uri: Uri? = DataManager.getContentUri(it)
                    setDataAndType(uri, "image/*")
                }
            }
            // Only the intent's data is used after this; the intent itself is not started here.
            val uri = intent.data
            if (uri != null) {
                ApiDmManager.getPictureEditorDM().setWallPaper(activity, uri)
                setResult()
            } else {
                setResult(
                    "result_failed",
                    trackResult = TrackResult(
                        "failed_param_no_data",
                        "uri = null"
                    ),
                )
            }
        } else {
            GLog.e("SetWallpaperOperation", "onRun :activity is null")
            setResult(
                "result_failed",
                trackResult = TrackResult("failed_param_no_context")
            )
        }
    }

    override fun cancel() {
    }

    /**
     * Reads paramMap directly rather than imagePath, so it gives a count even if preparation never
     * ran; a missing or non-Path value passes null.
     */
    override fun getImageAndVideoCountForTrack(): Pair<String, String> =
        getImageAndVideoCount((paramMap["img_path"] as? Path)?.let { arrayListOf(it) })

    override fun getCustomParamForTrack(): HashMap<String, String> {
        val customParam = HashMap<String, String>()
        // A null imagePath is recorded as the text "null".
        customParam["media_object_path"] = imagePath.toString()
        return customParam
    }

    companion object

}
