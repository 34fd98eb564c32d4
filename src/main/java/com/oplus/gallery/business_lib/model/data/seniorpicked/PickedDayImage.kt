/*
 * Wraps a picked-day image as a local image item that also carries a senior score, a similar group
 * id and a version, each -1 until set. The base item is built on the local image path with the
 * same suffix. realPath keeps the given path, and that path is bound to this object. The companion
 * pairs the extra column names with their indices.
 */
package com.oplus.gallery.business_lib.model.data.seniorpicked

import android.content.Context

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants

import kotlin.jvm.JvmField

open class PickedDayImage : LocalImage {

    val realPath: Path
    var similarGroupId = -1

    var seniorScore = -1F

    var version = -1

    constructor(path: Path, application: Context) : super(LocalImage.ITEM_PATH.getChild(path.suffix), application, false) {
        realPath = path
        path.setObject(this)
    }

    override fun getItemType() = LocalImage::class.java.name

    override fun toString(): String {
        return StringBuilder("PickedDayImage{")
            .append("seniorScore: ").append(seniorScore)
            .append(", similarGroupId: ").append(similarGroupId)
            .append(", senior version: ").append(version)
            .append(" },\n").append(super.toString())
            .toString()
    }

    companion object {
        @JvmField
        val ITEM_PATH = SourceConstants.Picked.PATH_ITEM_IMAGE
        /**
         * The extra columns follow the base projection. If it has N columns, senior_score is at N,
         * similar_group_id at N+1 and version at N+2, in the same order as EXTEND_PROJECT.
         */
        @JvmField
        val INDEX_SENIOR_SCORE = LocalMediaItem.PROJECTION.size
        @JvmField
        val INDEX_SIMILAR_GROUP_ID = INDEX_SENIOR_SCORE + 1
        @JvmField
        val INDEX_VERSION = INDEX_SIMILAR_GROUP_ID + 1
        val EXTEND_PROJECT = arrayOf(
            "senior_score",
            "similar_group_id",
            "version"
        )
    }
}
