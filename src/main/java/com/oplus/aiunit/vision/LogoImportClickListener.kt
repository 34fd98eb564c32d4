/*
 * Handles a choice in the logo import dialog according to the type given at construction. Type 0
 * opens an in-app picker for a single image, type 1 opens camera capture, and any other type
 * reports cancellation to the helper's listener. Each launch path first registers a result
 * callback on the activity's intent sender notifier. It then builds a content URI for a temporary
 * file through the file provider, wraps the intent in an immutable PendingIntent, and has the
 * notifier send it. When the notifier is null, no callback is registered and no intent is sent,
 * though the URI is still built and logged.
 */
package com.oplus.aiunit.vision

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.dialog.LogoImportDialogHelper
import com.oplus.gallery.standard_lib.file.File

internal class LogoImportClickListener(
    private val helper: LogoImportDialogHelper,
    private val type: Int,
) : DialogInterface.OnClickListener {
    /**
     * The dialog and which arguments are ignored, because the action depends only on type.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            // Pick the logo from the gallery
            0 -> {
                val resultCallback = LogoImportDialogHelper.PickResultCallback(helper)
                // The callback is registered before the send, so it is in place when the picked
                // result comes back.
                helper.activity.intentSenderNotifier?.registerListener(resultCallback)
                // Both paths use the same file name in the edit temp folder, so every import
                // targets the same temporary file.
                val uri: Uri = GalleryFileProvider.fromFile(
                    helper.activity,
                    File(BitmapSaveHelper.getEditTmp(helper.activity), "TempPickPhoto")
                )
                GLog.d("LogoImportDialogHelper", 3) { "jumpGalleryPickPhoto uri = $uri" }
                helper.activity.intentSenderNotifier?.let { notifier ->
                    val intent = Intent("android.intent.action.PICK")
                    intent.type = "image/*"
                    // The helper attaches the temporary file URI to the intent, so the result is
                    // written where the callback expects it.
                    helper.applyOutputUri(intent, uri)
                    // Picked in this app, one image.
                    intent.setPackage(helper.activity.packageName)
                    intent.putExtra("select-count", 1)
                    // Request code 16 with FLAG_UPDATE_CURRENT lets a matching pending intent be
                    // reused with this intent's extras. FLAG_IMMUTABLE keeps the receiver from
                    // altering the intent.
                    val pendingIntent = PendingIntent.getActivity(
                        helper.activity,
                        16,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    notifier.send(pendingIntent)
                }
            }

            // Take the logo with the camera
            1 -> {
                val resultCallback = LogoImportDialogHelper.CameraResultCallback(helper)
                helper.activity.intentSenderNotifier?.registerListener(resultCallback)
                val uri: Uri = GalleryFileProvider.fromFile(
                    helper.activity,
                    File(BitmapSaveHelper.getEditTmp(helper.activity), "TempPickPhoto")
                )
                GLog.d("LogoImportDialogHelper", 3) { "jumpCameraTakePhoto uri = $uri" }
                helper.activity.intentSenderNotifier?.let { notifier ->
                    val intent = Intent("android.media.action.IMAGE_CAPTURE")
                    helper.applyOutputUri(intent, uri)
                    // Request code 17 keeps this pending intent apart from the one used for
                    // picking.
                    val pendingIntent = PendingIntent.getActivity(
                        helper.activity,
                        17,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    notifier.send(pendingIntent)
                }
            }

            else -> {
                // Only a listener that is set is told of the cancellation; a null listener means
                // nothing happens.
                helper.listener?.onCancelled()
            }
        }
    }
}
