package com.oplus.gallery.business_lib.model.data.base.set

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * 侧边栏首次显示时用的缓存项：只有保存的路径、名称和 model 类型，真正的相册加载完后替换它
 */
class SidePaneCacheMediaSet(path: Path, val modelType: String) : MediaSet(MediaObject.nextVersionNumber()) {

    init {
        // Not setPath: the path keeps pointing at the real album, not at this stand-in.
        mPath = path
    }

    override fun getTag(): String = "SidePaneCacheMediaSet"

    override fun reload(): Long = mDataVersion

    override fun isMediaAlbum(): Boolean = false
}
