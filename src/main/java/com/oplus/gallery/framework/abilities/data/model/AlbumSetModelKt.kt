/*
 * Extension helpers returning a shared empty album set or a single-album wrapper.
 */
package com.oplus.gallery.framework.abilities.data.model

fun AlbumSetModel.emptyAlbumSetModel(): AlbumSetModel = EmptyAlbumSetModel.INSTANCE

/**
 * The receiver is unused, and each call builds a new SingleAlbumSetModel.
 */
@InnerApi
fun AlbumSetModel.wrapAlbumModel(model: AlbumModel): AlbumSetModel {
    return SingleAlbumSetModel(model)
}
