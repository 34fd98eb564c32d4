/*
 * Replaces a track's clip and asset with ones built from a new bitmap, then re-adds the given
 * records as effects. The old clip and asset are removed from the editor passed in. The new asset
 * is created through originEditor, and the new clip becomes SessionProxy.clip.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class ReplaceBitmapClipWithEffectsLambda(
    private val track: IAvTrack,
    private val oldClip: IAvClip,
    private val oldAsset: IAvAsset,
    private val originEditor: IAvEditor,
    private val newBitmap: Bitmap,
    private val sessionProxy: SessionProxy,
    private val recordList: List<OperatingRecord>?
) : (IAvEditor) -> Unit {
    override fun invoke(editorToRenderModel: IAvEditor) {
        editorToRenderModel.removeClip(track, oldClip)
        editorToRenderModel.removeAsset(oldAsset)
        val newAsset = originEditor.addAsset(newBitmap)
        sessionProxy.clip = editorToRenderModel.addClip(track, newAsset)
        // A null list re-adds nothing; each record goes through addEffect with true.
        recordList?.forEach {
            sessionProxy.addEffect(it, true)
        }
    }
}
