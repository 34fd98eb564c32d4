/*
 * Represents one media item for the list UI, extending ViewData with a version, media type,
 * description, thumbnail task and an ExtraMap of extra attributes read by string key. The copy
 * constructor and copyDataFromNewViewData move data between instances. Four comparisons each check
 * a different subset of fields: equals for identity plus five attributes, isContentEquals for
 * content including the thumbnail and fileSize, isThumbnailSame for the thumbnail alone, and
 * needUpdateUI for the attributes that change what is drawn. Changing which keys matter means
 * updating the right comparison, and hashCode too when equals changes.
 */
package com.oplus.gallery.business_lib.ui.view

import com.oplus.gallery.basebiz.task.MediaItemThumbnailTask
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.bean.ViewData

open class ItemViewData(
    id: String,
    position: Int,
    modelType: String,
    var version: Long,
    var mediaType: Int,
    var description: String? = null,
    var thumbnail: MediaItemThumbnailTask? = null,
    val supportedAbilities: ExtraMap = ExtraMap()
) : ViewData(id, position, modelType) {

    /**
     * A new ExtraMap is built from the source's map, while the thumbnail reference is passed over
     * as is.
     */
    constructor(srcItemViewData: ItemViewData) : this(
        id = srcItemViewData.id,
        position = srcItemViewData.position,
        modelType = srcItemViewData.modelType,
        version = srcItemViewData.version,
        mediaType = srcItemViewData.mediaType,
        description = srcItemViewData.description,
        thumbnail = srcItemViewData.thumbnail,
        supportedAbilities = ExtraMap(srcItemViewData.supportedAbilities)
    )

    /**
     * Input that isn't an ItemViewData is ignored. Only position, mediaType, description and
     * modelType are taken over; id, version, thumbnail and supportedAbilities keep their current
     * values.
     */
    open fun copyDataFromNewViewData(data: ViewData?) {
        if (data !is ItemViewData) {
            return
        }

        this.position = data.position
        this.mediaType = data.mediaType
        this.description = data.description
        this.modelType = data.modelType
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ItemViewData) {
            return false
        }
        // Ignores version, thumbnail and every ability key except the five listed, so items
        // differing only in those count as equal.
        return id == other.id
                && position == other.position
                && mediaType == other.mediaType
                && description == other.description
                && modelType == other.modelType
                && supportedAbilities["isFavorite"] == other.supportedAbilities["isFavorite"]
                && supportedAbilities["mediaIconType"] == other.supportedAbilities["mediaIconType"]
                && supportedAbilities["thumbRotation"] == other.supportedAbilities["thumbRotation"]
                && supportedAbilities["cropRectKey"] == other.supportedAbilities["cropRectKey"]
                && supportedAbilities["isSelected"] == other.supportedAbilities["isSelected"]
    }

    /**
     * Only mediaType, description and the five ability keys compared in equals feed the hash.
     */
    override fun hashCode(): Int {
        // Leaving out id, position and modelType still keeps equal objects with equal hashes,
        // because the hashed fields are a subset of those equals compares.
        var result = mediaType
        result = 31 * result + (description?.hashCode() ?: 0)
        // The five values are folded into one hash in a fixed order through the list, and null
        // entries are allowed.
        result = 31 * result + listOf(
            supportedAbilities["isFavorite"],
            supportedAbilities["mediaIconType"],
            supportedAbilities["thumbRotation"],
            supportedAbilities["cropRectKey"],
            supportedAbilities["isSelected"]
        ).hashCode()
        return result
    }

    override fun isContentEquals(data: ViewData?): Boolean {
        if (data !is ItemViewData) {
            return false
        }
        // Unlike equals, this ignores position and the favorite, selection and rotation keys, but
        // adds the thumbnail and fileSize.
        return id == data.id
                && mediaType == data.mediaType
                && description == data.description
                && modelType == data.modelType
                && thumbnail == data.thumbnail
                && supportedAbilities["fileSize"] == data.supportedAbilities["fileSize"]
    }

    override fun isThumbnailSame(data: ViewData?): Boolean {
        if (data !is ItemViewData) {
            return false
        }
        return thumbnail == data.thumbnail
    }

    override fun needUpdateUI(data: ViewData?): Boolean {
        if (data !is ItemViewData) {
            // Anything that isn't an ItemViewData always forces an update.
            return true
        }
        // Returns true when the id or any of the nine keys differs. A change to only mediaType,
        // description or position does not request a redraw.
        return !(id == data.id
                && supportedAbilities["dateModifiedInSec"] == data.supportedAbilities["dateModifiedInSec"]
                && supportedAbilities["fileSize"] == data.supportedAbilities["fileSize"]
                && supportedAbilities["isFavorite"] == data.supportedAbilities["isFavorite"]
                && supportedAbilities["mediaIconType"] == data.supportedAbilities["mediaIconType"]
                && supportedAbilities["thumbRotation"] == data.supportedAbilities["thumbRotation"]
                && supportedAbilities["cropRectKey"] == data.supportedAbilities["cropRectKey"]
                && supportedAbilities["isSelected"] == data.supportedAbilities["isSelected"]
                && supportedAbilities["videoDurationText"] == data.supportedAbilities["videoDurationText"])
    }

    override fun toString(): String {
        // Description, thumbnail and abilities are left out of the log text.
        return "version=$version, position=$position, id=$id, mediaType=$mediaType, modelType=$modelType"
    }
}
