/*
 * Shows or hides the olive menu item and, before the editor enters the olive state, passes the HDR
 * brightness state to the olive scene. Both scenes come from sceneGetter: the olive scene is
 * looked up at construction, the HDR scene lazily on first use, and either may be null if the
 * lookup fails or the type differs.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveState
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene
import com.oplus.gallery.pictureeditorpage.scene.IPhotoEditScene
import com.oplus.gallery.pictureeditorpage.scene.OliveImageScene
import com.oplus.gallery.pictureeditorpage.scene.Scene

class PreviewOliveSection(
    lifecycleOwner: LifecycleOwner,
    private val adapter: EditorPhotoDataAdapter,
    private val sceneGetter: (Scene) -> IPhotoEditScene?
) : BasePreviewSheetSection(lifecycleOwner) {

    /**
     * Receives true when the olive scene is inactive; invoked only from refreshMenuItemIfNeed.
     */
    var onRefreshMenuItem: ((isShow: Boolean) -> Unit)? = null

    private val oliveScene = sceneGetter(Scene.OLIVE_IMAGE) as? OliveImageScene
    private val hdrScene by lazy { sceneGetter(Scene.HDR_IMAGE) as? HdrImageEditScene }

    override fun <T : EditorBaseState> beforeChangeState(nextState: Class<T>) {
        super.beforeChangeState(nextState)
        if (nextState == EditorOliveState::class.java) {
            // Set only when moving to EditorOliveState: true only if an HDR scene exists, its
            // brightness toggle is enabled and it is active; otherwise false.
            oliveScene?.brightenToggleEnabledWhenEnterOliveState = hdrScene?.let {
                    it.brightnessToggleStateEnabled && it.isActive()
                } ?: false
        }
    }

    override fun refreshMenuItemIfNeed() {
        if (oliveScene == null) {
            return
        }
        val mediaItem = adapter.currentMediaObject as? MediaItem
        // A current object that is null or not a MediaItem is not filtered out here and still
        // refreshes the menu.
        if (mediaItem != null && !mediaItem.isOlivePhoto) {
            GLog.d(TAG, "it is not olive photo")
            return
        }
        onRefreshMenuItem?.invoke(!oliveScene.isActive())
    }

    companion object {
        private const val TAG = "PreviewOliveSection"
    }
}
