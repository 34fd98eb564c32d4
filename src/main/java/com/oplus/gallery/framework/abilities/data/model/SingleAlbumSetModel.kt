package com.oplus.gallery.framework.abilities.data.model

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet

/**
 * [SingleAlbumSetModel] wraps a single [AlbumSetModel] or [AlbumModel]
 * as an album set that holds at most one item.
 */
class SingleAlbumSetModel(
    model: BaseModel<*>,
    private val isAlbumValid: () -> Boolean = { model.count > 0 }
) : AlbumSetModel(model.modelType) {
    val albumSetModel: AlbumSetModel?
    val albumModel: AlbumModel?

    init {
        // Init leaves exactly one of albumSetModel and albumModel non-null; any other model type
        // throws here.
        when (model) {
            is AlbumSetModel -> {
                mediaSet = model.packedMediaSet
                albumSetModel = model
                albumModel = null
            }

            is AlbumModel -> {
                mediaSet = model.packedMediaSet
                albumModel = model
                albumSetModel = null
            }

            else -> throw IllegalArgumentException("model type error!")
        }
    }

    // Throws only if both are null, which init rules out.
    val wrappedModel: BaseModel<*>
        get() = albumModel ?: albumSetModel ?: throw NullPointerException("model must no be null !")

    // Only the single wrapped media set can be returned, at position 0.
    override fun getItems(offset: Int, limit: Int): List<MediaSet> =
        if (offset < 0 || offset >= 1 || limit < 1) {
            // Only offset 0 with a positive limit returns the item; getItems(1, 1) and getItems(0, 0)
            // both return empty.
            emptyList()
        } else {
            listOfNotNull(mediaSet)
        }

    // Count is 1 or 0 as isAlbumValid says; by default that is whether the wrapped model has any
    // items.
    override val count: Int
        get() = if (isAlbumValid()) 1 else 0

    override val name: String
        get() = wrappedModel.name

    override fun reload() = wrappedModel.reload()

    override val specifiedCount: Bundle
        get() = wrappedModel.specifiedCount

    override val details: Bundle
        get() = wrappedModel.details

    override val coverItems: List<MediaSet>
        get() = listOfNotNull(mediaSet)
}
