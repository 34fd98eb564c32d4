/*
 * Holds the inputs for a video export and returns them from innerBuild: a single path, a path
 * list, the fragment, the album set path, and whether the call comes from the photo page.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import androidx.fragment.app.Fragment
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class ExportVideoActionBuilder : ActionBuilder() {

    /**
     * path is null until setPath runs. pathList, albumSetPath and isFromPhotoPage start as an
     * empty list, an empty string and false, so only path and fragment_ref can be null in the map.
     */
    private var path: Path? = null
    private var pathList: List<Path> = emptyList()
    private var isFromPhotoPage: Boolean = false
    private var albumSetPath: String = ""
    private var fragmentRef: WeakReference<Fragment>? = null

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "path" to path,
            "path_list" to pathList,
            "fragment_ref" to fragmentRef,
            "album_set_path" to albumSetPath,
            "is_from_photo_page" to isFromPhotoPage
        )
    }

    /**
     * albumSetPath
     */
    fun setAlbumSetPath(albumSetPath: String): ExportVideoActionBuilder {
        this.albumSetPath = albumSetPath
        return this
    }

    /**
     * fragment
     */
    fun setFragment(fragment: Fragment): ExportVideoActionBuilder {
        this.fragmentRef = WeakReference(fragment)
        return this
    }

    /**
     * isFromPhotoPage
     */
    fun setIsFromPhotoPage(isFromPhotoPage: Boolean): ExportVideoActionBuilder {
        this.isFromPhotoPage = isFromPhotoPage
        return this
    }

    /**
     * path
     */
    fun setPath(path: Path): ExportVideoActionBuilder {
        this.path = path
        return this
    }

    /**
     * paths
     */
    fun setPaths(paths: List<Path>): ExportVideoActionBuilder {
        // setPaths writes pathList, which goes out under path_list.
        this.pathList = paths
        return this
    }
}
