/*
 * Album model over a MediaAlbum that forwards filter additions, removals, listing and clearing to
 * its media set. When mediaSet is null, adds, removes and clears do nothing and getAllFilters
 * returns an empty map.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType
import com.oplus.gallery.business_lib.model.data.filter.IDataFilter

/**
 * [AlbumModel] is the domain model for an Album/MediaSet.
 */
open class AlbumModel : GenericAlbumModel<MediaAlbum>, IDataFilter {

    /**
     * isAscend defaults to false here, while the AlbumSetModel constructors default it to true.
     */
    @InnerApi
    constructor(
        modelType: String,
        path: Path,
        isAscend: Boolean = false
    ) : super(modelType, path, isAscend)

    /**
     * An album model without a media set (EmptyAlbumModel).
     */
    constructor() : super()

    override fun addFilter(
        property: DataFilterType.DataFilterProperty,
        value: Int
    ) {
        mediaSet?.addFilter(property, value)
    }

    override fun getAllFilters(): Map<DataFilterType.DataFilterProperty, Set<Int>> {
        // A null media set yields an empty map rather than null, so callers can iterate the result
        // without checks.
        return mediaSet?.allFilters ?: emptyMap()
    }

    override fun removeFilter(
        property: DataFilterType.DataFilterProperty,
        value: Int
    ) {
        mediaSet?.removeFilter(property, value)
    }

    override fun clearAllFilters() {
        mediaSet?.clearAllFilters()
    }
}
