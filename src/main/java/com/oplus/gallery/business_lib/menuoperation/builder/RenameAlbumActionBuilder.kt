/*
 * Gathers a fragment, an album name, bucket ids and a folder path for an album rename, and returns
 * them as map entries from innerBuild.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import java.lang.ref.WeakReference

class RenameAlbumActionBuilder : ActionBuilder() {
    var fragment: WeakReference<BaseFragment>? = null
        private set

    var albumName: String = ""
        private set

    var bucketId: List<Int> = emptyList()
        private set

    var folderPath: String? = null
        private set

    fun setFragment(fragment: BaseFragment): RenameAlbumActionBuilder {
        // Wrapped at set time, so both this builder and the map hold only a weak reference to the
        // fragment.
        this.fragment = WeakReference(fragment)
        return this
    }

    fun setAlbumName(albumName: String): RenameAlbumActionBuilder {
        this.albumName = albumName
        return this
    }

    fun setBucketId(ids: List<Int>): RenameAlbumActionBuilder {
        // Copied into a new ArrayList, so later changes to the caller's list do not reach the
        // builder.
        this.bucketId = ArrayList(ids)
        return this
    }

    fun setFolderPath(path: String): RenameAlbumActionBuilder {
        this.folderPath = path
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["fragment_ref"] = fragment
        actionData["album_name"] = albumName
        actionData["folder_path"] = folderPath
        actionData["bucket_id"] = bucketId
        return actionData
    }
}
