/*
 * Looks up timeline nodes for the timeline models. The model's media set is cast to MediaAlbum,
 * asked for the node list of the requested type inside a GTrace section, and a null answer becomes
 * an empty list.
 */
package com.oplus.gallery.framework.abilities.data.timeline

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.data.model.AlbumModel

/**
 * 基类，主要为 [TimelineModel] 和 [PersonAlbumModel] 提供一些通用的方法如：[getTimeNode]
 */
open class BaseTimelineModel(modelType: String, path: Path, enableReload: Boolean) :
    AlbumModel(modelType, path, enableReload) {

    /**
     * 获取时间轴节点数据
     */
    fun getTimeNode(type: TimeNodeType): List<TimeNode> = GTrace.trace("timeNode[$type]") {
        // This cast is unchecked, so mediaSet must be a MediaAlbum or a ClassCastException is
        // thrown.
        val mediaAlbum = mediaSet as MediaAlbum
        mediaAlbum.getTimeNodeList(type) ?: emptyList()
    }

}
