/*
 * Accepts edit intents whose edit_skill extra is missing or matches one of a fixed list of editor
 * types, and runs them through dealIntent. Because the argument type is Unit, the editing fragment
 * route is opened without arguments.
 */
package com.oplus.gallery.photoeditor.viewaction

import android.content.Intent
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter

class GalleryEditViewAction(activity: BaseActivity, intentFilter: IntentFilter) : BaseEditViewAction<Unit>(activity,
    intentFilter) {

    companion object {
        private const val TAG = "GalleryEditViewAction"
    }

    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        intentFilter.filterAll()
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        val editSkill = ensuredIntent.intent.getStringExtra("edit_skill")
        // A missing extra yields null and is accepted, so plain edit intents land here; a tag
        // outside the list makes this return false without calling dealIntent.
        val canHandle: Boolean = (editSkill == PhotoEditorType.NORMAL.tag || editSkill == PhotoEditorType
            .IMAGE_QUALITY_ENHANCE.tag || editSkill == PhotoEditorType.PASSERBY_ELIMINATE.tag || editSkill ==
            PhotoEditorType.AI_ELIMINATE.tag || editSkill == PhotoEditorType.PRIVACY_WATERMARK.tag || editSkill ==
            PhotoEditorType.AI_REPAIR_DEBLUR.tag || editSkill == PhotoEditorType.AI_REPAIR_DEREFLECTION.tag || editSkill
            == PhotoEditorType.WATERMARK_CAMERA.tag || editSkill == null)
        if (canHandle) {
            // The skill is read from ensuredIntent.intent, but dealIntent receives the intent
            // parameter.
            dealIntent(intent)
        }
        return canHandle
    }

    override fun processArgs(intent: Intent) = Unit

    override fun startPhotoEditorPage(data: Unit) {
        startFragment("router://photoedit/editing_fragment")
    }

    override val tag: String
        get() = TAG
}
