/*
 * Gathers a fragment, a target album name, a mime type and the current bucket id for a
 * create-album action, and innerBuild returns all four. Every value is null until its setter runs.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import java.lang.ref.WeakReference

class CreateAlbumActionBuilder : ActionBuilder() {
    private var targetAlbumName: String? = null
    private var mimeType: String? = null
    /**
     * A nullable Int that is stored under current_bucketid. setCurrentBucketId accepts null, so a
     * caller can clear an id set earlier.
     */
    private var currentBucketId: Int? = null
    private var fragmentRef: WeakReference<BaseFragment>? = null

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "fragment_ref" to fragmentRef,
            "target_album_name" to targetAlbumName,
            "mime_type" to mimeType,
            "current_bucketid" to currentBucketId
        )
    }

    /**
     * 当前 bucketId
     */
    fun setCurrentBucketId(currentBucketId: Int?): CreateAlbumActionBuilder {
        this.currentBucketId = currentBucketId
        return this
    }

    /**
     * fragment
     */
    fun setFragment(fragment: BaseFragment): CreateAlbumActionBuilder {
        // Kept as a WeakReference, so a reader of fragment_ref must handle a cleared reference.
        this.fragmentRef = WeakReference(fragment)
        return this
    }

    /**
     * mime type
     */
    fun setMimeType(type: String): CreateAlbumActionBuilder {
        this.mimeType = type
        return this
    }

    /**
     * 目标相册名字
     */
    fun setTargetAlbumName(targetAlbumName: String): CreateAlbumActionBuilder {
        this.targetAlbumName = targetAlbumName
        return this
    }
}
