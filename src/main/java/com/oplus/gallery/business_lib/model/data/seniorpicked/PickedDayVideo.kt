/*
 * Wraps a picked-day video as a local video item that carries a senior score, a similar group id
 * and a version, each -1 until set.
 */
package com.oplus.gallery.business_lib.model.data.seniorpicked

import android.content.Context

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants

import kotlin.jvm.JvmField

class PickedDayVideo : LocalVideo {

    val realPath: Path
    var similarGroupId = -1

    var seniorScore = -1F

    var version = -1

    /**
     * The base item uses the local video path with the given suffix. realPath keeps the given
     * path, which is bound to this object.
     */
    constructor(path: Path, application: Context) : super(LocalVideo.ITEM_PATH.getChild(path.suffix), application, false) {
        realPath = path
        path.setObject(this)
    }

    /**
     * Reports LocalVideo's class name, not this class's.
     */
    override fun getItemType() = LocalVideo::class.java.name

    override fun toString(): String {
        return StringBuilder("PickedDayVideo{")
            .append("seniorScore: ").append(seniorScore)
            .append(", similarGroupId: ").append(similarGroupId)
            .append(", senior version: ").append(version)
            .append(" },\n").append(super.toString())
            .toString()
    }

    companion object {
        @JvmField
        val ITEM_PATH = SourceConstants.Picked.PATH_ITEM_VIDEO
    }
}
