/*
 * Holds the chosen cover path, an AlbumCoverChangeable and a weakly referenced fragment for
 * setting an album cover, and returns them as three map entries.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumCoverChangeable
import java.lang.ref.WeakReference

class SetAlbumCoverActionBuilder : ActionBuilder() {

    var coverPath: String? = null
        private set
    var albumCoverChangeable: AlbumCoverChangeable? = null
        private set
    var fragment: WeakReference<BaseFragment>? = null
        private set

    fun setCoverPath(coverPath: String): SetAlbumCoverActionBuilder {
        this.coverPath = coverPath
        return this
    }

    /**
     * Unlike the other setters, this one accepts null, which lets a caller clear a value set
     * earlier.
     */
    fun setAlbumCoverChangeable(albumCoverChangeable: AlbumCoverChangeable?): SetAlbumCoverActionBuilder {
        this.albumCoverChangeable = albumCoverChangeable
        return this
    }

    fun setFragment(fragment: BaseFragment): SetAlbumCoverActionBuilder {
        // Wrapped when set, so neither the builder nor the map keeps the fragment alive.
        this.fragment = WeakReference(fragment)
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["cover_path"] = coverPath
        actionData["album_cover_changeable"] = albumCoverChangeable
        actionData["fragment_ref"] = fragment
        return actionData
    }
}
