/*
 * A person album set whose groups come from GroupHelper.loadOtherPersonGroupEntries; reloading,
 * paging and covers are inherited from PersonAlbumSet.
 */
package com.oplus.gallery.business_lib.model.data.person.set

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper

/**
 * 其他人物：未单独显示的人脸分组组成的相册集
 */
class OtherPersonAlbumSet(path: Path) : PersonAlbumSet(path) {

    override fun loadGroupEntries(): ArrayList<GroupHelper.GroupEntry> = GroupHelper.loadOtherPersonGroupEntries()

    override fun getTag(): String = TAG

    companion object {
        private const val TAG = "OtherPersonAlbumSet"
    }
}
