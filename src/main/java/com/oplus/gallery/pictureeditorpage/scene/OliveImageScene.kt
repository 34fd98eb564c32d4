/*
 * Edit scene for Olive photos. It reports whether the current item is an Olive photo, whether its
 * Olive edit stack is still valid, and which save dialog and unsupported-edit tip to use.
 * initialize decodes the Olive file at the bundle path on the IO dispatcher. It then registers the
 * result with the adapter's texture drum, as a pre and a post extend resource. isActive and
 * getSaveDialogInfo read the adapter's stacks and undo state, so their answers change as edits are
 * made.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.pictureeditorpage.app.olive.data.OLiveCacheEntry
import com.oplus.gallery.pictureeditorpage.app.preview.SaveDialogInfo
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType.OLIVE_PHOTO
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OliveImageScene(private val activity: BaseActivity, private val adapter: EditorPhotoDataAdapter) : BasePhotoEditScene() {
    var brightenToggleEnabledWhenEnterOliveState = false

    override fun getItemUnSupportEditTips(): IEditorUnSupportTips? {
        // Each call builds a new tips object, with its own lazily created dialog.
        return OliveImageUnsupportTips(activity, this)
    }

    override fun getSaveDialogInfo(): SaveDialogInfo? {
        // There is no dialog for non-Olive items or while isActive is true. The backup dialog is
        // offered only for an Olive item that is no longer active.
        if (!isEnable() || isActive()) {
            return null
        }
        return SaveDialogInfo(
            R.string.picture3d_editor_save_olive_dialog_title_backup,
            R.string.picture3d_editor_save_olive_dialog_message_backup,
            false
        )
    }

    override fun initialize(data: Bundle, isFromRestart: Boolean) {
        // initialize returns before decoding finishes, so the cache entry is not registered yet
        // when the call returns.
        AppScope.launch(Dispatchers.IO) {
            val oliveCache = OLiveCacheEntry().apply {
                // With no path, oliveDecode and olivePhoto stay unset and coverTimeMs becomes 0.
                data.getString("editor_image_path")?.let {
                    oliveDecode = OLiveDecode.create(it)
                    olivePhoto = oliveDecode?.decode()?.apply {
                        // A negative cover time is set to 0, so the millisecond value below is
                        // never negative.
                        if (coverTimeInUs < 0) {
                            GLog.e(TAG, "[initialize] decode coverTimeInUs is invalid")
                            coverTimeInUs = 0
                        }
                    }
                }
            }.apply {
                // Integer division turns microseconds into milliseconds, e.g. 1500999 becomes
                // 1500.
                coverTimeMs = olivePhoto?.coverTimeInUs?.div(1000) ?: 0
            }
            GLog.d(TAG, "[initialize] initOLiveCacheEntry: $oliveCache")
            adapter.apply {
                // The pre resource gets a separate copy of the entry object, while the post
                // resource keeps the original.
                textureDrum.addPreExtendResource(OLIVE_PHOTO, oliveCache.copy())
                textureDrum.addPostExtendResource(OLIVE_PHOTO, oliveCache)
            }
        }
    }

    override fun isActive(): Boolean {
        // With an Olive stack, every entry must be valid; without one, the scene counts as active
        // only while nothing can be undone.
        return if (adapter.containStack(OLIVE_PHOTO)) {
            adapter.isStackAllValid(OLIVE_PHOTO)
        } else {
            !adapter.canUndo()
        }
    }

    override fun isEnable(): Boolean {
        return (adapter.currentMediaObject as? MediaItem)?.isOlivePhoto ?: false
    }

    companion object {
        private const val TAG = "OliveImageScene"
    }
}
