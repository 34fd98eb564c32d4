/*
 * Carries five optional values for a release-CShot action and copies each into a new map in
 * innerBuild. Every field starts null, and only its own setter changes it.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class ReleaseCShotActionBuilder : ActionBuilder() {

    /**
     * Stored in the map under the key "id", not under a name matching the field. It is an Int,
     * while cShotId is a Long.
     */
    var bestPicMediaId: Int? = null
        private set

    var cShotId: Long? = null
        private set

    var paths: List<Path>? = null
        private set

    var inLockedMode: Boolean? = null
        private set

    var originSetPath: String? = null
        private set

    fun setBestPicMediaId(id: Int): ReleaseCShotActionBuilder {
        this.bestPicMediaId = id
        return this
    }

    fun setCShotId(id: Long): ReleaseCShotActionBuilder {
        this.cShotId = id
        return this
    }

    fun setPaths(paths: List<Path>): ReleaseCShotActionBuilder {
        this.paths = paths
        return this
    }

    fun setInLockedMode(inLockedMode: Boolean): ReleaseCShotActionBuilder {
        this.inLockedMode = inLockedMode
        return this
    }

    fun setOriginSetPath(originSetPath: String): ReleaseCShotActionBuilder {
        this.originSetPath = originSetPath
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        // Any field whose setter was not called is stored as null under its key, so the map always
        // holds all five keys.
        actionData["id"] = bestPicMediaId
        actionData["cshot_id"] = cShotId
        actionData["paths"] = paths
        actionData["in_locked_mode"] = inLockedMode
        actionData["origin_set_path"] = originSetPath
        return actionData
    }
}
