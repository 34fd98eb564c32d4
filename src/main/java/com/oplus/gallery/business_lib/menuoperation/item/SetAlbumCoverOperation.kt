/*
 * Sets an album's cover from the parameter map. onCheckAndPrepare only reads the cover path and
 * the AlbumCoverChangeable target and never rejects the request, and onRun passes the path to that
 * target when both are present.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumCoverChangeable
import java.lang.ref.WeakReference

class SetAlbumCoverOperation(
    needUaSupervisionCheck: Boolean,
    paramMap: Map<String, Any>,
    resultCallback: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(needUaSupervisionCheck, paramMap, resultCallback) {

    /**
     * Both stay null when the map lacks the key or holds a value of another type.
     */
    private var coverPath: String? = null
    private var albumCoverChangeable: AlbumCoverChangeable? = null

    override fun onCheckAndPrepare(): Boolean {
        coverPath = paramMap["cover_path"] as? String
        albumCoverChangeable = paramMap["album_cover_changeable"] as? AlbumCoverChangeable
        (paramMap["fragment_ref"] as? WeakReference<*>)?.let { }
        return true
    }

    override fun cancel() = Unit

    override fun onRun(): Any {
        saveAlbumCover()
        return Unit
    }

    override fun getMenuTypeForTrack(): String {
        return "set_as_cover"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    /**
     * Reports success in every case, including when the path or the target was missing and no
     * cover was set.
     */
    private fun saveAlbumCover() {
        coverPath?.let {
            albumCoverChangeable?.setAlbumCover(it)
        }
        setResult("result_success")
    }
}
