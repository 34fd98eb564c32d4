/*
 * Timeline model of type "/Person/PersonAlbum". Its group id and memory item count are read from
 * the media set, cast to PersonAlbum, on every access, so that cast throws if the set is any other
 * type.
 */
package com.oplus.gallery.framework.abilities.data.timeline

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum

/**
 * 人物图集的时间轴 Model
 */
class PersonAlbumModel(path: Path, enableReload: Boolean) :
    BaseTimelineModel("/Person/PersonAlbum", path, enableReload) {
    companion object {}

    override fun getTag(): String = "PersonAlbumModel"

    /**
     * 获取分组id
     */
    val groupId
        get() = (mediaSet as PersonAlbum).groupId


    /**
     * 获取回忆项数量
     */
    val memoryItemCount
        get() = (mediaSet as PersonAlbum).memoriesItemCount


}
