/*
 * Swaps the clip on a track for a new one built from a bitmap, and makes it the session's current
 * clip. The old clip is removed from the editor passed in, while the new asset is created through
 * originEditor.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack

internal class ReplaceBitmapClipLambda(
    val avTrack: IAvTrack,
    val oldClip: IAvClip,
    val originEditor: IAvEditor,
    val newBitmap: Bitmap,
    val sessionProxy: SessionProxy
) : (IAvEditor) -> Unit{
    override fun invoke(it: IAvEditor) {
        it.removeClip(avTrack, oldClip)
        val newAsset = originEditor.addAsset(newBitmap)
        sessionProxy.clip = it.addClip(avTrack, newAsset)
    }
}
