/*
 * Offers a three-button dialog for importing a watermark logo from the gallery or the camera, and
 * reports the outcome through ImportListener. show builds the ConfirmDialog once and reuses it,
 * and each button runs the fixed action code it was given. Picking sends a PendingIntent through
 * the activity's intentSenderNotifier and delivers the returned Uri directly. Taking a photo
 * instead chains into a square crop, and the crop's Uri is what gets delivered. Each result
 * callback is registered just before its intent is sent and unregisters itself on its first
 * result.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.dialog

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.PhotoEditor
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.file.File

internal class LogoImportDialogHelper(val activity: BaseActivity) {

    companion object {
        private const val TAG = "LogoImportDialogHelper"
        /**
         * Crop output size in pixels; the equal values match the 1:1 aspect requested in
         * applyCropExtras.
         */
        private const val LOGO_WIDTH = 650
        private const val LOGO_HEIGHT = 650
    }

    /**
     * onFailed receives the launched activity's non-OK result code, or 65537 when an OK result
     * carries no data Uri.
     */
    interface ImportListener {
        fun onSuccess(uri: Uri)
        fun onFailed(errCode: Int)
        fun onCancelled()
    }

    /**
     * Only the activity is required: create returns null without it, while style, theme and
     * listener may stay null.
     */
    class Builder {
        private var style: Int? = null
        private var theme: Int? = null
        private var activity: BaseActivity? = null
        private var listener: ImportListener? = null

        fun setStyle(style: Int): Builder {
            this.style = style
            return this
        }

        fun setTheme(theme: Int): Builder {
            this.theme = theme
            return this
        }

        fun setActivity(activity: BaseActivity): Builder {
            this.activity = activity
            return this
        }

        fun setImportListener(listener: ImportListener): Builder {
            this.listener = listener
            return this
        }

        fun create(): LogoImportDialogHelper? {
            activity?.let {
                val helper = LogoImportDialogHelper(it)
                helper.style = style
                helper.theme = theme
                helper.listener = listener
                return helper
            }
            return null
        }
    }

    /**
     * Built on the first show and reused afterwards, so the style and theme in effect at that
     * first call stay for the dialog's lifetime.
     */
    private var dialog: ConfirmDialog? = null
    private var style: Int? = null
    private var theme: Int? = null
    /**
     * Read by the click listener and every result callback; while it is null, all outcomes are
     * dropped silently.
     */
    internal var listener: ImportListener? = null

    //pick photo from gallery.
    private fun jumpGalleryPickPhoto() {
        val pickCallback = PickResultCallback(this)
        // If intentSenderNotifier is null, neither registration nor send happens and the listener
        // never hears back.
        activity.intentSenderNotifier?.registerListener(pickCallback)

        val tempOutputUri = GalleryFileProvider.fromFile(activity, File(BitmapSaveHelper.getEditTmp(activity), "TempPickPhoto"))

        val intent = Intent(Intent.ACTION_PICK).apply {
            setPackage(activity.packageName)
            type = "image/*"
            // Limits the picker to one image; PickResultCallback reads the returned data Uri
            // rather than the output file.
            putExtra("select-count", 1)
            applyOutputUri(this, tempOutputUri)
        }

        // The request code keeps this launch apart from the camera and crop launches sent through
        // the same notifier.
        activity.intentSenderNotifier?.send(PendingIntent.getActivity(activity,
            PhotoEditor.IntentSenderRequestCode.LOGO_PICK_PHOTO_CODE, intent, 201326592))
    }

    //take a photo from camera and crop.
    private fun jumpCameraTakePhoto() {
        val cameraCallback = CameraResultCallback(this)
        activity.intentSenderNotifier?.registerListener(cameraCallback)

        // This file name must match the fallback in jumpGalleryCropPhoto, which rebuilds the same
        // Uri when the camera returns no data Uri.
        val tempOutputUri = GalleryFileProvider.fromFile(activity, File(BitmapSaveHelper.getEditTmp(activity), "TempTakePhoto"))
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            applyOutputUri(this, tempOutputUri)
        }
        activity.intentSenderNotifier?.send(PendingIntent.getActivity(activity,
            PhotoEditor.IntentSenderRequestCode.LOGO_TAKE_PHOTO_CODE,
            intent, 201326592))
    }

    // crop photo from gallery.
    private fun jumpGalleryCropPhoto(originUri: Uri?) {
        // Only CameraResultCallback calls this, so a crop runs only after a successful camera
        // capture.
        val cropCallback = CropResultCallback(this)
        activity.intentSenderNotifier?.registerListener(cropCallback)
        //crop
        val tempOutputUri = GalleryFileProvider.fromFile(activity, File(BitmapSaveHelper.getEditTmp(activity), "TempPickPhoto"))
        val intent = Intent("com.android.camera.action.CROP").apply {
            //use this app's own crop activity.
            setPackage(activity.packageName)
            setDataAndType((originUri ?: GalleryFileProvider.fromFile(activity,
                File(BitmapSaveHelper.getEditTmp(activity), "TempTakePhoto"))), "image/*")
            applyOutputUri(this, tempOutputUri)
            applyCropExtras(this)
        }

        // 18: request code of the crop result
        activity.intentSenderNotifier?.send(PendingIntent.getActivity(activity,
            18, intent, 201326592))
    }

    /**
     * Grant flags apply to Uris in the data and ClipData fields, not to extras, so the Uri is also
     * put in clipData to let the receiving app read and write EXTRA_OUTPUT.
     */
    internal fun applyOutputUri(intent: Intent, uri: Uri) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri)
    }

    /**
     * Requests a square crop scaled to LOGO_WIDTH by LOGO_HEIGHT; for example, a 4000x3000 photo
     * is cut to a square and scaled to 650x650, and scaleUpIfNeeded lets a smaller crop grow to
     * that size.
     */
    private fun applyCropExtras(intent: Intent) {
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        //This is the output photo size.
        intent.putExtra("outputX", LOGO_WIDTH)
        intent.putExtra("outputY", LOGO_HEIGHT)
    }

    /**
     * Returns without effect while the dialog is visible, or when the activity is finishing or
     * destroyed, to avoid attaching a dialog to a window that is going away.
     */
    fun show() {
        if (dialog?.isShowing == true) {
            GLog.w(TAG) { "[show] dialog is showing, return" }
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            GLog.w(TAG) { "[show] acitviti is not active, return" }
            return
        }
        if (dialog == null) {
            // A set style selects the styled builder with the optional theme; otherwise the
            // default builder is used and theme is ignored.
            val builder = if (style != null) {
                ConfirmDialog.Builder(activity, style!!, theme)
            } else {
                ConfirmDialog.Builder(activity)
            }
            // actions: 0 = pick photo, 1 = take photo, 2 = cancel
            dialog = builder
                .setNeutralButton(R.string.picture_editor_text_watermark_logo_import_dialog_pick,
                    LogoImportClickListener(this, 0))
                .setPositiveButton(R.string.picture_editor_text_watermark_logo_import_dialog_take,
                    LogoImportClickListener(this, 1))
                .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel,
                    LogoImportClickListener(this, 2))
                .build()
        }
        dialog?.show()
    }

    /**
     * Dispatches on the action fixed at construction and ignores which, so each button's behaviour
     * depends only on the code passed in show.
     */
    private class LogoImportClickListener(
        val dialogHelper: LogoImportDialogHelper,
        val action: Int
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            when (action) {
                0 -> {
                    dialogHelper.jumpGalleryPickPhoto()
                }
                1 -> {
                    dialogHelper.jumpCameraTakePhoto()
                }
                2 -> {
                    // Only the cancel button reports onCancelled; no dismiss listener is set here,
                    // so closing the dialog by other means reports nothing.
                    dialogHelper.listener?.onCancelled()
                }
            }
        }
    }

    internal class PickResultCallback(
        val helper: LogoImportDialogHelper
    ) : ActivityResultCallback<ActivityResult> {

        override fun onActivityResult(result: ActivityResult) {
            // Unregisters first, whatever the outcome, so this one-shot callback does not receive
            // results from later launches.
            helper.activity.intentSenderNotifier?.unregisterListener(this)

            if (result.resultCode != Activity.RESULT_OK) {
                GLog.w(TAG) { "[jumpGalleryPickPhoto] onActivityResult error. resultCode: ${result.resultCode}" }
                // Passes the raw result code, for example 0 (RESULT_CANCELED) when the user leaves
                // the picker without choosing.
                helper.listener?.onFailed(result.resultCode)
                return
            }

            // A picked image is delivered without cropping; only the camera path goes through the
            // crop step.
            val uri = result.data?.data
            if (uri != null) {
                helper.listener?.onSuccess(uri)
            } else {
                helper.listener?.onFailed(65537)
            }
        }
    }

    internal class CameraResultCallback(
        val helper: LogoImportDialogHelper
    ) : ActivityResultCallback<ActivityResult> {

        override fun onActivityResult(result: ActivityResult) {
            helper.activity.intentSenderNotifier?.unregisterListener(this)

            // A camera failure ends the flow here; the crop is launched only on RESULT_OK.
            if (result.resultCode != Activity.RESULT_OK) {
                GLog.w(TAG) { "[jumpCameraTakePhoto] onActivityResult error. resultCode: ${result.resultCode}" }
                helper.listener?.onFailed(result.resultCode)
                return
            }
            // May be null when the camera only wrote to EXTRA_OUTPUT; jumpGalleryCropPhoto then
            // crops the camera's TempTakePhoto output file instead.
            val pickURI = result.data?.data
            // Hands off to the crop step, which registers its own callback, so the final success
            // or failure comes from CropResultCallback.
            helper.jumpGalleryCropPhoto(pickURI)
        }
    }

    private class CropResultCallback(
        val helper: LogoImportDialogHelper
    ): ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            helper.activity.intentSenderNotifier?.unregisterListener(this)

            if (result.resultCode != Activity.RESULT_OK) {
                GLog.w(TAG) { "[jumpGalleryCropPhoto] onActivityResult error. resultCode: ${result.resultCode}" }
                helper.listener?.onFailed(result.resultCode)
                return
            }

            // Success requires the crop activity to return a data Uri; an OK result that only
            // wrote to EXTRA_OUTPUT is reported as failure 65537.
            result.data?.data?.let {
                helper.listener?.onSuccess(it)
            }?: run {
                helper.listener?.onFailed(65537)
            }
        }
    }
}
