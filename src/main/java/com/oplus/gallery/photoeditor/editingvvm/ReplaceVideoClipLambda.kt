/*
 * Replaces a track's clip and asset with a video read from a URI, keeping the old asset's EXIF
 * orientation, then re-adds the given records as effects. The old clip and asset are removed from
 * the editor passed in, and the new asset is created through originEditor. The new clip always
 * becomes SessionProxy.clip, while SessionProxy.asset changes only when shouldChangeOriginAsset is
 * true.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.net.Uri
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class ReplaceVideoClipLambda(
    private val track: IAvTrack,
    private val oldClip: IAvClip,
    private val oldAsset: IAvAsset,
    private val originEditor: IAvEditor,
    private val uri: Uri,
    private val shouldChangeOriginAsset: Boolean,
    private val sessionProxy: SessionProxy,
    private val recordList: List<OperatingRecord>?
) : (IAvEditor) -> Unit {
    override fun invoke(editorToRenderModel: IAvEditor) {
        editorToRenderModel.removeClip(track, oldClip)
        editorToRenderModel.removeAsset(oldAsset)
        val newAsset = originEditor.addAsset(
            uri,
            null,
            IAvAsset.AvAssetType.VIDEO
        )
        // Carry the orientation of the old asset over to the new one
        oldAsset.metadataAccessor.getMetadata(
            IAvAssetMetadata.MetadataType.EXIF,
            "Orientation"
        )?.let {
            // This runs only when the old asset has an Orientation value; otherwise nothing is
            // written to the new asset.
            newAsset.metadataAccessor.setMetadata(
                IAvAssetMetadata.MetadataType.EXIF,
                "Orientation",
                it
            )
        }
        if (shouldChangeOriginAsset) {
            sessionProxy.asset = newAsset
        }
        sessionProxy.clip = editorToRenderModel.addClip(track, newAsset)
        // A null list re-adds nothing; each record goes through addEffect with true.
        recordList?.forEach {
            sessionProxy.addEffect(it, true)
        }
    }
}
