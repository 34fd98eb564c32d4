/*
 * Album model for continuous-shot buckets that, on construction, hands a ClassifiedCShotAlbum
 * media set its bucket ids, an order derived from isAscend, and the bucket name.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedCShotAlbum

class CShotAlbumModel constructor(
    modelType: String,
    bucketIdList: MutableList<Int>,
    bucketName: String,
    path: Path,
    isAscend: Boolean
) : AlbumModel(modelType, path) {
    companion object {}

    override fun getTag(): String = "CShotAlbumModel"

    /**
     * Runs after AlbumModel's constructor. The as? cast leaves the entry unset when mediaSet is
     * null or is not a ClassifiedCShotAlbum.
     */
    init {
        ((mediaSet as? ClassifiedCShotAlbum)?.apply {
            setInputEntry(
                ClassifiedCShotAlbum.CShotAlbumEntry(
                    bucketIdList,
                    ClassifiedCShotAlbum.getOrder(isAscend),
                    bucketName
                )
            )
        })
    }
}
