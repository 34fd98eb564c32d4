/*
 * Album-set model whose children are MediaSet instances, passing its path, the default sub-model
 * type and the sort direction straight to GenericAlbumSetModel.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet

/**
 * [AlbumSetModel] is the domain model for an AlbumSet/MediaSetSet.
 */
open class AlbumSetModel : GenericAlbumSetModel<MediaSet> {
    /**
     * This constructor takes no path.
     */
    constructor(
        defaultSubModelType: String,
        isAscend: Boolean = true
    ) : super(defaultSubModelType, isAscend)

    @InnerApi
    constructor(
        path: Path,
        defaultSubModelType: String,
        isAscend: Boolean = true
    ) : super(path, defaultSubModelType, isAscend)
}
