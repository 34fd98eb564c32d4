/*
 * Gathers the fields for exporting a cshot set and returns them from innerBuild. These are the
 * cshot id, the best picture media id, the paths, the locked-mode flag and the origin set path.
 * Every field is null until its setter runs.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class ExportCShotActionBuilder : ActionBuilder() {
    private var cShotId: Long? = null
    private var bestPicMediaId: Int? = null
    /**
     * Unlike the list fields in the other builders here, paths starts as null rather than an empty
     * list, so a reader must handle a missing list.
     */
    private var paths: List<Path>? = null
    private var inLockedMode: Boolean? = null
    private var originSetPath: String? = null

    /**
     * bestPicMediaId is stored under the generic key id, while cShotId has its own key, cshot_id.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "id" to bestPicMediaId,
            "cshot_id" to cShotId,
            "paths" to paths,
            "in_locked_mode" to inLockedMode,
            "origin_set_path" to originSetPath
        )
    }

    /**
     * bestPicMediaId
     */
    fun setBestPicMediaId(bestPicMediaId: Int): ExportCShotActionBuilder {
        this.bestPicMediaId = bestPicMediaId
        return this
    }

    /**
     * cShotId
     */
    fun setCShotId(cShotId: Long): ExportCShotActionBuilder {
        this.cShotId = cShotId
        return this
    }

    /**
     * inLockedMode
     */
    fun setInLockedMode(inLockedMode: Boolean): ExportCShotActionBuilder {
        this.inLockedMode = inLockedMode
        return this
    }

    /**
     * originSetPath
     */
    fun setOriginSetPath(originSetPath: String): ExportCShotActionBuilder {
        this.originSetPath = originSetPath
        return this
    }

    /**
     * paths
     */
    fun setPaths(paths: List<Path>): ExportCShotActionBuilder {
        this.paths = paths
        return this
    }
}
