/*
 * Handles edit intents that name a specific skill and turns each one into a Bundle for the photo
 * editor fragment route. processArgs picks the image URI according to the launch source and packs
 * it together with flags and the intent's own extras. When no URI is found, it shows a toast,
 * finishes the activity and returns null; startPhotoEditorPage then logs and drops the null
 * bundle.
 */
package com.oplus.gallery.photoeditor.viewaction

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.photoeditor.R

class SpecificEditViewAction(activity: BaseActivity, intentFilter: IntentFilter) : BaseEditViewAction<Bundle?>(activity,
    intentFilter) {

    companion object {
        private const val TAG = "SpecificEditViewAction"
    }

    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        intentFilter.filterAll()
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        val editSkill = ensuredIntent.intent.getStringExtra("edit_skill")
        // Example: an absent edit_skill gives false, the NORMAL tag gives false, and any other
        // non-empty tag gives true.
        val canHandle = !editSkill.isNullOrEmpty() && PhotoEditorType.NORMAL.tag != editSkill
        if (canHandle) {
            dealIntent(intent)
        }
        return canHandle
    }

    override fun processArgs(intent: Intent): Bundle? {
        val isFromPhoto = IntentUtils.getBooleanExtra(intent, "editor_from_photo", false)
        var imageUri: Uri? = null
        val parseUri: String? = IntentUtils.getStringExtra(intent, "editor_image_uri")
        val editImagePath: String?
        val isFromExternal = !isFromPhoto
        val supportLosslessCache = IntentUtils.getBooleanExtra(intent,
            "support_loss_less_cache", false)
        // The editor_image_uri extra wins outright. Without it, an external launch takes the
        // aiidphotouri parcelable for the aiidphoto skill and intent.data otherwise, and only a
        // launch from the photo page reads a media item path.
        editImagePath = if (parseUri == null) {
            if (isFromExternal) {
                imageUri = if ("aiidphoto" == IntentUtils.getStringExtra(intent,
                        "edit_skill")) {
                    (IntentUtils.getParcelableExtra(intent, "aiidphotouri") as Uri?)
                } else {
                    intent.data
                }
                null
            } else {
                val editorImagePath = IntentUtils.getStringExtra(intent, "editor_media_item_path")
                val editorImageUri = IntentUtils.getStringExtra(intent, "editor_image_uri")
                imageUri = if (editorImageUri != null) Uri.parse(editorImageUri) else null
                editorImagePath
            }
        } else {
            null
        }
        // parseUri is a String and imageUri is a Uri, so the type is Any? and the toString below
        // turns either one into the stored string.
        val finalImageUri: Any? = parseUri ?: imageUri
        if (finalImageUri == null) {
            GLog.w(tag, "[startPhotoEditorPage] No image file detected for edit, intent is $intent")
            exitPhotoEditorWithToast(R.string.picture3d_exit_photoeditor_with_empty_photo_list)
            return null
        }
        val modelType = IntentUtils.getStringExtra(intent, "media_model_type")

        val bundle = Bundle().apply {
            putString("editor_image_uri", finalImageUri.toString())
            putString("editor_media_item_path", editImagePath)
            putBoolean("is_from_external", isFromExternal)
            putString("media_model_type", modelType)
            putBoolean("support_loss_less_cache", supportLosslessCache)
            IntentUtils.getStringExtra(intent, "invoker")?.let {
                putString("invoker", it)
            }
        }
        // Copied last, the intent's own extras override the computed keys; for example, an intent
        // carrying both editor_image_uri and editor_media_item_path ends with that path in the
        // bundle, even though editImagePath was null.
        intent.extras?.let {
            bundle.putAll(it)
        }
        return bundle
    }

    override fun startPhotoEditorPage(bundle: Bundle?) {
        if (bundle == null) {
            GLog.e(tag, "[startPhotoEditorPage] data is null,return ")
            return
        }
        startFragment("router://picture3d/photoeditor_fragment", bundle)
    }

    override val tag: String
        get() = TAG
}
